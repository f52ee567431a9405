/*
 * Outcome of a login check: success carries the raw response text, failure carries a message to
 * show.
 */
package com.obtavel.shop.personal.callback;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void onSuccess(String result);

    void onFailure(String msg);
}
