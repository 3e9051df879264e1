/*
 * For each type in scan order the listener gets a start, progress carrying the running byte total,
 * then that type's own total; a single finish comes last.
 */
package master.app.libcleaner.trash;

/**
 * Scan callbacks, all delivered on the main thread. The flag is the one the scan was started
 * with.
 */
public interface ITrashScanListener {

    void onScanTypeStart(TrashType trashType);

    void onProgressUpdate(boolean deep, String description, int percent, long size);

    void onScanTypeFinish(boolean deep, TrashType trashType, long size);

    void onScanFinish(boolean deep);
}
