// A small stand-in for OkGo 3's Converter, written for this app: turns an okhttp3 response into T.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
