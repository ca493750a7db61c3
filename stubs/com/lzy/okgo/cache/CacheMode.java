// A small stand-in for OkGo 3's CacheMode, written for this app.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * The only mode here; OkGo's CacheMode has four more.
     */
    REQUEST_FAILED_READ_CACHE
}
