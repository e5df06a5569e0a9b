package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Releases a detached window from native management, on the event thread.
 */
@CodeGroup("cezanne-win32")
class WindowRefreshTask implements Runnable {

	protected final Win32WindowSupport owner;

	protected final Win32WindowSupport.WindowEntry entry;

	/**
	 * Construction only captures owner and entry; the release happens later, on whichever thread
	 * runs this task.
	 */
	WindowRefreshTask(Win32WindowSupport owner, Win32WindowSupport.WindowEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void run() {
		owner.releaseWindow(entry);
	}
}
