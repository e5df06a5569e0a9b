/*
 * Turns an image painter element into an ImagePainter. startElement reads the attributes into an
 * ImagePainterConfig, checks that a scale mode is given whenever a tile mode needs one, and may
 * attach an image built from path attributes. endElement then collects that image together with
 * any image children and one optional condition context, and stores a single image back into the
 * same config. Attribute names and error messages come from the STRINGS table, which the static
 * initializer fills when the class loads.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.PhysicalCezanneImage;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.painter.ImagePainterConfig;
import de.gardarix.cezanne.painter.ScaleMode;
import de.gardarix.cezanne.painter.TileMode;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementHandler;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ImagePainterHandler extends ThemeElementHandler<ImagePainter> {

    public ImagePainterHandler() {
        super(STRINGS[16], false, false, true);
    }


    /**
     * Each attribute name is compared by reference against the interned STRINGS entries, so a name
     * matches only when it is the same instance. Any name that matches none of them throws
     * unknownAttribute. Attributes set config fields directly, except the image path, fallback
     * path and filter config, which are held until the loop ends.
     */
    @Override
    public ImagePainter startElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, ImagePainter existing, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        final ImagePainterConfig cfg = new ImagePainterConfig();
        String cezanneImagePath = null;
        String cezanneImageFallbackPath = null;
        String cezanneImageFilterConfig = null;
        for (final ElementAttribute attr : attributes) {
            final String name = attr.getName();
            if (name == STRINGS[8]) {
                cezanneImagePath = attr.getValue();
            } else if (name == STRINGS[5]) {
                cezanneImageFallbackPath = attr.getValue();
            } else if (name == STRINGS[6]) {
                cezanneImageFilterConfig = attr.getValue();
            } else if (name == STRINGS[11]) {
                cfg.setSourceInsets(attr.getInsets());
            } else if (name == STRINGS[10]) {
                cfg.setDestinationInsets(attr.getInsets());
            } else if (name == STRINGS[7]) {
                cfg.setDestinationMargin(attr.getInsets());
            } else if (name == STRINGS[0]) {
                cfg.setPaintCenter(attr.getBoolean());
            } else if (name == STRINGS[1]) {
                cfg.setScaleMode(parseScaleMode(attr));
            } else if (name == STRINGS[2]) {
                cfg.setHorizontalTileMode(parseTileMode(attr));
            } else if (name == STRINGS[3]) {
                cfg.setVerticalTileMode(parseTileMode(attr));
            } else if (name == STRINGS[9]) {
                cfg.setHorizontalScale(attr.getNumber());
            } else if (name == STRINGS[14]) {
                cfg.setVerticalScale(attr.getNumber());
            } else if (name == STRINGS[12]) {
                cfg.setHighQuality(attr.getBoolean().booleanValue());
            }else {
                throw unknownAttribute(attr);
            }
        }
        // Either tile mode being ANY, STRETCH or TILE sets scaleSet. The vertical mode is checked
        // only if the horizontal one did not already set it.
        boolean scaleSet = false;
        switch (cfg.getHorizontalTileMode()) {
            case ANY:
            case STRETCH:
            case TILE:
                scaleSet = true;
        }
        if (!scaleSet) {
            switch (cfg.getVerticalTileMode()) {
                case ANY:
                case STRETCH:
                case TILE:
                    scaleSet = true;
            }
        }
        // Tiling or stretching without a scale mode is rejected here, at start time, before any
        // image is attached.
        if (scaleSet && cfg.getScaleMode() == null) {
            throw new CezanneThemeParsingException(STRINGS[13]);
        }
        // The fallback path and filter config only take effect together with the image path.
        // Without the path they are reported as unused and otherwise ignored.
        if (cezanneImagePath != null) {
            cfg.setCezanneImage(new PhysicalCezanneImage(handler.getThemeLocator(), cezanneImagePath, cezanneImageFallbackPath, cezanneImageFilterConfig));
        } else {
            if (cezanneImageFallbackPath != null) {
                reportUnusedAttribute(STRINGS[4], cezanneImageFallbackPath);
            }
            if (cezanneImageFilterConfig != null) {
                reportUnusedAttribute(STRINGS[15], cezanneImageFilterConfig);
            }
        }
        return new ImagePainter(cfg);
    }

    /**
     * Upper-cases with an invariant locale so the parsed mode does not depend on the default
     * locale. Any exception from ScaleMode.parse becomes invalidAttributeValue for this attribute.
     */
    protected ScaleMode parseScaleMode(final ElementAttribute attr) throws CezanneThemeParsingException {
        final String mode = CezanneStrings.toUpperCaseInvariantLocale(attr.getValue());
        try {
            return ScaleMode.parse(mode);
        } catch (Exception e) {
            throw invalidAttributeValue(attr);
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not a constant. That
     * exception, like any other here, is turned into invalidAttributeValue.
     */
    protected TileMode parseTileMode(final ElementAttribute attr) throws CezanneThemeParsingException {
        final String mode = CezanneStrings.toUpperCaseInvariantLocale(attr.getValue());
        try {
            return TileMode.valueOf(CezanneStrings.toUpperCaseInvariantLocale(mode));
        } catch (Exception e) {
            throw invalidAttributeValue(attr);
        }
    }

    /**
     * Gathers the image from the path attribute first, then image children in document order. For
     * example, a path attribute plus two image children gives three images, which are combined
     * into one PhysicalCezanneImage. The config is updated in place, and parent itself is
     * returned.
     */
    @Override
    protected ImagePainter endElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, ImagePainter parent, List<Object> children) throws CezanneThemeParsingException {
        CezanneImage cezanneImage = null;
        final ImagePainterConfig cfg = parent.getConfig();
        final List<CezanneImage> imgs = new ArrayList<CezanneImage>();
        if (cfg.getCezanneImage() != null) {
            imgs.add(cfg.getCezanneImage());
        }
        for (final Object object : children) {
            if (object instanceof CezanneImage) {
                imgs.add((CezanneImage)object);
            } else if (object instanceof CezanneConditionContext) {
                // Only one condition context is allowed per painter. A second one throws rather
                // than replacing the first.
                if (cfg.getConditionContext() != null) {
                    throw new CezanneThemeParsingException(STRINGS[17]);
                } else {
                    cfg.setConditionContext((CezanneConditionContext)object);
                }
            } else {
                throw unexpectedChild(object);
            }
        }
        // An element with neither a path attribute nor an image child throws. A single image is
        // used as it is, without wrapping.
        if (imgs.size() == 0) {
            throw new CezanneThemeParsingException(STRINGS[18]);
        } else if (imgs.size() == 1) {
            cezanneImage = imgs.get(0);
        } else {
            cezanneImage = new PhysicalCezanneImage( handler.getThemeLocator(), imgs);
        }
        cfg.setCezanneImage(cezanneImage);
        return parent;
    }


    /**
     * Filled once by the static initializer. It holds the attribute names used in the reference
     * comparisons above, the names reported as unused, and the error messages.
     */
    private static final String[] STRINGS;
    // Decodes the obfuscated string constants.
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] strings = new String[19];
        // Each entry is decoded on its own, with the key cycling by character position modulo 5
        // through 72, 46, 53, 3 and 22.
        for (int n = 0; n < strings.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int l = 0; l < charArray.length; l++) {
                int key;
                switch (l % 5) {
                    case 0: {
                        key = 72;
                        break;
                    }
                    case 1: {
                        key = 46;
                        break;
                    }
                    case 2: {
                        key = 53;
                        break;
                    }
                    case 3: {
                        key = 3;
                        break;
                    }
                    default: {
                        key = 22;
                        break;
                    }
                }
                charArray[l] = (char)(charArray[l] ^ key);
            }
            // Interning lets the reference comparisons in startElement match interned attribute
            // names of equal content.
            strings[n] = new String(charArray).intern();
        }
        STRINGS = strings;
    }

}
