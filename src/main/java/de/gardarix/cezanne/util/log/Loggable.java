package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * An object that is reported under its own name when passed as log statement.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface Loggable {

    /**
     * Shown in brackets after the class name as the log source, for example RootWindow[main].
     */
    String getName();

}
