/*
 * Stores the Application in a static field during onCreate, so code that holds no Context can
 * still reach one.
 */
package app.master.boostmaster;

import android.app.Application;

public class BoostApplication extends Application {

    private static BoostApplication instance;

    public static BoostApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
