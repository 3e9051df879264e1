/*
 * Holds one found item's type, name and byte size, all fixed at construction, plus a checked flag
 * that starts false and is its only mutable state.
 */
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

/**
 * One item the scan found (a file or folder path, or an app's package name), also the row shown
 * for it.
 */
public class TrashViewItem {

    private final TrashType type;
    private final String name;
    private final long size;
    /**
     * Set true for every item by TrashesData.loadCheckDefault and flipped by the adapter;
     * TrashHandler.clean acts only on items where it is true.
     */
    private boolean checked;

    public TrashViewItem(TrashType type, String name, long size) {
        this.type = type;
        this.name = name;
        this.size = size;
    }

    public TrashType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
