package com.galrafen.browserapp.item;

import java.util.List;

/**
 * A netdisk reply that carries a list (xpan list, listall, filemetas).
 */
public class ItemListCommon<T> {

    private int errno;
    /**
     * Stays null when the reply carries no list key.
     */
    private List<T> list;

    public int getErrno() {
        return errno;
    }

    public List<T> getList() {
        return list;
    }
}
