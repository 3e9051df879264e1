/*
 * Names the kinds of junk; only the seven in TrashManager.SCAN_ORDER are ever found and cleaned.
 */
package master.app.libcleaner.trash;

public enum TrashType {
    APP_MEM,
    APP_TRASH_FILE,
    APP_CACHE,
    APP_TRASH_REGULAR_FILE,
    LARGE_FILE,
    IMAGE_FILE,
    TEMP_FILE,
    VIDEO_FILE,
    LOG_FILE,
    EMPTY_FOLDER,
    THUMBNAIL,
    APK_FILE,
    UNINSTALLED_APP
}
