// A small stand-in for OkGo 3's AbsCallback, written for this app.
package com.lzy.okgo.callback;

/**
 * Gives none of the empty default hooks, such as onStart and onFinish, that OkGo's AbsCallback
 * has.
 */
public abstract class AbsCallback<T> implements Callback<T> {
}
