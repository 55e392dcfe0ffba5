/*
 * OkHttpRequestManager calls exactly one of these per request.
 */
package com.gallenor.base.http;

/**
 * HTTP 请求回调, 在主线程执行
 */
public interface IRequestCallback {
    void onSuccess(String response);

    void onFailure(Throwable throwable);
}
