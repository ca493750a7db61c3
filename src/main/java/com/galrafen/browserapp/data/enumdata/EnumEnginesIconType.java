/*
 * Maps a stored engine icon index, 0 to 3, to its drawable resource.
 */
package com.galrafen.browserapp.data.enumdata;

import com.galrafen.browserapp.R;

/**
 * 搜索引擎图标，index 为 SeeSearchEngines.enginesIcon
 */
public enum EnumEnginesIconType {
    BAIDU(0, R.mipmap.icon_engines_baidu),
    SOGOU(1, R.mipmap.icon_engines_sogou),
    BING(2, R.mipmap.icon_engines_bing),
    SO360(3, R.mipmap.icon_engines_360);

    private final int index;
    private final int icon;

    EnumEnginesIconType(int index, int icon) {
        this.index = index;
        this.icon = icon;
    }

    /**
     * The icon resource of engine index; an unknown index gives 百度's.
     */
    public static int getIcon(int index) {
        // Linear search over the four constants: index 2 returns the bing icon, while index 7
        // matches nothing and falls through to the default.
        for (EnumEnginesIconType type : values()) {
            if (type.index == index) {
                return type.icon;
            }
        }
        return BAIDU.icon;
    }
}
