/*
 * Picks the window-count icon by a direct array lookup.
 */
package com.galrafen.browserapp.data.enumdata;

import com.galrafen.browserapp.R;

/**
 * 多窗口按钮的图标，按窗口数 0-9 取
 */
public class EnumMultpleIcon {
    private static final int[] ICONS = {
            R.mipmap.icon_multiple_0, R.mipmap.icon_multiple_1, R.mipmap.icon_multiple_2,
            R.mipmap.icon_multiple_3, R.mipmap.icon_multiple_4, R.mipmap.icon_multiple_5,
            R.mipmap.icon_multiple_6, R.mipmap.icon_multiple_7, R.mipmap.icon_multiple_8,
            R.mipmap.icon_multiple_9};

    /**
     * The icon for count windows (0 to 9).
     */
    public static int getIcon(int count) {
        // count is the array index; only 0 to 9 exist, and any other value throws
        // ArrayIndexOutOfBoundsException.
        return ICONS[count];
    }
}
