package com.galrafen.browserapp.data.enumdata;

/**
 * 首页快捷入口 0-3 打开的网站
 */
public enum EnumUrlType {
    /**
     * getUrl matches on index, not on ordinal, so the entries may be reordered without moving
     * tiles.
     */
    BAIDU(0, "https://m.baidu.com"),
    SINA(1, "https://sina.cn"),
    WEIBO(2, "https://m.weibo.cn"),
    TAOBAO(3, "https://m.taobao.com");

    private final int index;
    private final String url;

    EnumUrlType(int index, String url) {
        this.index = index;
        this.url = url;
    }

    /**
     * The site of tile index; an unknown index gives the first tile's site.
     */
    public static String getUrl(int index) {
        for (EnumUrlType type : values()) {
            if (type.index == index) {
                return type.url;
            }
        }
        return BAIDU.url;
    }
}
