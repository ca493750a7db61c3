/*
 * Event object carrying one View visibility value, such as View.GONE, read back through
 * getVisibility.
 */
package com.galrafen.browserapp.event;

/**
 * 纯净模式切换，visibility 为首页搜索引擎区域的可见性
 */
public class SHomeSearchEvent {
    private int visibility;

    public SHomeSearchEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
