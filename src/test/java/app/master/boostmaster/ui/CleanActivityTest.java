/*
 * Drives CleanActivity under Robolectric through scanning, the list, cleaning, the result and
 * navigation, using real files under the emulated external storage and a shadowed ActivityManager.
 * Each test lets the activity queue work on the engine thread, then calls drainEngine, which waits
 * for that single thread to go idle and runs the main-thread posts that follow, so assertions see
 * the finished state. CleanPrefs values set before the activity is built steer which screen it
 * opens.
 */
package app.master.boostmaster.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.master37.secure.clean.power.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.master.boostmaster.prefs.CleanPrefs;
import app.master.boostmaster.view.MainTopLayout;
import master.app.libcleaner.space.TrashGroup;
import master.app.libcleaner.thread.ThreadPool;
import master.app.libcleaner.utils.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the memory shadow below for every test, so each listed process reports a size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanActivityTest.ProcessMemoryShadow.class)
public class CleanActivityTest {

    /** Robolectric's device reads no process memory: here each process holds 2 MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids it is given; findProcesses asks for one pid and reads
         * entry 0.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // getTotalPss counts otherPss, so the process totals 2048 KB, which findProcesses
            // turns into 2048 * 1024 bytes.
            info.otherPss = 2048;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static File junk(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates every missing folder on the path, so nested junk paths work.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes zeros of the given length, so the file's size equals bytes.
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    private void runOtherApp() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single other app with pid 42, so the scan finds exactly one Memory item.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.other", 42, null)));
    }

    /** Waits until the engine's background thread has done what it was given, then runs its posts. */
    private static void drainEngine() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The engine thread runs tasks in order, so this marker runs only after the scan or clean
        // queued before it.
        ThreadPool.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails rather than hangs if the engine never reaches the marker.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Three seconds of main-looper time covers the onScanFinish posted 1500 ms after the scan.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static CleanActivity openScanned() throws InterruptedException {
        // setup takes the activity through create, start and resume.
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        drainEngine();
        return activity;
    }

    private static ExpandableListView list(CleanActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.expandablaListView);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(CleanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String groupRow(ExpandableListView list, int group) {
        // A null convertView inflates a fresh row, so no text from a recycled view leaks in.
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return text(row, R.id.group_title) + " " + text(row, R.id.group_size);
    }

    private static void click(CleanActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void scanOnOpenListsJunkByGroupThenEnablesClean() throws Exception {
        runOtherApp();
        junk("Android/data/com.game/cache/c.bin", 3000);
        junk("DCIM/.thumbnails/t.jpg", 1000);
        junk("Download/old.apk", 5000);
        // Blocks the engine thread so the scan the activity queues cannot start, letting the test
        // see the screen before any result.
        final CountDownLatch hold = new CountDownLatch(1);
        ThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals("Junk Clean", text(activity, R.id.main_title_text));
        // The clean button stays disabled until a scan has finished.
        assertFalse(activity.findViewById(R.id.main_clean_button).isEnabled());
        // Releases the engine so the queued scan can run.
        hold.countDown();
        drainEngine();

        assertTrue(activity.findViewById(R.id.main_clean_button).isEnabled());
        ExpandableListView list = list(activity);
        // The memory, cache, system and APK groups all have items and are expected in that order.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Memory 2.0MB", groupRow(list, 0));
        // 3000 / 1024 = 2.93, shown as 2.9KB; the thumbnail's 1000 bytes stay in bytes, and 5000 /
        // 1024 = 4.88 gives 4.9KB.
        assertEquals("App cache 2.9KB", groupRow(list, 1));
        assertEquals("System junk 1000.0B", groupRow(list, 2));
        assertEquals("APK files 4.9KB", groupRow(list, 3));
        // The last group is expected to come up expanded.
        assertTrue(list.isGroupExpanded(3));
        View header = activity.findViewById(R.id.header_view);
        assertEquals("Trash found", text(header, R.id.top_fraction));
        // The header shows the sum of every item: 2048 KB of memory plus 9000 bytes of files,
        // 2,106,152 bytes in all, formatted as 2.0MB.
        assertEquals(StringUtils.formatBytes(2048 * 1024 + 9000), text(header, R.id.top_description));
    }

    @Test
    public void scanSortsFilesIntoTypesLeavesOthersAndDropsEmptyGroups() throws Exception {
        // The log sits inside an app cache folder, which is never entered, so it counts as 700
        // bytes of cache rather than as a log.
        junk("Android/data/com.game/cache/sub/run.log", 700);
        // This file is under files, not cache, and has no junk extension, so it is not junk.
        junk("Android/data/com.game/files/keep.dat", 900);
        junk("a/b/x.tmp", 10);
        junk("logs/y.log", 20);
        // No junk suffix, so the file is ignored.
        junk("notes.txt", 30);
        // An empty folder counts as system junk of size 0.
        new File(Environment.getExternalStorageDirectory(), "empty").mkdirs();
        ExpandableListView list = list(openScanned());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // With no other app running and no APK, only the cache and system groups are expected.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("App cache 700.0B", groupRow(list, 0));
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("System junk 30.0B", groupRow(list, 1));
        // The tmp file, the log and the empty folder: 10 + 20 + 0 = 30 bytes.
        assertEquals(3, adapter.getChildrenCount(1));
    }

    @Test
    public void groupOfOverAThousandItemsIsListedChecked() throws Exception {
        // 1001 one-byte logs push one group past a thousand items.
        for (int i = 0; i < 1001; i++) {
            junk("logs/" + i + ".log", 1);
        }
        ExpandableListView list = list(openScanned());
        // Index 1000 is the last item, and it must be drawn with its box checked.
        View row = list.getExpandableListAdapter().getChildView(0, 1000, false, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.child_check)).isChecked());
    }

