/*
 * Turns an OkGo response body into T with Gson, taking T from the subclass's type argument.
 */
package com.galrafen.browserapp.base;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 把返回的json解析成匿名子类声明的泛型类型
 */
public abstract class JsonCallBack<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        // Needs the object's class to extend JsonCallBack directly with a concrete type, as in new
        // JsonCallBack<UserInfo>(){}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
