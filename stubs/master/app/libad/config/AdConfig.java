package master.app.libad.config;

import android.content.Context;

/**
 * Stand-in for the ad SDK's remote config, which is not rebuilt here: the rate switch is on and
 * the app counts as not rated.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance(Context context) {
        return instance;
    }

    public int getRateSwitch() {
        return 1;
    }

    public boolean isRated() {
        return false;
    }
}
