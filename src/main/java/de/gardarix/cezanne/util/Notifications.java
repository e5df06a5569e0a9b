/*
 * Shows each notification in its own non-focusable window owned by the active window, centered
 * horizontally 40 pixels above that window's bottom edge. A one-shot Swing timer hides the window
 * after the notification's duration. The static list of shown windows lets hideAll and the timers
 * dispose each window only once. The show method moves itself onto the event dispatch thread, and
 * the timers also fire there.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows {@link Notification}s as transient, non-focusable windows at the bottom of the active window.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class Notifications {

	private static final List<JWindow> shown = new ArrayList<JWindow>();

	private Notifications() {
	}

	public static void show(final Notification n) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> show(n));
			return;
		}
		Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		final JWindow window = new JWindow(owner);
		// Because the window cannot take focus, showing it does not take keyboard focus away from
		// the active window.
		window.setFocusableWindowState(false);
		JPanel panel = new JPanel(new BorderLayout(0, 4));
		panel.setBackground(new Color(0x303030));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		if (n.title != null) {
			JLabel title = new JLabel(n.title);
			title.setForeground(Color.WHITE);
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			panel.add(title, BorderLayout.NORTH);
		}
		JLabel message = new JLabel(n.message);
		message.setForeground(Color.WHITE);
		panel.add(message, BorderLayout.CENTER);
		window.setContentPane(panel);
		window.pack();
		// When there is no active window, the bounds of the notification's own graphics
		// configuration are used instead.
		Rectangle area = owner != null ? owner.getBounds() : window.getGraphicsConfiguration().getBounds();
		window.setLocation(area.x + (area.width - window.getWidth()) / 2, area.y + area.height - window.getHeight() - 40);
		shown.add(window);
		window.setVisible(true);
		Timer timer = new Timer(n.durationMillis, e -> hide(window));
		timer.setRepeats(false);
		timer.start();
	}

	public static void hideAll() {
		for (JWindow window : new ArrayList<JWindow>(shown))
			hide(window);
	}

	private static void hide(JWindow window) {
		// The remove call returns false when hideAll has already disposed this window, so the
		// later timer call does nothing.
		if (shown.remove(window))
			window.dispose();
	}

}
