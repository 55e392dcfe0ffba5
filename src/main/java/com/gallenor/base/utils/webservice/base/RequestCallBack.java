/*
 * BaseWebService.request calls onSuccess or onError, then onFinish.
 */
package com.gallenor.base.utils.webservice.base;

/**
 * web service 请求的回调, 在主线程执行
 */
public interface RequestCallBack {
    /**
     * @param response 服务器应答(JSON), 由请求对象的 parse 解析
     */
    void onSuccess(String response);

    /**
     * @param type  服务器返回的错误码(RT_CODE 等); 网络出错时为 -1
     * @param error 错误说明
     */
    void onError(int type, String error);

    /**
     * Runs after either outcome, so per-request cleanup belongs here.
     */
    void onFinish();

    void onAbort();
}
