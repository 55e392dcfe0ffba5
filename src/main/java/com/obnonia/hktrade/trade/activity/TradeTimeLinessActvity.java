/*
 * Lets the user pick one login-validity option from the list passed in the "value" intent extra,
 * and hands the choice back to the caller. initView builds the preferences helper and the row
 * adapter and wires the click listener, then calls setupData, which needs both of them to exist.
 * setupData marks the option matching the minutes saved under "loginingTime" and fills the
 * adapter. A tap clears every mark, then saves and marks the tapped option. It returns the
 * option's name with result code 100 and closes the screen.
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
import com.obnonia.hktrade.common.jsonbean.SettingConfigBean;
import com.obnonia.hktrade.common.utils.SPUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录时效 点击
 */
public class TradeTimeLinessActvity extends TradeBaseActivity {

    /**
     * List of options; its rows come from the adapter built in initView.
     */
    @BindView(2131427654)
    ListView mListView;

    @BindView(R2.id.tv_tishi)
    TextView tvTishi;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    private Adapter<SettingConfigBean.SupportRowsBean.ListBean> adapter;

    private SettingConfigBean.SupportRowsBean supportRows;
    private List<SettingConfigBean.SupportRowsBean.ListBean> models;
    private SPUtils spUtils;

    @OnClick(R2.id.iv_back)
    public void onClick(View v) {
        finish();
    }

    /**
     * 初始化数据
     *
     */
    private void setupData() {
        //获取独立设置数据
        supportRows = (SettingConfigBean.SupportRowsBean) getIntent().getSerializableExtra("value");
        models = new ArrayList<>();
        if (supportRows != null) {
            tvTitle.setText(TextUtils.isEmpty(supportRows.getName()) ? "登录时效" : supportRows.getName());
            tvTishi.setText(supportRows.getTip_firsttext());

            models.addAll(supportRows.getList());
            // A stored value of 0 counts as no saved choice, so the config's default_index decides
            // instead.
            int minute = spUtils.getInt("loginingTime");
            if (minute == 0) {
               // The index must lie in 0..size-1: with three options, default_index 2 marks the
               // third row, while 3 or -1 marks nothing.
               if(supportRows.getDefault_index()>=0&&supportRows.getDefault_index()<models.size()){
                   models.get(supportRows.getDefault_index()).setSelect(true);
               }
            } else {
                // Each option whose minutes equal the saved value is marked. Two options with the
                // same minutes would both show the tick, and a value no longer offered leaves none
                // marked.
                for (SettingConfigBean.SupportRowsBean.ListBean model : models) {
                    if (model.getMinute() == minute) {
                        model.setSelect(true);
                    }

                }
            }
            // Only reached when the extra was present; without it the list stays empty and the
            // title and tip keep their layout text.
            adapter.addAll(models);

        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing every flag first leaves only the tapped option ticked.
            for (SettingConfigBean.SupportRowsBean.ListBean model : models) {
                model.setSelect(false);
            }
            SettingConfigBean.SupportRowsBean.ListBean model = adapter.getItem(position);
            // Saved before finishing so that the next visit marks this option through setupData.
            spUtils.putInt("loginingTime", model.getMinute());
            model.setSelect(true);
            adapter.notifyDataSetChanged();
            Intent data = new Intent();
            data.putExtra("value", model.getName());
            setResult(100, data);
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_setting_time_liness;
    }
    @Override
    protected void initView() {
        spUtils = SPUtils.getInstance(mContext);
        adapter = new Adapter<SettingConfigBean.SupportRowsBean.ListBean>(this, new int[]{R.layout.ql_item_listview_logintime}) {
            @Override
            protected void convert(AdapterHelper helper, SettingConfigBean.SupportRowsBean.ListBean item) {
                TextView tvName = helper.getView(R.id.tv_titleName);
                tvName.setText(item.getName());
                ImageView iv_click = helper.getView(R.id.iv_click);
                iv_click.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
                FrameLayout line = helper.getView(R.id.line);
                // Hides the divider under the last row only: with four options, position 3 equals
                // size minus 1 and gets no line.
                if (helper.getPosition() == (models.size() - 1)) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        };
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(itemClickListener);
        //初始化数据
        setupData();
    }


}
