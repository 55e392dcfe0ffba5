/*
 * Base for click-quote calls: a subclass fills params and names the method, and request sends them
 * and sorts the reply into onSuccess or onError. The subclass's parseResult then hands the result
 * member to parse. Callbacks run on the main thread, and onFinish follows each outcome.
 */
package com.gallenor.base.utils.webservice.base;

import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 点击报价 web service 请求: 参数以表单 POST 到 SERVICE_URL + 方法名, 应答为 JSON, 结果在 "方法名Result" 成员里;
 * 服务器拒绝时应答 {"Fault": {"code": 错误码, "message": 说明}}, 交给 onError
 */
public abstract class BaseWebService {
    public static final String SERVICE_URL = "http://ws.stockapp.example/ClickQuote/Service.svc/";

    /**
     * LinkedHashMap keeps form fields in setParams order; the map belongs to the instance, so
     * reusing one object resends earlier keys unless overwritten.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected abstract String getMethodName();

    public void request(final RequestCallBack callBack) {
        OkHttpRequestManager.getInstance().post(SERVICE_URL + getMethodName(), params, new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                JsonObject fault = null;
                try {
                    JsonElement root = JsonParser.parseString(response);
                    // Only a top-level object with a Fault member is a server error; any other
                    // reply, even non-JSON, reaches onSuccess.
                    if (root.isJsonObject() && root.getAsJsonObject().has("Fault")) {
                        fault = root.getAsJsonObject().getAsJsonObject("Fault");
                    }
                } catch (RuntimeException e) {
                    // 不是 JSON, 由 parse 返回 null
                }
                if (fault != null) {
                    callBack.onError(fault.get("code").getAsInt(), fault.get("message").getAsString());
                } else {
                    callBack.onSuccess(response);
                }
                callBack.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Network and HTTP-status failures share type -1 and one fixed message.
                callBack.onError(-1, "点击报价:网络连接失败");
                callBack.onFinish();
            }
        });
    }

    /**
     * 取应答中 resultTag 成员解析为 clazz, 没有时返回 null
     */
    public <T> T parse(Class<T> clazz, String resultTag, String response) {
        try {
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            // A fresh Gson maps the member by field name, e.g. {"AddAccountResult":{"code":0}}
            // yields code 0.
            return root.has(resultTag) ? new Gson().fromJson(root.get(resultTag), clazz) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
