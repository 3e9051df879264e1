/*
 * Receives a clean's start, one result per type, then the total bytes removed.
 */
package master.app.libcleaner.trash;

public interface ITrashCleanListener {

    void onCleanStart();

    void onCleaned(int deletedNum, long deletedSize, TrashType type);

    void onCleanFinish(long cleanSize);
}
