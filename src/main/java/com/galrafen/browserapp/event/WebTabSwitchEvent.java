/*
 * Event object carrying the index of one window, read back through getViewTop.
 */
package com.galrafen.browserapp.event;

/**
 * 切换窗口，viewTop 为要显示的窗口下标
 */
public class WebTabSwitchEvent {
    private int viewTop;

    public WebTabSwitchEvent(int viewTop) {
        this.viewTop = viewTop;
    }

    public int getViewTop() {
        return viewTop;
    }
}
