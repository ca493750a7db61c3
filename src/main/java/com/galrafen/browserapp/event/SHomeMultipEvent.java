package com.galrafen.browserapp.event;

/**
 * 窗口数变化，首页刷新多窗口图标
 */
public class SHomeMultipEvent {
}
