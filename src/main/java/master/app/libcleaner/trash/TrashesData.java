/*
 * Keeps two item lists, one for each value of the deep flag, and answers size questions about
 * either. TrashManager and TrashHandler fill and empty the lists in place through getTrashes.
 */
package master.app.libcleaner.trash;

import java.util.ArrayList;
import java.util.List;

import master.app.libcleaner.space.TrashViewItem;

/**
 * The items a scan found, kept apart by the flag the scan was started with.
 */
public class TrashesData {

    private final List<TrashViewItem> trashQuick = new ArrayList<>();
    private final List<TrashViewItem> trashDeep = new ArrayList<>();

    public List<TrashViewItem> getTrashQuick() {
        return trashQuick;
    }

    public List<TrashViewItem> getTrashDeep() {
        return trashDeep;
    }

    List<TrashViewItem> getTrashes(boolean deep) {
        // true selects the deep list and false the quick one; the two never mix.
        return deep ? trashDeep : trashQuick;
    }

    /** Every item found starts checked. */
    public void loadCheckDefault(boolean deep) {
        for (TrashViewItem item : getTrashes(deep)) {
            item.setChecked(true);
        }
    }

    public long getSelectedTrashSize(boolean deep) {
        return sumSize(deep, null, true);
    }

    public long getSize(boolean deep) {
        return sumSize(deep, null, false);
    }

    public long getTrashSizeByType(TrashType type, boolean deep) {
        return sumSize(deep, type, false);
    }

    /** Sums the items of one type (all types when null), checked ones only if asked. */
    private long sumSize(boolean deep, TrashType type, boolean checkedOnly) {
        long size = 0;
        for (TrashViewItem item : getTrashes(deep)) {
            // With an unchecked 2048-byte APK and a checked 1024-byte APK, getSelectedTrashSize
            // gives 1024, while getSize and getTrashSizeByType(APK_FILE) both give 3072; an empty
            // list gives 0.
            if ((type == null || item.getType() == type) && (!checkedOnly || item.isChecked())) {
                size += item.getSize();
            }
        }
        return size;
    }
}
