/*
 * Wraps a container's layout manager in a scaling counterpart when the installed look and feel has
 * layout scaling switched on, and can later put the original layout back. scaleContainer is the
 * entry point. It checks that a look and feel is installed and that the config flag is set, then
 * asks wrapLayout for a replacement. wrapLayout tries the eight built-in AWT and Swing layouts
 * first, then three scaling providers fetched from CezanneServiceLocator, then a fixed set of
 * layout class names that are kept unchanged. Replacements go through setLayoutSafely, which falls
 * back to assigning the field through a SafeField. Nothing is scaled until install has been
 * called.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;

@CodeGroup("cezanne-core")
public class LayoutScaler {

	/**
	 * Declared above layoutSetter because static fields initialize in textual order and
	 * layoutSetter reads strings[8]; moved below it, the table would still be null at that point.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	// Reverses the XOR encoding of the string table.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo five, so positions 2 and 7 share a key,
			// and XOR with the same key undoes itself.
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected static final CezanneLogger logger = CezanneLogger.getLogger(LayoutScaler.class);

	protected static final SafeField<LayoutManager> layoutSetter = new SafeField<LayoutManager>(Container.class, strings[8]);

	protected CezanneLookAndFeel lookAndFeel;

	protected LayoutScalingProvider layoutScaler;

	protected ComponentScalingProvider componentScaler;

	protected FontScalingProvider fontScaler;

	protected Set<String> supportedLayoutNames;

	public void install(final CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public void uninstall(final CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = null;
	}

	public void scaleContainer(final Container container) {

		if (lookAndFeel == null || container == null)
			return;

		if (!lookAndFeel.getConfig().getLayoutScaling().isValue())
			return;

		LayoutManager layout = container.getLayout();
		if (layout == null)
			return;

		// Layouts that already are ScalingLayout instances are skipped, so a second call does not
		// wrap a wrapper.
		if (!(layout instanceof ScalingLayout)) {
			LayoutManager wrap = wrapLayout(container, layout);
			// wrapLayout hands back the same instance for layouts kept as they are and null for
			// unknown ones, and neither case touches the container.
			if (wrap != null && wrap != layout) {
				setLayoutSafely(container, wrap);
			}
		}

	}

	public void scaleContext(final CezanneContext<?> provider) {
		if (provider == null)
			return;
		scaleContainer(provider.getComponent());
	}

	public void restoreLayout(final Container container) {
		if (container == null)
			return;

		LayoutManager layout = container.getLayout();
		// Only RestorableLayout wrappers can be undone; any other layout, or a wrapper that
		// reports no original, stays in place.
		if (layout instanceof RestorableLayout) {
			LayoutManager orig = ((RestorableLayout) layout).getOriginalLayout();
			if (orig != null) {
				setLayoutSafely(container, orig);
			}
		}
	}

	protected void setLayoutSafely(final Container container, final LayoutManager layout) {
		try {
			// Some containers refuse setLayout by throwing; Box, for example, throws an AWTError,
			// which the Throwable catch includes.
			container.setLayout(layout);
		} catch (Throwable e) {
			// Fall back to assigning the container's layout field directly.
			layoutSetter.set(container, layout);
			// The direct assignment skips setLayout's own bookkeeping, so the container is
			// invalidated here to force a fresh layout pass.
			container.invalidate();
		}
	}

	protected LayoutManager wrapLayout(final Container container, final LayoutManager layout) {
		if (layout == null)
			return null;

		// Each provider is looked up only while its field is still null, so a provider missing now
		// is looked up again on the next call.
		if (layoutScaler == null)
			layoutScaler = CezanneServiceLocator.getService(LayoutScalingProvider.class);
		if (componentScaler == null)
			componentScaler = CezanneServiceLocator.getService(ComponentScalingProvider.class);
		if (fontScaler == null)
			fontScaler = CezanneServiceLocator.getService(FontScalingProvider.class);

		// The instanceof checks run before any provider is asked, so a subclass of one of these
		// eight layouts always gets the built-in wrapper.
		if (layout instanceof FlowLayout)
			return new FlowLayoutScaler((FlowLayout) layout, container);
		if (layout instanceof GridLayout)
			return new GridLayoutScaler((GridLayout) layout, container);
		if (layout instanceof BorderLayout)
			return new BorderLayoutScaler((BorderLayout) layout, container);
		if (layout instanceof BoxLayout)
			return new BoxLayoutScaler((BoxLayout) layout, container);
		if (layout instanceof GridBagLayout)
			return new GridBagLayoutScaler((GridBagLayout) layout, container);
		if (layout instanceof GroupLayout)
			return new GroupLayoutScaler((GroupLayout) layout, container);
		if (layout instanceof OverlayLayout)
			return new OverlayLayoutScaler((OverlayLayout) layout, container);
		if (layout instanceof SpringLayout)
			return new SpringLayoutScaler((SpringLayout) layout, container);

		// Providers are asked in a fixed order (layout, component, then font), and the first whose
		// supports returns true builds the wrapper.
		if (layoutScaler != null && layoutScaler.supports(layout))
			return layoutScaler.createScalingLayout(layout, container);

		if (componentScaler != null && componentScaler.supports(layout))
			return componentScaler.createScalingLayout(layout, container);

		if (fontScaler != null && fontScaler.supports(layout))
			return fontScaler.createScalingLayout(layout, container);

		if (isSupportedLayout(layout)) {
			return layout;
		}

		// An unrecognised layout is only logged; returning null leaves the container's layout
		// untouched.
		logger.info(this, strings[1] + layout.getClass().getName() + strings[0] + container.getClass().getName());

		return null;
	}

	// Layout classes listed here are used unchanged.
	protected boolean isSupportedLayout(final LayoutManager layout) {
		// The set is built on first use and compared with the exact runtime class name, so
		// subclasses of a listed class do not match.
		if (supportedLayoutNames == null) {
			supportedLayoutNames = new HashSet<String>();

			supportedLayoutNames.add(strings[7]);
			supportedLayoutNames.add(strings[3]);
			supportedLayoutNames.add(strings[5]);
			supportedLayoutNames.add(strings[6]);
			supportedLayoutNames.add(strings[4]);
			supportedLayoutNames.add(strings[2]);
		}

		return supportedLayoutNames.contains(layout.getClass().getName());
	}

	public LayoutScaler() {
		super();
	}

}
