/*
 * A junk-list group that merges four types into one row: thumbnails, temp files, logs and empty
 * folders.
 */
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashSysGroup extends TrashGroup {

    public TrashSysGroup() {
        super("System junk", TrashType.THUMBNAIL, TrashType.TEMP_FILE, TrashType.LOG_FILE,
                TrashType.EMPTY_FOLDER);
    }
}
