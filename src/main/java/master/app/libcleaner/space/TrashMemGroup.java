/*
 * A junk-list group holding running apps' memory, of type APP_MEM.
 */
package master.app.libcleaner.space;

import master.app.libcleaner.trash.TrashType;

public class TrashMemGroup extends TrashGroup {

    public TrashMemGroup() {
        super("Memory", TrashType.APP_MEM);
    }
}
