package com.galrafen.browserapp.data.enumdata;

/**
 * The netdisk folder of each synced table (type 1 favorites, 2 history, 3 visits, 4 searches);
 * a record's file name is appended to it.
 */
public enum EnumPathType {

    /**
     * Types match the upload calls: upLoad(1, path) goes to favorites, upLoad(2, path) to history.
     */
    FAVORITES(1, "/apps/SeeBrowser/favorites/"),
    HISTORY(2, "/apps/SeeBrowser/history/"),
    VISIT(3, "/apps/SeeBrowser/visit/"),
    SEARCH(4, "/apps/SeeBrowser/search/");

    private final int type;
    private final String path;

    EnumPathType(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Returns null for a type that has no folder.
     */
    public static String getPathType(int type) {
        for (EnumPathType pathType : values()) {
            if (pathType.type == type) {
                return pathType.path;
            }
        }
        // Callers must check for null before appending a file name.
        return null;
    }
}
