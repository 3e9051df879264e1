/*
 * Forwards messages to Log.d only when AppConfig.DEBUG is true and drops them otherwise.
 */
package master.app.libcleaner.utils;

import android.util.Log;

import master.app.libcleaner.config.AppConfig;

public class Logger {

    public static void d(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
