// A small stand-in for OkGo 3's Callback, written for this app; called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

/**
 * Only onSuccess and onError here; OkGo's Callback also has onStart, onFinish and progress hooks.
 */
public interface Callback<T> extends Converter<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
