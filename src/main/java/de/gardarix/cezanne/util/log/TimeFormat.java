package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Time formatting for measurement results.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String formatNanos(long nanos) {
        return NanoTimeFormatter.format(nanos);
    }

}
