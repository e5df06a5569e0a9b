package de.gardarix.cezanne.jide.ui.properties;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesButton;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Style properties of JIDE buttons, in addition to those of plain buttons.
 */
@PrivateAPI
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJideButton extends CezannePropertiesButton {
	/**
	 * Interface fields are implicitly public static final. Both flags default to TRUE.
	 */
	CezanneProperty<Boolean> LAF_PROPERTY = new CezanneProperty<Boolean>("JideButton.lafProperty", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> SECONDARY_LAF_PROPERTY = new CezanneProperty<Boolean>("JideButton.secondaryLafProperty", Boolean.class, Boolean.TRUE);
	/**
	 * No default icon.
	 */
	CezanneProperty<Icon> ICON = new CezanneProperty<Icon>("JideButton.icon", Icon.class, null);

	/** Region of a container whose children are JIDE buttons. */
	CezanneRegion BUTTON_CONTAINER = new CezanneRegion("JideButtonContainer", false, null, null, null);
	/** Region of the container around a group of nested JIDE buttons. */
	CezanneRegion NESTED_BUTTON_CONTAINER = new CezanneRegion("JideNestedButtonContainer", false, null, null, null);

	/**
	 * Shared instances. The parent attachment gives a container the button container region; the
	 * grandparent attachment gives it the nested button container region.
	 */
	Attachment PARENT_ATTACHMENT = new Attachment(BUTTON_CONTAINER);
	Attachment GRANDPARENT_ATTACHMENT = new Attachment(NESTED_BUTTON_CONTAINER);

	/**
	 * Attaches a UI of its region to a container of JIDE buttons.
	 */
	final class Attachment {
		private final CezanneRegion region;

		/**
		 * Package-private, so only code in this package can create attachments.
		 */
		Attachment(CezanneRegion region) {
			this.region = region;
		}

		public void attach(JComponent container) {
			// Each call attaches a new attached UI of this attachment's fixed region to the given
			// container.
			CezanneUtil.attachUI(container, new BaseAttachedUI<JComponent>(container, region));
		}
	}
}
