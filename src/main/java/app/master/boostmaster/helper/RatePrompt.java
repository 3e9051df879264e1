/*
 * Builds a two-button dialog asking for a store rating; each getInstance call makes a fresh prompt
 * that holds only the activity. Both buttons share one listener, which records the time in
 * CleanPrefs, and the positive button also opens the store page for this package.
 */
package app.master.boostmaster.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.master37.secure.clean.power.app.R;

import app.master.boostmaster.prefs.CleanPrefs;

/**
 * Asks the user to rate the app in the store. Either answer stores the rate time, so it asks once.
 */
public class RatePrompt {

    private final Activity activity;

    private RatePrompt(Activity activity) {
        this.activity = activity;
    }

    public static RatePrompt getInstance(Activity activity) {
        return new RatePrompt(activity);
    }

    public void show() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before the branch, so either button marks the prompt as answered; closing
                // the dialog without pressing a button stores nothing.
                CleanPrefs.getInstance().setRateTime(System.currentTimeMillis());
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Opens a view intent on a market URI built from this app's own package name.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, answer)
                .setNegativeButton(R.string.rate_later, answer)
                .show();
    }
}
