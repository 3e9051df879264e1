/*
 * Feeds an ExpandableListView from TrashGroup rows plus state the caller owns and passes in:
 * per-group scan states, a size history, an expansion map and a check matrix. Which size a group
 * row shows depends on scanFinished and on how far that group's scan has got, and items appear
 * only once scanFinished is true. Tapping an item flips its entry in the check matrix and on the
 * item itself, then redraws the list. The lists, map and array are held by reference, so writes
 * made here are seen by the caller, and the caller's later writes are seen here.
 */
package app.master.boostmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.master37.secure.clean.power.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.master.boostmaster.model.ScanGroupState;
import master.app.libcleaner.space.TrashGroup;
import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.utils.StringUtils;

/**
 * The junk list. While the scan runs a group shows only its size so far; once it has finished,
 * each group shows its items with their check boxes.
 */
public class TrashExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<TrashGroup> groups;
    private final List<ScanGroupState> groupStates;
    /**
     * Written from getGroupView with the expanded flag the list passes for each group it draws, so
     * only drawn groups have entries.
     */
    private final HashMap<Integer, Boolean> groupExpanded;
    /**
     * Final with no setter, so going from scanning to finished needs a new adapter.
     */
    private final boolean scanFinished;
    private final ArrayList<Long> sizeHistory;
    /**
     * Indexed [group][child] in the order of each group's getChildItems; each row must be at least
     * as long as its group's item list, or getChildView throws.
     */
    private final boolean[][] checkedItems;

    public TrashExpandableAdapter(Context context, List<TrashGroup> groups,
                                  List<ScanGroupState> groupStates,
                                  HashMap<Integer, Boolean> groupExpanded, boolean scanFinished,
                                  ArrayList<Long> sizeHistory, boolean[][] checkedItems) {
        this.context = context;
        this.groups = groups;
        this.groupStates = groupStates;
        this.groupExpanded = groupExpanded;
        this.scanFinished = scanFinished;
        this.sizeHistory = sizeHistory;
        this.checkedItems = checkedItems;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero while scanning, so a group shows no items before the scan ends, even if the list
        // marks it expanded.
        return scanFinished ? groups.get(groupPosition).getChildItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list has no recycled row; a reused row gets every field
            // rewritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_group_item, parent, false);
        }
        // Written on every draw, so the map always holds the last flag the list passed for that
        // group.
        groupExpanded.put(groupPosition, isExpanded);
        ((TextView) convertView.findViewById(R.id.group_title)).setText(groups.get(groupPosition).getTitle());
        ((TextView) convertView.findViewById(R.id.group_size)).setText(getGroupSizeText(groupPosition));
        return convertView;
    }

    /**
     * After the scan, the total of the group's items. During it, the group's size once its types
     * are scanned, else its newest entry in sizeHistory (four entries per report, in group order).
     */
    private String getGroupSizeText(int groupPosition) {
        if (scanFinished) {
            return StringUtils.formatBytes(groups.get(groupPosition).getSize());
        } else if (groupStates.get(groupPosition).isScanned()) {
            return StringUtils.formatBytes(groupStates.get(groupPosition).getSize());
        } else if (sizeHistory.size() >= groupStates.size()) {
            // With four groups and eight history entries, group 1 reads index 8 - 4 + 1 = 5. With
            // fewer entries than groups there is nothing to read, and the text falls through to
            // Scanning.
            return StringUtils.formatBytes(sizeHistory.get(sizeHistory.size() - groupStates.size() + groupPosition));
        }
        return "Scanning";
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trash_child_item, parent, false);
        }
        // The click listener below captures this item and these positions, so a reused row gets a
        // fresh listener for its new place.
        final TrashViewItem item = groups.get(groupPosition).getChildItems().get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.child_size)).setText(StringUtils.formatBytes(item.getSize()));
        ((CheckBox) convertView.findViewById(R.id.child_check)).setChecked(checkedItems[groupPosition][childPosition]);
        // The whole row takes the tap, not just the check box; the box only mirrors checkedItems.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !checkedItems[groupPosition][childPosition];
                // The matrix and the item are kept in step: rows are drawn from the matrix, while
                // TrashHandler.clean reads the item's flag.
                checkedItems[groupPosition][childPosition] = checked;
                item.setChecked(checked);
                // Redraws the visible rows so the box shows the new state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
