/*
 * Loads a price-step table from an assets JSON file with Gson and always returns a list, never
 * null, so callers can iterate the result directly.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.trade.bean.UsPriceUnitBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读本地价位表(assets 下的 JSON 数组: minvalue、maxvalue、priceunit)
 */
public class PriceUnitPraseUtil {

    /**
     * 文件不存在或不能读时返回空表
     */
    public static List<UsPriceUnitBean> parse(Context context, String path) {
        if (path == null) {
            return new ArrayList<>();
        }
        // try-with-resources closes the reader on success and on failure. An empty file makes Gson
        // return null, which becomes an empty list.
        try (Reader reader = new InputStreamReader(context.getAssets().open(path), "UTF-8")) {
            List<UsPriceUnitBean> list = new Gson().fromJson(reader, new TypeToken<List<UsPriceUnitBean>>() {
            }.getType());
            return list == null ? new ArrayList<UsPriceUnitBean>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
