/*
 * Builds one list row as a LinearLayout: a first line of column cells and, when the column config
 * enables the quick menu, a second line with extra detail for the selected row. initFirstLineView
 * creates one NewHVItemView per content column. It puts the first frozenCount cells in the fixed
 * group and the rest in the scrolling group. setData then rebinds every cell from the current
 * model and, for a selected row, feeds the second line. The constructor stores isPop,
 * lineItemCount and model before building the cells because the width math reads them.
 */
package com.obnonia.hktrade.trade.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.widget.MySingleLineHVAdapter;
import com.obnonia.hktrade.widget.NewHVItemView;
import com.obnonia.hktrade.widget.TradeListNewItemSecondLineView;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.base.utils.ScreenUtils;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

public class HJTradeListContentViewModel extends LinearLayout {
    private LinearLayout ll_movegroup;
    private LinearLayout ll_frozengroup;

    private List<NewHVItemView> colTexts = new ArrayList<>();
    private Context mContext;
    private TradeListContentModel model;
    private MySingleLineHVAdapter mAdapter;
    private QLHKMobileApp qlApp;
    public  static  final String  TAG = "HJTradeListContentViewModel";
    private TradeListNewItemSecondLineView secondLineView;
    private boolean isPop,isSupportQuickmenu;
    /**
     * Divides the available width, so it must be above zero.
     */
    private int lineItemCount;

    public HJTradeListContentViewModel(Context context, MySingleLineHVAdapter adapter, TradeListContentModel model,
                                       TableProtocolConfigBean columnBean, int lineItemCount, boolean isPop) {
        super(context);
        this.qlApp = QLHKMobileApp.getInstance();
        this.mContext = context;
        this.mAdapter = adapter;
        this.isPop = isPop;
        this.model = model;
        this.lineItemCount = lineItemCount;
        LayoutInflater.from(mContext).inflate(R.layout.hj_ql_new_item_single_line_hvlist, this, true);
        initFirstLineView();
        // Without a column config the second line is never set up, and setData skips it because
        // isSupportQuickmenu stays false.
        if (columnBean == null) {
            isSupportQuickmenu = false;
        } else {
            isSupportQuickmenu = columnBean.getOther_config().isSupport_quickmenu();
            if (isSupportQuickmenu) {
                initSecondLineView(columnBean);
            }
        }

        // Initial bind with no bar, quote or trend data; callers pass those later through setData.
        setData(model, null, null, null);
    }

    public void initFirstLineView() {
        ll_movegroup = findViewById(R.id.ll_movegroup);
        ll_frozengroup = findViewById(R.id.ll_frozengroup);
        // Example: a 1080 px screen at density 3 loses 20 dp (60 px) outside a popup, leaving 1020
        // px, so four columns get 255 px each. In a popup, 52 dp (156 px) leaves 924 px, or 231 px
        // each. Integer division drops any remainder.
        int width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, isPop ? 52 : 20);
        int columnWidth = width / lineItemCount;
        colTexts.clear();
        for (int i = 0; i < model.getAllContent().size(); i++) {
            NewHVItemView itemView = new NewHVItemView(mContext);
            itemView.applyColumnConfig(model.getConfigBean().getColumn_config().get(i), model.getAllContent().get(i).getType(), true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
            // With a frozen count of 1, column 0 stays in the fixed group and every later column
            // goes to the scrolling group.
            if (i < model.getFrozenCount()) {//固定组
                ll_frozengroup.addView(itemView, lp);
            } else {
                ll_movegroup.addView(itemView, lp);
            }
            // Keeps cell i in colTexts aligned with content index i and column config i, which
            // setData relies on.
            colTexts.add(itemView);
        }
    }

    public void initSecondLineView(TableProtocolConfigBean columnBean) {
        secondLineView = findViewById(R.id.secondView);
        secondLineView.init(mAdapter, columnBean, model);
    }

    /**
     * 刷新列表数据
     *
     * @param model 每个item的数据模型，必须设置
     * @param dayHigh5 当nLevel行情挂牌五档的时候，必须更新，否则传null
     */
    public void setData(TradeListContentModel model, List<TradeListNewItemSecondLineView.TodayBarBean> dayHigh5, StockInfo stockInfo, TrendData trendData) {
        // The cells were built from the first model, so a later model needs at least as many
        // content entries and column configs as there are cells.
        this.model = model;

        if (isSupportQuickmenu) {//控制行显示
            if (model.isSelected()) {
                secondLineView.setTodayBarData(dayHigh5);
                secondLineView.setTrendData(trendData, stockInfo);
                secondLineView.setModel(model);
                // The VIP view is shown only for broker id 101 when the account's isVIP flag is 1.
                if (qlApp.brokerId == 101 && qlApp.accountInfo.mBasicInfo.isVIP == 1) {
                    secondLineView.showVipView();
                }
            }
            // Runs for unselected rows too, so a row that loses selection also updates its second
            // line.
            secondLineView.updateSelectState(model.isSelected());
        }
        // The first column's strategy type is applied to every cell, so the content list must not
        // be empty.
        int strategyType = model.getAllContent().get(0).getStrategyType();
        for (int i = 0; i < colTexts.size(); i++) {
            NewHVItemView v = colTexts.get(i);
            if (v != null) {
                v.setStrategyType(i, strategyType);
                //解析表头列的配置
                v.applyColumnConfig(model.getConfigBean().getColumn_config().get(i), model.getAllContent().get(i)
                        .getType(), model.getAllContent().get(i).isShowStateIcon());
                //关联列数据
                v.setData(model.getAllContent().get(i), model, model.getConfigBean().getColumn_config().get(i));
            }
        }
    }
}
