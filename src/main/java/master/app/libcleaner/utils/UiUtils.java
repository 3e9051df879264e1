/*
 * Reads the system display metrics for density and screen width; for example, 200 dp at density
 * 2.0 rounds to 400 px.
 */
package master.app.libcleaner.utils;

import android.content.res.Resources;

public class UiUtils {

    public static int dipToPx(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
