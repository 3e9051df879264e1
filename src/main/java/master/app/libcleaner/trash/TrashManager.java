/*
 * Finds junk on the engine thread and records it in a new TrashHandler's data. The scan first
 * gathers everything into one list: other apps' processes and matching paths under external
 * storage. It then replays that list type by type in SCAN_ORDER, adding each item to the handler's
 * list for deep and posting a start, per-item progress and a per-type total to the main thread. A
 * final progress at 100 and a delayed finish close the scan. The handler is returned before any of
 * this runs, so its data fills in while the caller already holds it.
 */
package master.app.libcleaner.trash;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.thread.ThreadPool;

/**
 * Scans the phone for junk: running apps' memory, then the files on external storage, one type
 * after another in SCAN_ORDER.
 */
public class TrashManager {

    /**
     * Also the order in which TrashHandler.clean visits types; no other TrashType value is ever
     * produced here.
     */
    static final TrashType[] SCAN_ORDER = {TrashType.APP_MEM, TrashType.APP_TRASH_FILE,
            TrashType.THUMBNAIL, TrashType.TEMP_FILE, TrashType.LOG_FILE, TrashType.EMPTY_FOLDER,
            TrashType.APK_FILE};

    private final Context context;

    private TrashManager(Context context) {
        this.context = context;
    }

    public static TrashManager getInstance(Context context) {
        // Each call makes a new manager; the only thing managers share is the engine thread.
        return new TrashManager(context);
    }

    /**
     * Starts the scan on the background thread and returns its handler at once. Every callback
     * carries deep back, and the items go to the handler's data under deep. reserved is not used.
     */
    public TrashHandler scan(final ITrashScanListener listener, final boolean deep, boolean reserved) {
        final TrashHandler handler = new TrashHandler(context);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Gathered in full first, so every callback comes after the storage walk has
                // ended.
                List<TrashViewItem> found = new ArrayList<>();
                findProcesses(found);
                File storage = Environment.getExternalStorageDirectory();
                // appData marks the one folder whose children's cache folders count as app cache.
                findFiles(storage, new File(storage, "Android/data"), found);

                // Items are added on the engine thread, and the list is complete before the finish
                // is posted.
                List<TrashViewItem> trashes = handler.getTrashesData().getTrashes(deep);
                long total = 0;
                for (int i = 0; i < SCAN_ORDER.length; i++) {
                    final TrashType type = SCAN_ORDER[i];
                    // The share of types already begun, using integer division by seven: i = 0
                    // gives 0, 1 gives 14 and 6 gives 85. A value of 100 is sent only after the
                    // loop.
                    final int percent = 100 * i / SCAN_ORDER.length;
                    ThreadPool.runOnUi(new Runnable() {
                        public void run() {
                            listener.onScanTypeStart(type);
                        }
                    });
                    long typeSize = 0;
                    for (final TrashViewItem item : found) {
                        if (item.getType() == type) {
                            trashes.add(item);
                            typeSize += item.getSize();
                            total += item.getSize();
                            // One post per item, each carrying the running total across all types
                            // so far.
                            postProgress(listener, deep, item.getName(), percent, total);
                        }
                    }
                    final long size = typeSize;
                    ThreadPool.runOnUi(new Runnable() {
                        public void run() {
                            listener.onScanTypeFinish(deep, type, size);
                        }
                    });
                }
                // The closing progress carries an empty description.
                postProgress(listener, deep, "", 100, total);
                // The listener shows a report 500 ms after it, and fades the progress over 1 s at
                // 100%: the finish follows once that has run, so its result is what stays shown.
                ThreadPool.postOnUiDelayed(new Runnable() {
                    public void run() {
                        listener.onScanFinish(deep);
                    }
                }, 1500);
            }
        });
        return handler;
    }

    private void postProgress(final ITrashScanListener listener, final boolean deep,
                              final String description, final int percent, final long size) {
        ThreadPool.runOnUi(new Runnable() {
            public void run() {
                listener.onProgressUpdate(deep, description, percent, size);
            }
        });
    }

    /** Running app processes other than this app, with the memory each holds. */
    private void findProcesses(List<TrashViewItem> found) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // Our own process is skipped by comparing its name with the package name.
            if (!process.processName.equals(context.getPackageName())) {
                // getTotalPss is in kilobytes, and multiplying by 1024 gives bytes, so 2048 KB
                // becomes 2,097,152 bytes. Only one pid is asked for, so entry 0 is its result.
                long size = am.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
                found.add(new TrashViewItem(TrashType.APP_MEM, process.processName, size));
            }
        }
    }

    /**
     * Empty folders, Android/data/<package>/cache folders (not entered), files in .thumbnails
     * folders, and *.tmp, *.log and *.apk files, below dir.
     */
    private void findFiles(File dir, File appData, List<TrashViewItem> found) {
        File[] files = dir.listFiles();
        // Folders that are missing or cannot be listed are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                String[] children = file.list();
                // A folder counts as empty only when it lists with no entries; a null listing
                // falls through to the checks below.
                if (children != null && children.length == 0) {
                    found.add(new TrashViewItem(TrashType.EMPTY_FOLDER, file.getPath(), 0));
                } else if (name.equals("cache") && appData.equals(dir.getParentFile())) {
                    found.add(new TrashViewItem(TrashType.APP_TRASH_FILE, file.getPath(), sizeOf(file)));
                } else {
                    findFiles(file, appData, found);
                }
                continue;
            }
            // The folder test comes first, so any file in a .thumbnails folder is a thumbnail
            // whatever its extension. Otherwise the first matching suffix wins, and all other
            // files are ignored.
            TrashType type = dir.getName().equals(".thumbnails") ? TrashType.THUMBNAIL
                    : name.endsWith(".tmp") ? TrashType.TEMP_FILE
                    : name.endsWith(".log") ? TrashType.LOG_FILE
                    : name.endsWith(".apk") ? TrashType.APK_FILE : null;
            if (type != null) {
                found.add(new TrashViewItem(type, file.getPath(), file.length()));
            }
        }
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file lists null and gives its own length, while a folder sums its files; for
            // example, a 700-byte cache/sub/run.log makes the cache folder 700 bytes.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }
}
