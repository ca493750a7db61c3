/*
 * Callback that delivers a success flag and the fetched ItemFileInfo list.
 */
package com.galrafen.browserapp.baidu;

import com.galrafen.browserapp.item.ItemFileInfo;

import java.util.List;

public interface BaiDuListCallBack {
    void getList(boolean success, List<ItemFileInfo> list);
}
