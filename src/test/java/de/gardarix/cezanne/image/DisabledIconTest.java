/*
 * Checks that a disabled button's icon goes through the image filter named by a system property,
 * and that the look and feel caches the filtered image until its image cache is cleared. A
 * ChannelMixFilter subclass with its own id is registered with the service locator, and the
 * property is set to that id before AgilentLookAndFeel is installed; AfterAll undoes all three
 * steps in reverse order. The test paints an all-green icon, reads the pixel at (4, 4) from the
 * disabled version, and then compares the images returned by repeated getDisabledIcon calls.
 */
package de.gardarix.cezanne.image;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.image.filter.ChannelMixFilter;
import de.gardarix.cezanne.service.CezanneServiceLocator;

/**
 * A disabled button paints its icon through the filter configured for disabled icons. The filters' ids are hidden,
 * so a channel mix that moves green into red is registered under an id of its own.
 */
class DisabledIconTest {

	/**
	 * Holds the id of the filter to use for disabled icons.
	 */
	static final String FILTER = "cezanne.disabled.icon.filter";

	/**
	 * Sets two mix fields of the base filter and reports an id of its own, so the property can
	 * select it.
	 */
	static class GreenIntoRed extends ChannelMixFilter {
		GreenIntoRed() {
			redMix = 1f;
			greenBlueMix = 1f;
		}

		@Override
		public String getID() {
			return "test.green.into.red";
		}
	}

	/**
	 * One instance serves register, the property value and unregister.
	 */
	static final GreenIntoRed MIX = new GreenIntoRed();

	static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		CezanneServiceLocator.register(CezanneImageFilter.class, MIX);
		System.setProperty(FILTER, MIX.getID());
		previous = setLookAndFeel(new AgilentLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		System.clearProperty(FILTER);
		CezanneServiceLocator.unregister(CezanneImageFilter.class, MIX);
		setLookAndFeel(previous);
	}

	/**
	 * Paints the icon into a transparent image of the icon's own size and returns the ARGB pixel
	 * at (4, 4), so the icon must be at least 5 by 5; the test's icon is 8 by 8.
	 */
	static int center(Icon icon, JButton button) {
		BufferedImage out = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = out.getGraphics();
		icon.paintIcon(button, g, 0, 0);
		g.dispose();
		return out.getRGB(4, 4);
	}

	@Test
	void disabledIconIsFilteredAndCached() throws Exception {
		onEdt(() -> {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(0, 200, 40));
			g.fillRect(0, 0, 8, 8);
			g.dispose();
			ImageIcon icon = new ImageIcon(image);
			JButton button = new JButton(icon);
			button.setEnabled(false);
			Icon disabled = button.getDisabledIcon();
			// The input pixel is (0, 200, 40) and the expected one is (200, 200, 40) with full
			// alpha: red takes green's 200, while green and blue stay as they were.
			assertEquals(0xffc8c828, center(disabled, button));

			CezanneLookAndFeel laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
			Image filtered = ((ImageIcon) laf.getDisabledIcon(button, icon)).getImage();
			// A second call for the same button and icon returns the same image object, so the
			// filtered result is cached.
			assertSame(filtered, ((ImageIcon) laf.getDisabledIcon(button, icon)).getImage());
			laf.clearImageCache();
			// After clearImageCache the image is built anew.
			assertNotSame(filtered, ((ImageIcon) laf.getDisabledIcon(button, icon)).getImage());
		});
	}
}
