package com.obnonia.hktrade.common.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读券商交易配置(assets 下的 JSON 文件, 如 trade_server101.json)
 */
public class JsonParseUtil {
    private JSONObject root = new JSONObject();

    public JsonParseUtil(Context context, String configName) {
        if (configName == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(configName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            root = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            root = new JSONObject();
        }
    }

    /**
     * 取数组配置项, 没有时为空数组
     */
    public JSONArray getJsonArray(String key) {
        JSONArray array = root.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
