// A small stand-in for OkGo 3's Request, written for this app: one HTTP call sent with the client
// that OkGo holds, its reply converted off the main thread and handed to the callback on it.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** The okhttp3 request this one sends. */
    public abstract okhttp3.Request generateRequest();

    /**
     * Sends the request in the background. A reply outside 2xx, a failed conversion or a failed
     * connection (after OkGo's retry count) ends in onError; otherwise onSuccess gets the body.
     */
    public void execute(Callback<T> callback) {
        // No onStart or onFinish is called here, unlike OkGo's execute.
        Converter<T> conv = converter != null ? converter : callback;
        Handler main = OkGo.getInstance().getDelivery();
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new okhttp3.Callback() {
            int retries = OkGo.getInstance().getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                if (retries-- > 0 && !call.isCanceled()) {
                    call.clone().enqueue(this);
                } else {
                    main.post(() -> callback.onError(new Response<>(null)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                    T body = conv.convertResponse(response);
                    if (body == null) throw new IOException("empty body");
                    main.post(() -> callback.onSuccess(new Response<>(body)));
                } catch (Throwable t) {
                    main.post(() -> callback.onError(new Response<>(null)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
