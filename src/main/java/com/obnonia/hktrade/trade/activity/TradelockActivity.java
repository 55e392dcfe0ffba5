/*
 * Lets the user pick one clear-setting option from the list in the "value" intent extra and
 * reports the choice. initView creates the preferences helper and the adapter and attaches the
 * listener before calling setupData. setupData reads the option id saved under "setting_clear",
 * marks the matching option and fills the adapter. On a tap the chosen id is saved, and the
 * "needsend" extra decides what happens next. Either an event is posted on the default EventBus,
 * or the option name is returned with result code 100; the screen closes in both cases.
 */
package com.obnonia.hktrade.trade.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.event.TradePwdClearSetEvent;
import com.obnonia.hktrade.common.jsonbean.SettingConfigBean;
import com.obnonia.hktrade.common.utils.SPUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
    清空设置
 */
public class TradelockActivity extends TradeBaseActivity {

    @BindView(2131427744)
    ListView mListview;
    @BindView(R2.id.tv_title)
    TextView tvTitle;

    private Adapter<SettingConfigBean.SupportRowsBean.ListBean> adapter;
    /**
     * Read from the "needsend" extra with 0 as the default. Only the value 1 makes a tap post
     * TradePwdClearSetEvent instead of returning a result.
     */
    private int needSend;

    private SettingConfigBean.SupportRowsBean supportRows;

    private List<SettingConfigBean.SupportRowsBean.ListBean> models;

    private SPUtils spUtils;

    @OnClick(R2.id.iv_back)
    public void onClick(View v) {
        finish();
    }

    /** 初始化数据 */
    private void setupData() {
        //获取独立设置数据
        needSend =getIntent().getIntExtra("needsend",0);
        supportRows = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        models = new ArrayList<>();
        if (supportRows != null) {
            // Falls back to the string resource when the config gives no name.
            tvTitle.setText(TextUtils.isEmpty(supportRows.getName()) ? getString(R.string.trade_clear_setting) : supportRows.getName());
            models.addAll(supportRows.getList());
            String id = spUtils.getString("setting_clear");
            // An empty saved id means nothing was chosen yet, so default_index is used, and only
            // when it lies within 0..size-1.
            if (TextUtils.isEmpty(id)) {
              if(supportRows.getDefault_index()>=0&&supportRows.getDefault_index()<models.size()){
                  models.get(supportRows.getDefault_index()).setSelect(true);
              }
            } else {
                for (SettingConfigBean.SupportRowsBean.ListBean model : models) {
                    // Every option whose id equals the saved one is marked; an id that is no
                    // longer offered leaves the list with no tick.
                    if (model.getId().equals(id)) {
                        model.setSelect(true);
                    }
                }
            }
            adapter.addAll(models);

        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (SettingConfigBean.SupportRowsBean.ListBean model : models) {
                model.setSelect(false);
            }
            SettingConfigBean.SupportRowsBean.ListBean model = adapter.getItem(position);
            // Saved before the branch so that both outcomes remember the choice for the next
            // visit.
            spUtils.putString("setting_clear", model.getId());
            model.setSelect(true);
            adapter.notifyDataSetChanged();
            Intent data = new Intent();
            // With needSend equal to 1 no result is set, so a caller started for a result receives
            // RESULT_CANCELED.
            if(needSend==1){
                EventBus.getDefault().post(new TradePwdClearSetEvent());
            }else{
                data.putExtra("value", model.getName());
                setResult(100, data);
            }

            finish();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting_tradelock;
    }

    @Override
    protected void initView() {
        spUtils = SPUtils.getInstance(mContext);
        adapter = new Adapter<SettingConfigBean.SupportRowsBean.ListBean>(this, new int[]{R.layout.ql_item_listview_tradeclear}) {
            @Override
            protected void convert(AdapterHelper helper, SettingConfigBean.SupportRowsBean.ListBean item) {
                // This local view is the row's title, not the activity's header field of the same
                // name.
                TextView tvTitle = helper.getView(R.id.title);
                tvTitle.setText(item.getName());
                TextView subTitle = helper.getView(R.id.subtitle);
                subTitle.setText(item.getSubname());
                ImageView iv = helper.getView(R.id.iv);
                iv.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
                FrameLayout line = helper.getView(R.id.line);
                // Same divider rule as the login-validity list: the last row, at position size
                // minus 1, has no line.
                if (helper.getPosition() == (models.size() - 1)) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        };

        mListview.setAdapter(adapter);

        mListview.setOnItemClickListener(itemClickListener);
        //初始化数据
        setupData();
    }

}
