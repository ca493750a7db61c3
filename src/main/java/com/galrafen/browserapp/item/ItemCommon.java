package com.galrafen.browserapp.item;

/**
 * A netdisk reply whose fields the caller does not read; T names what the call made.
 */
public class ItemCommon<T> {
}
