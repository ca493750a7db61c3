// A small stand-in for OkGo 3's Response, written for this app: the converted body, null after a
// failure.
package com.lzy.okgo.model;

/**
 * Holds no exception, code or raw response, unlike OkGo's Response.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
