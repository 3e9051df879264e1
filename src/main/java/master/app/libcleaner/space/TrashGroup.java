/*
 * Filters a shared item list down to the types a subclass names and keeps those items as its
 * children. Its size is always summed from the children on demand.
 */
package master.app.libcleaner.space;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import master.app.libcleaner.trash.TrashType;

/**
 * A row of the junk list: the items of its own types.
 */
public class TrashGroup {

    private final String title;
    private final List<TrashType> types;
    private final List<TrashViewItem> childItems = new ArrayList<>();

    protected TrashGroup(String title, TrashType... types) {
        this.title = title;
        // A fixed-size list backed by the varargs array.
        this.types = Arrays.asList(types);
    }

    public void fillTrashes(List<TrashViewItem> trashes) {
        // Cleared first, so each fill replaces the children rather than adding to them.
        childItems.clear();
        for (TrashViewItem item : trashes) {
            if (types.contains(item.getType())) {
                childItems.add(item);
            }
        }
    }

    public boolean shouldBeDisplayed() {
        return !childItems.isEmpty();
    }

    public List<TrashViewItem> getChildItems() {
        // The live list, not a copy; the adapter indexes into it directly.
        return childItems;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        // Recomputed on every call, so items removed from the list drop out of the total at once.
        long size = 0;
        for (TrashViewItem item : childItems) {
            size += item.getSize();
        }
        return size;
    }
}
