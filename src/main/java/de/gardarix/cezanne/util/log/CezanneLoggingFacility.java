package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Global switch of the logging back end behind {@link AbstractLogger}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface CezanneLoggingFacility {

    /**
     * The JDK back end passes a facility that always answers true.
     */
    boolean isEnabled();

}
