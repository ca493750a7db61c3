package com.galrafen.browserapp.item;

/**
 * A netdisk reply read only for its errno; T names what the call made.
 */
public class ItemCommon<T> {

    private int errno;
}
