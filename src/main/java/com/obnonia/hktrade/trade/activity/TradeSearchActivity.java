/*
 * Searches securities as the user types. Each text change sends the trimmed key to the search
 * endpoint, filters the reply by trading market and by the broker's supported markets, and shows
 * what remains. The list lives in the results field, which both the adapter and the item click
 * handler read. Tapping a row returns that bean and the untouched tradeType to the caller.
 */
package com.obnonia.hktrade.trade.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.gallenor.hktrade.R;
import com.google.gson.Gson;
import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.utils.ImageUtils;
import com.obnonia.hktrade.common.utils.TradeHqMarketUtil;
import com.obnonia.hktrade.trade.bean.MarketSubBean;
import com.obnonia.hktrade.trade.bean.TradeSearchBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 合约搜索: 按代码或名称向行情服务搜索, 只列出该交易市场 (extra marketid) 且券商支持 (extra markets) 的证券;
 * 点选后以 resultCode 200 返回, 带 searchBean (TradeSearchBean) 和原样的 tradeType
 */
public class TradeSearchActivity extends TradeBaseActivity {
    /** 行情服务的搜索接口, 参数 key 为代码或名称的一部分 */
    public static final String SEARCH_URL = "http://hq.stockapp.example/quote/search";
    /**
     * Result code set together with the chosen item. Callers compare resultCode with this value,
     * not with RESULT_OK.
     */
    public static final int RESULT_CHOSEN = 200;

    /**
     * Backing list for the adapter. ListView positions index directly into it, which holds because
     * show is the only place that replaces its contents.
     */
    private final List<TradeSearchBean> results = new ArrayList<>();
    private final ResultAdapter adapter = new ResultAdapter();
    private EditText etSearch;
    /**
     * Set to -1 when the caller passes no marketid extra. The value goes unchanged into the market
     * filter.
     */
    private int marketId;
    private String tradeType;
    /**
     * May be null. In that case the filter receives null for supported markets, and each row looks
     * up no icon name.
     */
    private MarketSubBean markets;

    /** 搜索应答 */
    private static class SearchReply {
        /**
         * Gson fills this from the reply's data array. If the array is missing, the field stays
         * null.
         */
        List<StockInfo> data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_search;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        marketId = intent.getIntExtra("marketid", -1);
        tradeType = intent.getStringExtra("tradeType");
        markets = (MarketSubBean) intent.getSerializableExtra("markets");
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_search);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("searchBean", results.get(position));
            data.putExtra("tradeType", tradeType);
            setResult(RESULT_CHOSEN, data);
            finish();
        });
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts its own request. Replies for keys that are no longer current
                // are discarded in onSuccess.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String key) {
        // Empty or whitespace-only input clears the list without sending a request.
        if (TextUtils.isEmpty(key)) {
            show(Collections.<TradeSearchBean>emptyList());
            return;
        }
        OkHttpRequestManager.getInstance().request(SEARCH_URL, Collections.singletonMap("key", key), new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // 只显示仍是当前输入的结果
                if (!key.equals(etSearch.getText().toString().trim())) {
                    // For example, typing 70 and then 700 sends two requests. If the reply for 70
                    // arrives after 700 was typed, it is dropped here.
                    return;
                }
                SearchReply reply = new Gson().fromJson(response, SearchReply.class);
                // A null body or a missing data array shows an empty list instead of failing.
                List<StockInfo> stocks = reply == null || reply.data == null ? Collections.<StockInfo>emptyList() : reply.data;
                show(TradeHqMarketUtil.filterSearchBeansByMarketAndType(marketId, true, stocks,
                        markets == null ? null : markets.markets, JsonConfig.getInstance().getTradeHqMarket()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the previous results stay on screen.
                showToast("搜索失败，请稍后重试");
            }
        });
    }

    private void show(List<TradeSearchBean> list) {
        results.clear();
        results.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public TradeSearchBean getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, so every field below is rebound on each
            // call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.ql_item_trade_search, parent, false);
            TradeSearchBean bean = results.get(position);
            // The icon name is looked up by the row's tradeMarket, and whatever the lookup
            // returns, including null, is passed straight to getMipmapId.
            String icon = markets == null ? null : markets.icons.get(bean.tradeMarket);
            ((ImageView) view.findViewById(R.id.iv_search_market)).setImageResource(ImageUtils.getMipmapId(mContext, icon));
            ((TextView) view.findViewById(R.id.tv_search_code)).setText(bean.zqdm);
            ((TextView) view.findViewById(R.id.tv_search_name)).setText(bean.zqmc);
            return view;
        }
    }
}
