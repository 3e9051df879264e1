/*
 * Turns a byte count into text with one decimal, in the largest power-of-1024 unit the count
 * reaches.
 */
package master.app.libcleaner.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * One decimal in every unit and always a dot, e.g. 120.0B, 512.0KB, 30.9MB, 1.2GB: callers cut
     * the unit off and parse the rest as a float.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            // Locale.US keeps the decimal point whatever the default locale, which could otherwise
            // print a comma.
            return String.format(Locale.US, "%.1fB", (float) bytes);
        } else if (bytes < 1024 * 1024) {
            // For example, 3000 / 1024 = 2.93, printed as 2.9KB.
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024 * 1024));
    }
}
