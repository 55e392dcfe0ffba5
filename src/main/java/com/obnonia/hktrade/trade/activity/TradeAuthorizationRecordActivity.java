/*
 * Lists the client's authorization records. initData sets up the header and attaches an adapter,
 * then creates and registers the 0817 presenter and asks it for the records. The records come back
 * through showRecords, and onDestroy unregisters the presenter. An empty result swaps the list for
 * an empty-state view, and messages from the presenter are shown as toasts.
 */
package com.obnonia.hktrade.trade.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.trade.adapter.AuthorizationRecordAdapter;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.presenter.Trade0817Presenter;
import com.obnonia.hktrade.trade.view.ITrade0817View;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

import java.util.List;

public class TradeAuthorizationRecordActivity extends TradeBaseActivity implements ITrade0817View {
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;

    @BindView(R2.id.iv_setting)
    ImageView iv_setting;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.iv_query_empty)
    ImageView queryEmptyImageView;
    @BindView(R2.id.ll_query_empty)
    View queryEmptyView;

    private AuthorizationRecordAdapter adapter;
    Trade0817Presenter presenter;

    @Override
    public void showRecords(List<AuthorizationRecordItem> records) {
        // An empty list hides the RecyclerView and leaves the adapter's old data in place. The
        // adapter is fed only when there are rows to show.
        if (records.isEmpty()) {
            queryEmptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The black empty-state image is set only for the built-in skin. With an external
            // skin, the view keeps whatever image it already has.
            if (!SkinManager.getInstance().isExternalSkin()) {
                queryEmptyImageView.setImageResource(R.mipmap.query_empty_black);
            }
        } else {
            queryEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(records);
        }
    }

    @OnClick({R2.id.iv_back})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made in initData.
        presenter.unregister();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_authorization_record;
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        iv_setting.setVisibility(View.GONE);
        tv_title.setText("授权记录");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuthorizationRecordAdapter();
        recyclerView.setAdapter(adapter);

        // The adapter is attached above before the query is sent, because showRecords writes
        // results into it. Registration also comes before the query.
        presenter = new Trade0817Presenter(this);
        presenter.register();
        presenter.queryAuthorizationRecords();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }
}
