package app.master.boostmaster.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import master.app.libad.config.AdConfig;

/**
 * Stand-in for the ad SDK's manager, which is not rebuilt here: there is no ad network, so no ad
 * is placed and sharing is off; the rate card follows AdConfig and opens RatePrompt.
 */
public class AdManager {

    private final Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        return new AdManager(context);
    }

    public void loadAd(FrameLayout container, int margin, int adPosition) {
    }

    public boolean isRateEnabled() {
        return AdConfig.getInstance(context).getRateSwitch() == 1 && !AdConfig.getInstance(context).isRated();
    }

    public boolean isShareEnabled() {
        return false;
    }

    public void showRate(View rateLayout, ImageView hand) {
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatePrompt.getInstance((Activity) context).show();
            }
        });
    }
}
