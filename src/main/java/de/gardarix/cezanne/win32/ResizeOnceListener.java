/*
 * Removes the minimalistic root pane layout after a window has been resized once, and logs a debug
 * message when it does. Win32WindowSupport.refreshWindowLayout installs that layout and adds this
 * listener, so the layout stays in place for a single resize.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.rootpane.MinimalisticRootPaneLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRootPane;

class ResizeOnceListener extends ComponentAdapter {
	final Win32WindowSupport owner;

	private static final String MESSAGE;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int position = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		String decoded;
		while (true) {
			if (state == 0) {
				char[] work = buffer;
				int offset = position;
				while (true) {
					char ch = work[offset];
					int key;
					switch (position % 5) {
						case 0:
							key = 24;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 58;
							break;
						case 3:
							key = 115;
							break;
						default:
							key = 44;
							break;
					}
					work[offset] = (char) (ch ^ key);
					position++;
					if (end != 0) {
						break;
					}
					work = buffer;
					offset = end;
				}
				state = 1;
				continue;
			}
			if (end <= position) {
				decoded = new String(buffer).intern();
				break;
			}
			state = 0;
		}
		MESSAGE = decoded;
	}

	ResizeOnceListener(Win32WindowSupport owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		// The cast assumes the listener is only ever added to a Window. Removing the listener
		// first means the work runs once, even when no root pane is found below.
		Window window = (Window) event.getComponent();
		window.removeComponentListener(this);
		JRootPane root = CezanneJavaUtil.getRootPane(window);
		// The listener is already detached, so a window without a root pane is never checked
		// again.
		if (root == null) {
			return;
		}
		MinimalisticRootPaneLayout.uninstall(root);
		PlatformUtil.logger.debug(this, MESSAGE);
	}
}
