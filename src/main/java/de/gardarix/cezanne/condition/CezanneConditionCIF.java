package de.gardarix.cezanne.condition;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.net.URL;

/**
 * A condition of image filters: by image URL, or by color id and usage.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneConditionCIF extends CezanneCondition {

	/**
	 * Tests an image URL in the given context.
	 */
	boolean matchesUrl(CezanneContext<?> context, URL url);

	/**
	 * Tests a color id together with its usage in the given context.
	 */
	boolean matchesIdUsage(CezanneContext<?> context, CezanneId id, ColorUsage usage);
}
