/*
 * Builds small images through CezanneImage whose first filter is a CompositeFilter over one solid
 * 4x4 layer, appends further filters and reads back a pixel rendered as an INT_ARGB BufferedImage.
 * The look and feel and a CezanneContext are created once on the event dispatch thread before all
 * tests, and the previous look and feel is put back afterwards; every render uses that shared
 * context. The tests cover the order in which chained filters apply, how produced-image cache keys
 * react to another source or to changed filter fields, and the colours produced by an HSB shift
 * and a black-and-white colorization.
 */
package de.gardarix.cezanne.image.filter;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.LookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageType;

class ImageFiltersTest {

	static LookAndFeel previous;

	/**
	 * Shared by every render in this class; it is built together with the look and feel on the
	 * event dispatch thread.
	 */
	static CezanneContext<?> context;

	@BeforeAll
	static void install() throws Exception {
		onEdt(() -> {
			AgilentLookAndFeel laf = new AgilentLookAndFeel();
			previous = setLookAndFeel(laf);
			context = new CezanneContext<>(laf, null, null, null);
		});
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	/** A composite of one held image of the color, the source of the filters added after it. */
	static CezanneImage composite(Color color) {
		BufferedImage pixels = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		// Index i walks the 16 pixels row by row: i % 4 is the column and i / 4 the row, so every
		// pixel gets the colour.
		for (int i = 0; i < 16; i++) {
			pixels.setRGB(i % 4, i / 4, color.getRGB());
		}
		CezanneImage layer = new CezanneImage();
		// The layer holds the pixel buffer itself instead of loading it from a resource.
		layer.setHeldValue(null, null, pixels);
		CompositeFilter composite = new CompositeFilter();
		composite.addImage(layer);
		CezanneImage image = new CezanneImage();
		// The composite becomes the image's first filter, so filters added later by the tests run
		// on its output.
		image.addFilter(composite);
		return image;
	}

	static int pixel(CezanneImage image) {
		// Every pixel of the source has the same colour, so the pixel at (1, 1) stands for the
		// whole image.
		return ((BufferedImage) image.getImage(context, ImageType.BUFFERED_INT_ARGB, null, null)).getRGB(1, 1);
	}

	static ChannelMixFilter redIntoBlue() {
		ChannelMixFilter f = new ChannelMixFilter();
		f.blueMix = 1f;
		f.redGreenMix = 1f;
		return f;
	}

	static ChannelMixFilter blueIntoGreen() {
		ChannelMixFilter f = new ChannelMixFilter();
		f.greenMix = 1f;
		f.blueRedMix = 1f;
		return f;
	}

	@Test
	void chainedFiltersRunInTheirOrder() {
		CezanneImage image = composite(new Color(200, 0, 0));
		image.addFilter(redIntoBlue());
		image.addFilter(blueIntoGreen());
		// A second added filter turns the image's filter into a ChainedImageFilter.
		assertTrue(image.getFilter() instanceof ChainedImageFilter);
		// Red 200 through redIntoBlue and then blueIntoGreen ends as 0xc8 = 200 in all three
		// channels.
		assertEquals(0xffc8c8c8, pixel(image));

		CezanneImage reversed = composite(new Color(200, 0, 0));
		reversed.addFilter(blueIntoGreen());
		reversed.addFilter(redIntoBlue());
		// The reversed order leaves green at 0 and gives red and blue 200, so the order of
		// addFilter calls decides the result.
		assertEquals(0xffc800c8, pixel(reversed));
	}

	@Test
	void cacheKeysFollowTheSourceAndTheSettings() throws Exception {
		CezanneImage image = composite(Color.RED);
		ChannelMixFilter mix = redIntoBlue();
		image.addFilter(mix);
		CezanneProducedImage first = image.produceImage(context, null, null);
		// Producing again with unchanged source and filter settings must give an equal key and the
		// same scaled image object, showing that the cached result is reused.
		CezanneProducedImage second = image.produceImage(context, null, null);
		assertEquals(first.getCacheKey(), second.getCacheKey());
		assertSame(first.getScaledImage(null, null, false, null), second.getScaledImage(null, null, false, null));

		// A separate source with equal pixels still gets a different key, even though it shares
		// the filter instance.
		CezanneImage other = composite(Color.RED);
		other.addFilter(mix);
		assertNotEquals(first.getCacheKey(), other.produceImage(context, null, null).getCacheKey());
		// Changing a filter field after a render changes the key of the next produced image.
		mix.blueMix = 0.5f;
		CezanneProducedImage changed = image.produceImage(context, null, null);
		assertNotEquals(first.getCacheKey(), changed.getCacheKey());
		// Pure red with blueMix 0.5 renders as red 255, green 0 and blue 0x80.
		assertEquals(0xffff0080, ((BufferedImage) changed.getImage(ImageType.BUFFERED_INT_ARGB, null, false, null)).getRGB(0, 0));
	}

	@Test
	void anHsbShiftFromAGrayColorScalesOnlyWhatTheGrayHas() {
		HsbShiftFilter shift = new HsbShiftFilter();
		shift.fromColor = new CezanneColorRegular(Color.WHITE);
		shift.toColor = new CezanneColorRegular(new Color(128, 128, 128));
		CezanneImage image = composite(new Color(200, 200, 200));
		image.addFilter(shift);
		// Gray has no hue or saturation, so the result stays gray; the expected 100 matches 200 ×
		// 128/255 ≈ 100.4.
		assertEquals(new Color(100, 100, 100).getRGB(), pixel(image));
	}

	@Test
	void blackAndWhiteColorizationMapsBrightnessBetweenItsTargets() {
		// Parameters are keyed by the names of the filter's parameter descriptors; the map has no
		// parent.
		PropertyMap2 parameters = new PropertyMap2(null);
		parameters.setProperty(CIFBlackAndWhiteColorization.BLACK_TARGET.getName(), new CezanneColorRegular(Color.BLUE));
		parameters.setProperty(CIFBlackAndWhiteColorization.WHITE_TARGET.getName(), new CezanneColorRegular(Color.YELLOW));
		CIFBlackAndWhiteColorization colorization = new CIFBlackAndWhiteColorization();
		colorization.setParameters(parameters);
		parameters.verifyEmpty();

		CezanneImage white = composite(Color.WHITE);
		white.addFilter(colorization);
		// White maps to the white target, yellow, and black maps below to the black target, blue.
		assertEquals(Color.YELLOW.getRGB(), pixel(white));
		CezanneImage black = composite(Color.BLACK);
		black.addFilter(colorization);
		assertEquals(Color.BLUE.getRGB(), pixel(black));
	}
}
