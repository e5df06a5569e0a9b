package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Recomputes the window style and the DWM frame of a window after desktop composition was switched.
 */
@CodeGroup("cezanne-win32")
class DwmCompositionTask implements Runnable {

	protected final Win32WindowSupport owner;

	/**
	 * Kept as a long so that a 64-bit window handle fits.
	 */
	protected final long hWnd;

	DwmCompositionTask(Win32WindowSupport owner, long hWnd) {
		this.owner = owner;
		this.hWnd = hWnd;
	}

	@Override
	public void run() {
		// All the work is delegated, so the task can be queued and run later.
		owner.updateWindowStyle(hWnd);
	}
}
