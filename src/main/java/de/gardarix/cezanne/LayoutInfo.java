/*
 * A serializable layout element of a style; it declares no state beyond its serial version.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

/**
 * The layout element of a style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class LayoutInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
