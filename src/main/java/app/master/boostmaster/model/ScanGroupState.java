/*
 * Holds one junk group's scan progress as a flag and a byte count. Both start out false and zero,
 * and the adapter reads the size only once the flag is set.
 */
package app.master.boostmaster.model;

/**
 * Whether a group's types are scanned yet, and the size they came to.
 */
public class ScanGroupState {

    private boolean scanned;
    private long size;

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
