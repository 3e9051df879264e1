/*
 * A junk-list group holding the app cache folders, of type APP_TRASH_FILE.
 */
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashCacheGroup extends TrashGroup {

    public TrashCacheGroup() {
        super("App cache", TrashType.APP_TRASH_FILE);
    }
}
