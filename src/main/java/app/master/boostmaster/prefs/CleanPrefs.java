/*
 * Wraps one private SharedPreferences file with typed getters and setters for clean counts, sizes
 * and times. The file is looked up through BoostApplication on every call, so the application must
 * have been created before any method is used. Setters use apply, which saves in the background;
 * getters return 0 or an empty string for keys never written.
 */
package app.master.boostmaster.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.master.boostmaster.BoostApplication;

/**
 * What the cleans left behind, kept in the app's SharedPreferences.
 */
public class CleanPrefs {

    private static final CleanPrefs instance = new CleanPrefs();

    public static CleanPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Fetched on each access rather than cached, so the singleton holds no Context of its own.
        return BoostApplication.getInstance().getSharedPreferences("clean_prefs", Context.MODE_PRIVATE);
    }

    public long getLastCleanTime() {
        return prefs().getLong("last_clean_time", 0);
    }

    public void setLastCleanTime(long time) {
        prefs().edit().putLong("last_clean_time", time).apply();
    }

    public String getCleanedSize() {
        // Stored as display text, not as bytes, so it is shown exactly as written.
        return prefs().getString("cleaned_size", "");
    }

    public void setCleanedSize(String size) {
        prefs().edit().putString("cleaned_size", size).apply();
    }

    public int getCleanCount() {
        return prefs().getInt("clean_count", 0);
    }

    public void setCleanCount(int count) {
        prefs().edit().putInt("clean_count", count).apply();
    }

    public int getTotalCleanCount() {
        return prefs().getInt("total_clean_count", 0);
    }

    public void setTotalCleanCount(int count) {
        prefs().edit().putInt("total_clean_count", count).apply();
    }

    public long getRateTime() {
        return prefs().getLong("rate_time", 0);
    }

    public void setRateTime(long time) {
        prefs().edit().putLong("rate_time", time).apply();
    }

    public void setLastJunkCleanTime(long time) {
        prefs().edit().putLong("last_junk_clean_time", time).apply();
    }
}
