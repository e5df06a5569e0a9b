/*
 * Runs a list of image filters in sequence, handing each filter the image produced by the one
 * before it and returning the last result; with an empty list the source image comes back
 * unchanged. Filters are appended with addFilter, and getService hands out a new chain whose list
 * is fresh but holds the same filter objects. The chain declares no parameters of its own, and its
 * id, parent and parameter setters ignore their arguments.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A filter that applies a list of filters one after the other.
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ChainedImageFilter implements CezanneImageFilter {

	/** The service id that CezanneImage looks up (a hidden string, blank in this copy). */
	protected static final String ID = "";

	/**
	 * The order of this list is the order in which produceImage applies the filters.
	 */
	protected List<CezanneImageFilter> filters = new ArrayList<CezanneImageFilter>();

	public ChainedImageFilter() {
	}

	/**
	 * Appends a filter to the chain.
	 */
	public void addFilter(CezanneImageFilter filter) {
		// No check for duplicates: a filter added twice runs twice, once at each of its positions.
		filters.add(filter);
	}

	@Override
	public CezanneProducedImage produceImage(CezanneContext<?> context, CezanneProducedImage source, CezanneScaling scaling,
			CezanneImageCache cache, Object extra) {
		// Example: with filters A then B, the result is B applied to the output of A applied to
		// source; context, scaling, cache and extra reach every filter unchanged.
		CezanneProducedImage result = source;
		for (CezanneImageFilter filter : filters) {
			result = filter.produceImage(context, result, scaling, cache, extra);
		}
		return result;
	}

	@Override
	public List<ParameterInfo<?>> getParameterInfos() {
		return Collections.emptyList();
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Returns a copy with its own filter list.
	 */
	@Override
	public CezanneImageFilter getService() {
		ChainedImageFilter copy = new ChainedImageFilter();
		// Only the references are copied, so both chains share the filter objects, while adding to
		// one list leaves the other unchanged.
		copy.filters.addAll(filters);
		return copy;
	}

	@Override
	public void setCezanneId(CezanneId cezanneId) {
	}

	@Override
	public void setParent(CezanneImageFilter parent) {
	}

	@Override
	public void setParameters(PropertyMap2 parameters) {
	}
}
