/*
 * Serves quote requests by polling an HTTP server. Each request method builds query parameters and
 * a parsing callback and passes them to subscribe. subscribe drops any earlier subscription with
 * the same type, request code and view and schedules the new one on a single timer thread.
 * Subscriptions poll until cancelRequest removes their type or a replacement arrives. The types
 * 36, 10 and 33 are the keys for cancelRequest and also choose the server path.
 */
package com.obnonia.wealth.hq.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.IHq36View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.google.gson.Gson;
import com.obnonia.hktrade.common.utils.HqPermUtils;
import com.obnonia.wealth.app.QlgHqApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 行情服务的实现(ARouter provider, 由 arouter-compiler 生成路由表登记).
 * 向行情服务器(HQ_URL, HTTP + JSON)请求, 每个请求按 PUSH_INTERVAL 重复直到取消或被同一 view 的同类请求替换,
 * 应答在主线程交给 view. 初始化时取行情权限填入 HqPermUtils
 */
@Route(path = "/hq/service")
public class QlgSdkGetHqServiceImpl implements QlgSdkGetHqService {
    /** 行情服务器 */
    public static final String HQ_URL = "http://hq.stockapp.example/quote/";
    /** 推送间隔(毫秒) */
    static final long PUSH_INTERVAL = 1000;

    private final Gson gson = new Gson();
    /**
     * One daemon thread runs every subscription's tick in turn and does not keep the process
     * alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "hq-push");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Only touched inside synchronized methods.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    /** 应答的处理, 在主线程 */
    private interface Answer {
        void onAnswer(String body);
    }

    /** 一个持续的请求 */
    private class Subscription implements Runnable {
        final int type;
        final int requestCode;
        final Object view;
        final String path;
        final Map<String, String> params;
        final Answer handler;
        /**
         * Volatile because cancel writes it on the caller's thread while response callbacks read
         * it on another.
         */
        volatile boolean active = true;
        /**
         * Assigned in subscribe before its lock is released, so cancel, which also runs under that
         * lock, never sees null.
         */
        ScheduledFuture<?> future;

        Subscription(int type, int requestCode, Object view, String path, Map<String, String> params, Answer handler) {
            this.type = type;
            this.requestCode = requestCode;
            this.view = view;
            this.path = path;
            this.params = params;
            this.handler = handler;
        }

        @Override
        public void run() {
            OkHttpRequestManager.getInstance().request(HQ_URL + path, params, new IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // Drops a reply that arrives after cancel, so a replaced or cancelled request
                    // cannot reach its view.
                    if (active) {
                        handler.onAnswer(response);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // 下一次推送再请求
                }
            });
        }

        void cancel() {
            active = false;
            // Passing false lets a running tick finish; the active flag keeps its reply from the
            // view.
            future.cancel(false);
        }
    }

    /** 行情服务器的合约应答 */
    private static class StockReply {
        List<StockInfo> data;
    }

    /** 行情权限应答 */
    private static class PermReply {
        List<String> perms;
        boolean valid;
    }

    @Override
    public void init(Context context) {
        OkHttpRequestManager.getInstance().request(HQ_URL + "perm", null, new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A failed request leaves the previous permissions as they were; a success
                // replaces the whole list.
                PermReply reply = gson.fromJson(response, PermReply.class);
                HqPermUtils.perms.clear();
                HqPermUtils.perms.addAll(reply.perms);
                HqPermUtils.permValid = reply.valid;
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    @Override
    public void requestStockList(List<StockBase> stocks, List<Integer> fieldIds, final int requestCode, final IHq36View view) {
        // Each parsed StockInfo carries requestCode in hqType, so one view can tell several lists
        // apart.
        subscribe(36, requestCode, view, stocksParams(stocks, fieldIds), body -> view.onStockInfoList(parseStocks(body, requestCode)));
    }

    @Override
    public void requestStock(byte market, String code, final IHq10View view, final int requestCode) {
        StockBase stock = new StockBase();
        stock.market = market;
        stock.code = code;
        List<StockBase> stocks = new ArrayList<>();
        stocks.add(stock);
        subscribe(10, requestCode, view, stocksParams(stocks, null), body -> {
            List<StockInfo> list = parseStocks(body, requestCode);
            // An empty reply reports false with null; otherwise the first stock is passed with
            // true.
            view.onStockInfoChanged(!list.isEmpty(), list.isEmpty() ? null : list.get(0));
        });
    }

    @Override
    public void requestTrend(TrendBean trendBean, final IHq33View view) {
        Map<String, String> params = new HashMap<>();
        params.put("market", String.valueOf(trendBean.market));
        params.put("code", trendBean.code);
        params.put("period", String.valueOf(trendBean.period));
        // requestCode is fixed at 0, so a second trend request from the same view replaces the
        // first.
        subscribe(33, 0, view, params, body -> {
            TrendData trendData = gson.fromJson(body, TrendData.class);
            trendData.type = 33;
            view.onTrendData(trendData);
        });
    }

    @Override
    public synchronized void cancelRequest(int type) {
        // Stops every subscription of this type across all views, not just one view's.
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            Subscription subscription = it.next();
            if (subscription.type == type) {
                subscription.cancel();
                it.remove();
            }
        }
    }

    @Override
    public boolean isShowDisclaimer() {
        return QlgHqApp.getInstance().getMIniFile().readInt("hq", "disclaimer", 0) == 1;
    }

    @Override
    public boolean hasHqPermission() {
        return HqPermUtils.hasHqPerm();
    }

    private synchronized void subscribe(int type, int requestCode, Object view, Map<String, String> params, Answer handler) {
        // 同一 view 的同类、同 requestCode 请求只留最新的
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            Subscription old = it.next();
            // Example: two requestStock calls from one view with requestCode 1 leave only the
            // second polling; with codes 1 and 2, both keep polling.
            if (old.type == type && old.requestCode == requestCode && old.view == view) {
                old.cancel();
                it.remove();
            }
        }
        Subscription subscription = new Subscription(type, requestCode, view, type == 33 ? "trend" : "stocks", params, handler);
        subscriptions.add(subscription);
        // The first tick runs at once, then each later tick starts PUSH_INTERVAL ms after the
        // previous one returns.
        subscription.future = timer.scheduleWithFixedDelay(subscription, 0, PUSH_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * stocks: 市场:代码, 逗号分隔; fields: 请求的字段号
     */
    private static Map<String, String> stocksParams(List<StockBase> stocks, List<Integer> fieldIds) {
        List<String> items = new ArrayList<>();
        for (StockBase stock : stocks) {
            // Example: stocks (1,"A") and (2,"B") with fields 3 and 5 give stocks="1:A,2:B" and
            // fields="3,5"; fields is omitted when fieldIds is null.
            items.add(stock.market + ":" + stock.code);
        }
        Map<String, String> params = new HashMap<>();
        params.put("stocks", TextUtils.join(",", items));
        if (fieldIds != null) {
            params.put("fields", TextUtils.join(",", fieldIds));
        }
        return params;
    }

    private List<StockInfo> parseStocks(String body, int requestCode) {
        StockReply reply = gson.fromJson(body, StockReply.class);
        // A reply with no data gives an empty list instead of null.
        List<StockInfo> list = reply.data == null ? new ArrayList<StockInfo>() : reply.data;
        for (StockInfo info : list) {
            info.hqType = requestCode;
        }
        return list;
    }
}
