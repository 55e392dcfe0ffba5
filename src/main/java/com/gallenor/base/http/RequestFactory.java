/*
 * Thin singleton facade that forwards each call to OkHttpRequestManager unchanged.
 */
package com.gallenor.base.http;

import java.io.File;
import java.util.Map;

/**
 * 通用 HTTP 请求入口(经 OkHttpRequestManager)
 */
public class RequestFactory {
    private static final RequestFactory INSTANCE = new RequestFactory();

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    public void get(String url, IRequestCallback callback) {
        // Null params means the url is requested exactly as given.
        OkHttpRequestManager.getInstance().request(url, null, callback);
    }

    public void post(String url, Map<String, String> params, IRequestCallback callback) {
        OkHttpRequestManager.getInstance().post(url, params, callback);
    }

    public void uploadFile(String url, Map<String, String> params, File file, IRequestCallback callback) {
        // The server sees the file's own name, e.g. /sdcard/a.pdf uploads as a.pdf.
        OkHttpRequestManager.getInstance().upload(url, params, file, file.getName(), callback);
    }
}
