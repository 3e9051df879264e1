/*
 * Owns one scan's items and removes the checked ones. clean reports its start on the calling
 * thread. Then, on the engine thread, it walks the chosen list once per type in
 * TrashManager.SCAN_ORDER, deleting and dropping each checked item of that type. Each type's count
 * and bytes, and finally the overall total, are posted to the main thread.
 */
package master.app.libcleaner.trash;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.thread.ThreadPool;

/**
 * What one scan found, and the clean of its checked items.
 */
public class TrashHandler {

    private final Context context;
    private final TrashesData trashesData = new TrashesData();

    /**
     * Package-private, so only TrashManager.scan creates one.
     */
    TrashHandler(Context context) {
        this.context = context;
    }

    public TrashesData getTrashesData() {
        return trashesData;
    }

    /**
     * Calls onCleanStart at once, then on the background thread deletes each checked file or
     * folder (a cache folder's contents) and stops each checked app, type by type. Cleaned items
     * leave the data; the callbacks come on the main thread.
     */
    public void clean(final boolean deep, final ITrashCleanListener listener) {
        listener.onCleanStart();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // This is the same list the scan filled, and it is changed in place, so readers of
                // TrashesData see cleaned items gone.
                List<TrashViewItem> trashes = trashesData.getTrashes(deep);
                long total = 0;
                // Every type gets an onCleaned call, even when nothing was deleted. For example, a
                // single checked 1024-byte APK gives six calls of (0, 0) and one of (1, 1024,
                // APK_FILE), followed by onCleanFinish(1024).
                for (final TrashType type : TrashManager.SCAN_ORDER) {
                    int count = 0;
                    long size = 0;
                    for (Iterator<TrashViewItem> it = trashes.iterator(); it.hasNext(); ) {
                        TrashViewItem item = it.next();
                        if (item.getType() == type && item.isChecked()) {
                            delete(item);
                            // Removed through the iterator, the only way to drop an element
                            // mid-loop without a ConcurrentModificationException.
                            it.remove();
                            count++;
                            size += item.getSize();
                        }
                    }
                    total += size;
                    // Copied into finals for the posted runnable, because count and size are reset
                    // for the next type.
                    final int deletedNum = count;
                    final long deletedSize = size;
                    ThreadPool.runOnUi(new Runnable() {
                        public void run() {
                            listener.onCleaned(deletedNum, deletedSize, type);
                        }
                    });
                }
                final long cleanSize = total;
                ThreadPool.runOnUi(new Runnable() {
                    public void run() {
                        listener.onCleanFinish(cleanSize);
                    }
                });
            }
        });
    }

    private void delete(TrashViewItem item) {
        if (item.getType() == TrashType.APP_MEM) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // For APP_MEM items the name is a process name, passed on as the package to stop.
            am.killBackgroundProcesses(item.getName());
        } else if (item.getType() == TrashType.APP_TRASH_FILE) {
            // Cache folders are emptied but the folder itself is kept.
            deleteContents(new File(item.getName()));
        } else {
            // A folder is removed this way only when it is empty.
            new File(item.getName()).delete();
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first, so each folder is empty by the time it is deleted; a plain
                // file lists null, which ends the recursion.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
