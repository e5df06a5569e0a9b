package de.gardarix.cezanne.image.filter;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

/**
 * An image filter that splits the pixel loop into bands of rows run in parallel, each with its own replicated run
 * parameters.
 *
 * @param <P> the run parameters type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CIFMultithreaded<P extends CIFAbstract.FilterRunParameters> extends CIFAbstract<P> {

	/** Whether the pixel loop may run in several threads. */
	protected boolean multithreaded = true;

	protected CIFMultithreaded() {
	}

	/**
	 * Returns the number of worker threads; 0 or 1 runs in the caller's thread.
	 */
	protected int getThreadCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	@Override
	protected void filterPixels(int[] pixels, int width, int height, P parameters) {
		// Capped at the height so every band has at least one row. When multithreaded is false the
		// count is 0, so the pixels are filtered in the caller's thread.
		int bands = multithreaded ? Math.min(getThreadCount(), height) : 0;
		if (bands <= 1) {
			super.filterPixels(pixels, width, height, parameters);
			return;
		}
		List<Callable<Object>> tasks = new ArrayList<Callable<Object>>(bands);
		for (int b = 0; b < bands; b++) {
			// Band edges are height * b / bands, so the bands are contiguous and together cover
			// every row. For example, height 10 and 4 bands give rows 0-2, 2-5, 5-7 and 7-10.
			int from = height * b / bands;
			int to = height * (b + 1) / bands;
			// Each band gets its own replica, so no two threads share one parameters object.
			P bandParameters = parameters.replicateForThread();
			tasks.add(() -> {
				filterRows(pixels, width, from, to, bandParameters);
				return null;
			});
		}
		try {
			for (Future<Object> f : ForkJoinPool.commonPool().invokeAll(tasks)) {
				// invokeAll waits for every band. get rethrows the first failed band's exception
				// as an ExecutionException.
				f.get();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns without an exception.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