    @Test
    public void tappingGroupCollapsesAndExpandsIt() throws Exception {
        junk("Download/old.apk", 5000);
        ExpandableListView list = list(openScanned());
        // The single APK group is expected to start expanded.
        assertTrue(list.isGroupExpanded(0));
        // Flat position 1 is taken as group 0's row, and each click flips its expansion.
        list.performItemClick(list, 1, 0);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(list, 1, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void uncheckedItemStaysAndCleanRemovesOnlyTheChecked() throws Exception {
        File kept = junk("Download/keep.apk", 2048);
        File gone = junk("Download/gone.apk", 1024);
        CleanActivity activity = openScanned();
        ExpandableListView list = list(activity);
        TrashGroup apks = (TrashGroup) list.getExpandableListAdapter().getGroup(0);
        // Items follow the storage listing order, so the kept file's index is looked up rather
        // than assumed.
        int keep = apks.getChildItems().get(0).getName().equals(kept.getPath()) ? 0 : 1;
        View row = list.getExpandableListAdapter().getChildView(0, keep, false, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.child_check)).isChecked());
        // Tapping the row unchecks it; the row is then drawn again to read the new state.
        row.performClick();
        row = list.getExpandableListAdapter().getChildView(0, keep, false, null, list);
        assertFalse(((CheckBox) row.findViewById(R.id.child_check)).isChecked());

        click(activity, R.id.main_clean_button);
        drainEngine();
        assertTrue(kept.exists());
        assertFalse(gone.exists());
        // Only the 1024-byte file was cleaned, so the stored size is 1.0KB.
        assertEquals("1.0KB", CleanPrefs.getInstance().getCleanedSize());
    }

    @Test
    public void cleanDeletesJunkRecordsItAndShowsTheResult() throws Exception {
        runOtherApp();
        // Takes the cache folder itself, which holds a 3000-byte file.
        File cache = junk("Android/data/com.game/cache/c.bin", 3000).getParentFile();
        File thumb = junk("DCIM/.thumbnails/t.jpg", 1000);
        File empty = new File(Environment.getExternalStorageDirectory(), "empty");
        empty.mkdirs();
        CleanActivity activity = openScanned();

        click(activity, R.id.main_clean_button);
        drainEngine();
        assertTrue(cache.exists());
        // Cleaning empties the cache folder but leaves the folder in place.
        assertEquals(0, cache.list().length);
        assertFalse(thumb.exists());
        assertFalse(empty.exists());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package it was last asked to stop, here the one running process.
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        CleanPrefs prefs = CleanPrefs.getInstance();
        assertEquals(1, prefs.getCleanCount());
        assertEquals(1, prefs.getTotalCleanCount());
        // 2048 KB of memory plus 4000 bytes of files is 2,101,248 bytes, stored as 2.0MB.
        assertEquals("2.0MB", prefs.getCleanedSize());
        assertTrue(prefs.getLastCleanTime() > 0);
        // The first broadcast sent after cleaning is expected to carry this action.
        assertEquals("master.app.boostmaster.clean",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // Eleven seconds lets the clean animation run and the result screen appear.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(((LottieAnimationView) activity.findViewById(R.id.clean_animation)).getProgress() > 0);
        assertEquals("Cleaned", text(activity, R.id.boosting));
        // This label uses two decimals and a space, unlike formatBytes.
        assertEquals("2.00 MB Trash", text(activity, R.id.trash_size));
        View result = activity.findViewById(R.id.clean_finished_layout);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("2.0MB", text(result, R.id.cleaned_trash_size));
    }

    @Test
    public void openingWithinFiveMinutesOfACleanShowsTheResult() {
        // 299000 ms is one second short of five minutes, so the stored result is shown without a
        // scan.
        CleanPrefs.getInstance().setLastCleanTime(System.currentTimeMillis() - 299000);
        CleanPrefs.getInstance().setCleanedSize("12.3MB");
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        // The scan content stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals("12.3MB", text(activity, R.id.cleaned_trash_size));
    }

    @Test
    public void backWithinFiveMinutesOpensOptimizeOnceWithTheAdKey() {
        CleanPrefs.getInstance().setLastCleanTime(System.currentTimeMillis());
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        click(activity, R.id.already_cleaned_back);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());
        // The first back after a recent clean is expected to pass ad key 2 and finish the
        // activity.
        assertEquals(2, next.getIntExtra("fullscreen_adkey", 0));
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        // A second back starts another activity, this time without the key.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("fullscreen_adkey"));
    }

