/*
 * A junk-list group holding only items of type APK_FILE.
 */
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashApkGroup extends TrashGroup {

    public TrashApkGroup() {
        super("APK files", TrashType.APK_FILE);
    }
}
