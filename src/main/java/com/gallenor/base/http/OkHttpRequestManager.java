/*
 * Singleton around one shared OkHttpClient that builds GET, form POST and multipart requests and
 * runs them asynchronously. Every request goes through enqueue, which turns network errors,
 * non-2xx statuses and body-read errors into a failure. It then goes through deliver, which posts
 * one callback to the main looper, so callers never block.
 */
package com.gallenor.base.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求管理: GET 查询、表单提交与文件上传, 结果回调到主线程
 */
public class OkHttpRequestManager {
    private static final OkHttpRequestManager INSTANCE = new OkHttpRequestManager();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * One client serves all requests so OkHttp can pool connections; connect times out after 15 s,
     * each read after 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GET 请求, params 拼在 url 的查询串上
     */
    public void request(String url, Map<String, String> params, IRequestCallback callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url before anything is
        // queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback);
    }

    /**
     * 表单 POST
     */
    public void post(String url, Map<String, String> params, IRequestCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, e.g. {a=null} posts a=.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * multipart 上传一个文件, 附带表单字段
     */
    public void upload(String url, Map<String, String> params, File file, String fileName, IRequestCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The part name is always "file"; fileName only sets the filename in its
        // Content-Disposition, and the file is read from disk when the body is written.
        body.addFormDataPart("file", fileName, RequestBody.create(OCTET_STREAM, file));
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * 上传本地文件 path, 服务器保存为 fileName
     */
    public void uploadFile(String url, long userId, String path, String fileName, IRequestCallback callback) {
        // userId goes out as decimal text, e.g. 42 becomes "42"; fileName is sent both as a field
        // and as the part's filename.
        Map<String, String> params = new java.util.HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("fileName", fileName);
        upload(url, params, new File(path), fileName, callback);
    }

    private void enqueue(Request request, final IRequestCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully on the OkHttp thread, so callbacks get a String and
                    // never touch the stream; a missing body becomes an empty string.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, body, null);
                    } else {
                        // Non-2xx replies become failures carrying only the status, e.g. "HTTP
                        // 404"; the body just read is dropped.
                        deliver(callback, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, null, e);
                } finally {
                    // Runs on every path above, releasing the response.
                    response.close();
                }
            }
        });
    }

    private void deliver(final IRequestCallback callback, final String body, final Throwable error) {
        // With a null callback the request still runs and its response is still read and closed.
        if (callback == null) {
            return;
        }
        // Posting to the main looper lets callbacks touch views; body and error are never both set
        // here, so the error check picks the branch.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
