/*
 * Holds the compile-time flag that switches the library's debug output on.
 */
package master.app.libcleaner.config;

public class AppConfig {

    /** Turns on the engine's debug logging (Logger.d) and the activity's scan report. */
    public static final boolean DEBUG = false;
}
