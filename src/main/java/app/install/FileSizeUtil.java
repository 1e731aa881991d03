/*
 * Turns byte counts into short text with two decimals, stepping through KB, MB and GB.
 */
package app.install;

import java.util.Locale;

public class FileSizeUtil {
    /**
     * A byte count as a short readable size, e.g. 512 gives "512B" and 1,572,864 gives "1.50MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so 2^40 bytes gives 1024.00GB rather than a larger unit.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale is.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