    @Test
    public void afterFiveMinutesOpeningScansAndBackJustCloses() throws Exception {
        // 301000 ms is one second past five minutes, so the activity scans as usual.
        CleanPrefs.getInstance().setLastCleanTime(System.currentTimeMillis() - 301000);
        CleanActivity activity = openScanned();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        // The result layout is expected to be absent from the scanning screen.
        assertNull(activity.findViewById(R.id.cleaned_trash_size));
        click(activity, R.id.main_title_left_button);
        // Back starts nothing here and only finishes the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuIconOpensMenuWithSlideIn() throws Exception {
        CleanActivity activity = openScanned();
        click(activity, R.id.main_title_right_button);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu is expected to open with the right-enter slide animation.
        assertEquals(R.anim.activity_right_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void adIconOpensPopupTintsStatusBarAndBackClosesIt() throws Exception {
        CleanActivity activity = openScanned();
        // Kept so the test can check that closing the popup restores this colour.
        int color = activity.getWindow().getStatusBarColor();
        click(activity, R.id.main_title_ad_button);
        // Half a second lets the popup appear and the status bar take the popup colour.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(app.getResources().getColor(R.color.pop_view_bg_start_color), activity.getWindow().getStatusBarColor());

        // With the popup open, back closes the popup and restores the colour instead of finishing
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(color, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void openingFromTheNotificationCancelsIt() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the id the activity is expected to cancel when it is opened
        // from a notification.
        nm.notify(10086, new Notification());
        Intent intent = new Intent(app, CleanActivity.class).putExtra("from", "notification");
        Robolectric.buildActivity(CleanActivity.class, intent).setup();
        assertNull(shadowOf(nm).getNotification(10086));
    }

    @Test
    public void fifthCleanAsksForARatingOnce() throws Exception {
        // Four earlier cleans make this clean the fifth.
        CleanPrefs.getInstance().setTotalCleanCount(4);
        CleanActivity activity = openScanned();
        click(activity, R.id.main_clean_button);
        // Thirteen seconds carries the clean through to its result, by which time the prompt is
        // expected to be showing.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((android.support.v7.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button stored the rate time and started a view of the store page for this
        // package.
        assertTrue(CleanPrefs.getInstance().getRateTime() > 0);
        assertEquals("market://details?id=com.master37.secure.clean.power.app",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A new activity opened after the rate time is set must not show another prompt, so the
        // latest dialog is still the first one.
        Robolectric.buildActivity(CleanActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backDuringTheFifthCleanAsksNoRating() throws Exception {
        CleanPrefs.getInstance().setTotalCleanCount(4);
        CleanActivity activity = openScanned();
        click(activity, R.id.main_clean_button);
        // Leaving while the fifth clean runs is expected to suppress the prompt.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scrollingTheListMovesTheHeaderUp() throws Exception {
        // Twenty APK rows make the list long enough to scroll.
        for (int i = 0; i < 20; i++) {
            junk("Download/" + i + ".apk", 100);
        }
        CleanActivity activity = openScanned();
        ExpandableListView list = list(activity);
        // Putting item 2 at the top scrolls the list, and the header should then slide up with a
        // negative translation.
        list.setSelectionFromTop(2, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MainTopLayout header = (MainTopLayout) activity.findViewById(R.id.header_view);
        assertTrue(header.getTranslationY() < 0);
    }

    @Test
    public void formatBytesGivesOneDotDecimalInEachUnit() {
        // Sets a default locale that uses a decimal comma, so the checks below confirm the output
        // still uses a dot.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("0.0B", StringUtils.formatBytes(0));
        // 1023 is the last value shown in bytes; 1024 becomes 1.0KB.
        assertEquals("1023.0B", StringUtils.formatBytes(1023));
        assertEquals("1.0KB", StringUtils.formatBytes(1024));
        // 30.9 * 1024 * 1024 = 32400998.4, cut to 32400998 bytes, which divides back to 30.9.
        assertEquals("30.9MB", StringUtils.formatBytes((long) (30.9 * 1024 * 1024)));
        assertEquals("1.0MB", StringUtils.formatBytes(1024 * 1024));
        // 1288490189 is 1.2 * 1024^3 rounded up, so it prints 1.2GB.
        assertEquals("1.2GB", StringUtils.formatBytes(1288490189L));
    }
}
