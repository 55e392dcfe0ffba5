/*
 * Header panel of the order page, showing the broker name, the active account and a selector for
 * the order subtype. The host pushes the market's subtype list with setQuotationinfo. The view
 * filters that list by trade direction, picks one entry and reports it through
 * QuotationSwitchListener; the same callback fires when the user picks from the popup. For an
 * order being modified, setchangeOrderQuoType locks the choice. The lock holds for later list
 * updates of the same market and disables the popup.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.trade.bean.SubType;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页顶部: 券商名称、当前交易账户、盘别 (市场给出的委托类型, 按买卖方向筛选, 点开列表选择).
 * 盘别改变时告诉 QuotationSwitchListener; 改单时盘别固定为原订单的 (setchangeOrderQuoType).
 * release 关闭弹框并请宿主停止刷新 (onStopRefresh)
 */
public class BuySellTopView extends LinearLayout {
    private final TextView tvQsName;
    private final TextView tvAccount;
    private final View ivHint;
    private final TextView tvQuoType;
    private final TextView tvForcePwd;
    private final List<SubType> quoTypes = new ArrayList<>();
    private SubType curQuoType;
    private QuotationSwitchListener quotationSwitchListener;
    private PopupWindow popupWindow;
    /** 改单: 盘别固定为该市场的这个 orderType */
    private int lockedMarketId = -1;
    /**
     * Compared with the subtype id as text; a non-null value also blocks the selection popup.
     */
    private String lockedOrderType;

    public interface QuotationSwitchListener {
        void onQuotationSwitch(SubType quoType);

        void onStopRefresh();
    }

    public BuySellTopView(Context context) {
        this(context, null);
    }

    public BuySellTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_buy_sell_top, this, true);
        tvQsName = findViewById(R.id.tv_top_qs);
        tvAccount = findViewById(R.id.tv_top_account);
        ivHint = findViewById(R.id.iv_top_hint);
        tvQuoType = findViewById(R.id.tv_quo_type);
        tvForcePwd = findViewById(R.id.tv_force_pwd);
        tvQuoType.setOnClickListener(v -> showQuoTypePopup());
        refresh();
    }

    public void setQuotationSwitchListener(QuotationSwitchListener quotationSwitchListener) {
        this.quotationSwitchListener = quotationSwitchListener;
    }

    /** 显示改单标记 */
    public void setIvHIntVisiable(boolean visible) {
        ivHint.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 改单: 盘别固定为原订单的 orderType (该市场的盘别到来时选中它) */
    public void setchangeOrderQuoType(int marketId, String orderType) {
        lockedMarketId = marketId;
        lockedOrderType = orderType;
        // If a list has already arrived, the lock is applied now; otherwise setQuotationinfo
        // applies it when the list comes. If the locked id is absent from the current list, the
        // selection becomes null, the selector is hidden and the listener receives null.
        if (!quoTypes.isEmpty()) {
            select(findLocked(), true);
        }
    }

    /**
     * 市场的盘别: 只留该方向可用的 (buySell 0 不限, 1 买, 2 卖), 选中第一个 (改单时为原订单的) 并通知监听
     */
    public void setQuotationinfo(List<SubType> quotationInfo, int marketId, String tradeType) {
        quoTypes.clear();
        if (quotationInfo != null) {
            for (SubType type : quotationInfo) {
                // Entries with buySell 0 fit any direction. A buy trade type keeps entries 0 and
                // 1, and a sell type keeps 0 and 2; a type that is neither keeps only the 0
                // entries.
                if (type.buySell == 0 || (type.buySell == 1 && OrderTypeUtil.isBuy(tradeType))
                        || (type.buySell == 2 && OrderTypeUtil.isSell(tradeType))) {
                    quoTypes.add(type);
                }
            }
        }
        // The lock applies only when the incoming list is for the locked market; if the locked id
        // is missing, the first entry is used instead.
        SubType locked = marketId == lockedMarketId ? findLocked() : null;
        // An empty filtered list selects null, which hides the selector but still notifies the
        // listener with null.
        select(locked != null ? locked : quoTypes.isEmpty() ? null : quoTypes.get(0), true);
    }

    public SubType getCurQuoType() {
        return curQuoType;
    }

    /** 重新读取券商与账户 */
    public void refresh() {
        tvQsName.setText(getQsName());
        tvAccount.setText(getUserAccount());
    }

    public void setForceChangePwd(boolean needChange) {
        tvForcePwd.setVisibility(needChange ? VISIBLE : GONE);
    }

    /** 当前交易账户 (资金账号) */
    public String getUserAccount() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        // The account info's ZJZH is used when present; otherwise the login account is used, and a
        // null account shows as an empty string.
        if (app.accountInfo != null && !TextUtils.isEmpty(app.accountInfo.mBasicInfo.ZJZH)) {
            return app.accountInfo.mBasicInfo.ZJZH;
        }
        return app.tradeLoginInfo.account == null ? "" : app.tradeLoginInfo.account;
    }

    /** 券商名称 (当前券商交易配置的 stockjobber_info.name) */
    public String getQsName() {
        QLHKMobileApp app = QLHKMobileApp.getInstance();
        // The config is parsed on every call, and a missing key yields an empty name.
        return new JsonParseUtil(app.getAppContext(), app.qsConfig).getString("stockjobber_info", "name", "");
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** 页面失去连接或销毁: 关闭弹框, 宿主停止刷新 */
    public void release() {
        // The popup is closed first so nothing stays attached, and only then is the host asked to
        // stop refreshing.
        dismissPopup();
        if (quotationSwitchListener != null) {
            quotationSwitchListener.onStopRefresh();
        }
    }

    private SubType findLocked() {
        for (SubType type : quoTypes) {
            // Ids are compared as decimal text, so lock "12" matches id 12; a null lock matches
            // nothing.
            if (TextUtils.equals(String.valueOf(type.id), lockedOrderType)) {
                return type;
            }
        }
        return null;
    }

    private void select(SubType type, boolean notify) {
        curQuoType = type;
        tvQuoType.setVisibility(type == null ? GONE : VISIBLE);
        tvQuoType.setText(type == null ? "" : type.name);
        if (notify && quotationSwitchListener != null) {
            quotationSwitchListener.onQuotationSwitch(type);
        }
    }

    private void showQuoTypePopup() {
        // 改单时盘别不可改
        if (lockedOrderType != null || quoTypes.size() < 2) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (SubType type : quoTypes) {
            names.add(type.name);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The popup is closed before selecting, and picking the current entry again still notifies
        // the listener.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismissPopup();
            select(quoTypes.get(position), true);
        });
        // The window is focusable and has a background, so a tap outside it or Back dismisses it.
        // A new window is created on every open and stored, so that dismissPopup and release can
        // close it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_main_bg)));
        popupWindow.showAsDropDown(tvQuoType);
    }
}
