/*
 * Divides by 1000 until the value is below 1000 or seconds are reached, so 1234567 gives 1.23ms
 * and 5000000000000 gives 5000.00s. Under a microsecond the exact count is printed, e.g. 999ns,
 * and Locale.ROOT keeps a point as the decimal separator.
 */
package de.gardarix.cezanne.util.log;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Locale;

/**
 * Formats a duration given in nanoseconds with a fitting unit.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class NanoTimeFormatter {

    private static final String[] UNITS = { "ns", "\u00b5s", "ms", "s" };

    private NanoTimeFormatter() {
    }

    public static String format(long nanos) {
        double value = nanos;
        int unit = 0;
        while (unit < UNITS.length - 1 && Math.abs(value) >= 1000) {
            value /= 1000;
            unit++;
        }
        return unit == 0 ? nanos + UNITS[0] : String.format(Locale.ROOT, "%.2f%s", value, UNITS[unit]);
    }

}
