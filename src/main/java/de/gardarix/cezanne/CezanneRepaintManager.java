package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.layout.LayoutScaler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ReplacingRepaintManager;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

/**
 * <p>A CezanneRepaintManager restricts the use of offscreen buffers
 * according to its CezanneConfig and rescales invalidated components
 * before their standard validation.</p>
 */
@CodeGroup("cezanne-core")
public class CezanneRepaintManager extends ReplacingRepaintManager {

    protected CezanneConfig config;

    protected Set<JComponent> invalidComponents;

    /**
     * <p>Creates a new instance of this repaint manager with the
     * given configuration.</p>
     * @param config0 the configuration for this repaint manager.
     */
    public CezanneRepaintManager(CezanneConfig config0) {
        config = config0;
        invalidComponents = new HashSet<JComponent>();
    }

    /**
     * <p>Determines whether buffering was disabled via the {@link
     * CezanneConfig#getDoubleBufferingDisabled() double buffer disabled}
     * condition.</p>
     * @return <i>true</i> if double buffering is currently disabled,
     *         <i>false</i> otherwise.
     */
    public boolean isBufferingDisabled() {
        return config.getDoubleBufferingDisabled().isValue()
                || PlatformUtil.getInstance().isRestrictedPlatform() && config.getPlatformDoubleBufferingDisabled().isValue();
    }

    /**
     * <p>Delivers the volatile buffer requested by the given
     * component. If
     * {@link CezanneRepaintManager#isBufferingDisabled()} is <i>true</i>,
     * no buffer is generated. Otherwise, this method falls back to
     * {@link ReplacingRepaintManager#getVolatileOffscreenBuffer(Component, int, int)}.</p>
     * @param component0 the component that is about to be drawn.
     * @param proposedWidth0 the width of the requested buffer.
     * @param proposedHeight0 the height of the requested buffer.
     * @return the image buffer for the specified location. This
     *         method may also return <i>null</i> (especially if
     *         {@link CezanneRepaintManager#isBufferingDisabled()}
     *         gives <i>true</i>), in which signals it is better to
     *         perform an unbuffered redraw.
     */
    @Override
    public Image getVolatileOffscreenBuffer(Component component0, int proposedWidth0,
                                            int proposedHeight0) {
        return isBufferingDisabled() ? null : super.getVolatileOffscreenBuffer(
                component0, proposedWidth0, proposedHeight0);
    }

    /**
     * <p>Delivers the double buffer to draw on for a paint request
     * from the given component. This method rounds the proposed sizes
     * up to multiples of a quarter of the maximum buffer size (but not
     * beyond the maximum size) and in this way restricts the number of
     * buffer changes.</p>
     * @param component0 the component that is about to be drawn. This
     *                   information is passed on to the default
     *                   implementation.
     * @param proposedWidth0 the width of the requested buffer.
     * @param proposedHeight0 the height of the requested buffer.
     * @return the image buffer delivered by the default implementation
     *         for the rounded sizes.
     */
    @Override
    public Image getOffscreenBuffer(Component component0, int proposedWidth0,
                                    int proposedHeight0) {

        Dimension maxSize = getDoubleBufferMaximumSize();
        proposedWidth0 = roundBufferSize(proposedWidth0, maxSize.width);
        proposedHeight0 = roundBufferSize(proposedHeight0, maxSize.height);

        return super.getOffscreenBuffer(component0, proposedWidth0, proposedHeight0);
    }

    protected int roundBufferSize(int proposedSize0, int maxSize0) {
        // round up to the next quarter step of the maximum, capped at the maximum
        int step = maxSize0 / 4;
        int res = (proposedSize0 + step - 1) / step * step;
        return Math.min(Math.max(res, proposedSize0), maxSize0);
    }

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        if (config.getRescaleInvalidComponents().isValue()) {
            invalidComponents.add(component);
        }
        super.addInvalidComponent(component);
    }

    /**
     * <p>Revalidates all invalid components with a custom layout
     * procedure that rescales each component and its parents up to
     * the top-level container.</p>
     * <p>The standard revalidation is done by the super implementation
     * afterwards. The Cezanne revalidation operates <b>on top</b>
     * of standard revalidation.</p>
     */
    @Override
    public void validateInvalidComponents() {

        JComponent[] components;
        synchronized (this) {
            components = invalidComponents.toArray(new JComponent[0]);
            invalidComponents.clear();
        }

        if (components.length > 0) {

            CezanneLookAndFeel lookAndFeel = config.getLookAndFeel();
            if (lookAndFeel != null) {

                LayoutScaler scaler = lookAndFeel.getLayoutScaling();
                if (scaler != null) {

                    for (JComponent jc : components) {
                        Container component = jc;
                        while (component != null) {
                            scaler.scaleContainer(component);
                            if (CezanneJavaUtil.isTopLevelContainer(component))
                                break;
                            component = component.getParent();
                        }
                    }

                }
            }

        }

        super.validateInvalidComponents();
    }

}
