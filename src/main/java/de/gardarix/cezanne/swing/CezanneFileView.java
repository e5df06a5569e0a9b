/*
 * A FileView for the Cezanne file chooser. It takes names, descriptions and traversability from
 * the UI's own file view and passes icons through the style's image filter. Filtered icons are
 * cached per original icon in a weak map. Each icon is therefore filtered once, and its entry can
 * be dropped when the original icon is no longer strongly referenced.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.ImageFilterUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * File view of the file chooser: it answers through the chooser's platform or basic view and
 * runs the icons through the image filter of the style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFileView extends FileView {

    protected final CezanneFileChooserUI ui;

    /** Filtered icons by original icon. */
    protected final Map<Icon, Icon> filtered = new WeakHashMap<Icon, Icon>();

    public CezanneFileView(CezanneFileChooserUI ui) {
        this.ui = ui;
    }

    @Override
    public String getName(File f) {
        // Each call is forwarded to ui.getFileView(), which must be a view other than this one, or
        // the calls would recurse.
        return ui.getFileView().getName(f);
    }

    @Override
    public String getDescription(File f) {
        return ui.getFileView().getDescription(f);
    }

    @Override
    public String getTypeDescription(File f) {
        return ui.getFileView().getTypeDescription(f);
    }

    @Override
    public Boolean isTraversable(File f) {
        return ui.getFileView().isTraversable(f);
    }

    @Override
    public Icon getIcon(File f) {
        Icon icon = ui.getFileView().getIcon(f);
        CezanneImageFilter filter = ui.getImageFilter();
        // A null icon, a missing filter, or an icon of zero or negative size is returned as it is,
        // since a BufferedImage cannot have an empty size.
        if (icon == null || filter == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return icon;
        }
        Icon result = filtered.get(icon);
        if (result == null) {
            ImageIcon image;
            if (icon instanceof ImageIcon) {
                image = (ImageIcon) icon;
            } else {
                // An icon that is not an ImageIcon is painted at 0,0 into an ARGB buffer of its
                // own size, so its transparency is kept for the filter.
                BufferedImage b = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics g = b.createGraphics();
                icon.paintIcon(ui.getJComponent(), g, 0, 0);
                g.dispose();
                image = new ImageIcon(b);
            }
            result = ImageFilterUtil.createFilteredIcon(filter, ui.getContext(), image);
            // When the filter yields nothing, the original icon is used; that result is cached
            // too, so the icon is not filtered again.
            if (result == null) {
                result = icon;
            }
            filtered.put(icon, result);
        }
        return result;
    }
}
