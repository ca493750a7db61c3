/*
 * Event object carrying one window index, read back through getViewTop.
 */
package com.galrafen.browserapp.event;

/**
 * 新增窗口，viewTop 为要显示的窗口下标
 */
public class WebAddEvent {
    private int viewTop;

    public WebAddEvent(int viewTop) {
        this.viewTop = viewTop;
    }

    public int getViewTop() {
        return viewTop;
    }
}
