package de.gardarix.agilentlaf.support;

import de.gardarix.bizlaf.support.BizLafControl;

/**
 * Central access point of the look and feel. It behaves like the
 * BizLafControl, names its own look and feel class and adds the
 * look and feel's own style constants.
 */
public class AgilentLafControl extends BizLafControl implements AgilentLafStyles {
	protected static AgilentLafControl instance;

	public static AgilentLafControl get() {
		if (instance == null) set(new AgilentLafControl());
		return instance;
	}

	public static void set(AgilentLafControl instance) {
		AgilentLafControl.instance = instance;
	}

	@Override
	public String getLookAndFeelClassName() {
		return "de.gardarix.agilentlaf.AgilentLookAndFeel";
	}

}
