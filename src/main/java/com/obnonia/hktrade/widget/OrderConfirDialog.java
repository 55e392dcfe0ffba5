/*
 * Shows an order confirmation with account, product, direction, order type, fees and amounts, and
 * reports OK or cancel to an IClickCallBack. The constructor chosen fixes the layout: title only,
 * simple mode with subscription labels and rows 7 to 12 hidden, or a mode value that shows the cf
 * type and price rows. onCreate binds every view and applies this through updateLayoutVisibility.
 * The public setters write into views found in onCreate, so they need the dialog to have been
 * created first, for example by show(). Broker ids from the app singleton change labels, fee
 * calculation, hidden rows and hint handling.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.view.IClickCallBack;
import com.gallenor.hktrade.R;

/**
 * 委托确认页
 */
public class OrderConfirDialog extends Dialog {
    private TextView toastTitleText;
    private TextView hintText;
    private TextView fundAccountTitle;
    private TextView tradeTypeTitle;
    private TextView productCodeTitle;
    private TextView productNameTitle;
    private TextView amountTitle;
    private TextView mcTitleText;
    private TextView taxTitleText;
    private TextView fundAccountText;
    private TextView productCodeText;
    private TextView currencyText;
    private TextView cfTypeText;
    private TextView cfPriceText;
    private TextView directionText;
    private TextView orderTypeText;
    private TextView feeDetailText;
    private TextView amountSumText;
    private TextView feeValueText;
    private TextView volumeText;
    private TextView amountValueText;
    private TextView taxFeeText;
    private TextView tradeFeeText;
    private RelativeLayout row7Layout;
    private RelativeLayout row8Layout;
    private RelativeLayout row9Layout;
    private RelativeLayout row10Layout;
    private RelativeLayout row11Layout;
    private RelativeLayout row12Layout;
    private RelativeLayout cfTypeLayout;
    private RelativeLayout cfPriceLayout;
    private int mode = 0;// 1 shows the cf type and cf price rows
    private IClickCallBack callback = null;
    private Button okButton;
    private Button cancelButton;
    private TextView separateTipText;
    private String title;
    /**
     * Set only by the boolean constructor; the other constructors leave it false.
     */
    private boolean isSimpleMode;
    /**
     * The app singleton is captured once per dialog, and its brokerId is read each time a broker
     * rule runs.
     */
    private QLHKMobileApp app = QLHKMobileApp.getInstance();
    private Context context ;
    public OrderConfirDialog(Context context, String title) {
        super(context);
        // FEATURE_NO_TITLE must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
    }

    private void setTaxFeeText(String taxFee) {
        // A null or empty tax fee is replaced with "--" before formatting.
        if (TextUtils.isEmpty(taxFee)) {
            taxFee = "--";
        }
        taxFeeText.setText(DigitFormatUtil.formatThousands(taxFee, true));
    }

    private void setTradeFeeText(String tradeFee) {
        if (TextUtils.isEmpty(tradeFee)) {
            tradeFee = "--";
        }
        // The formatted trade fee always gets "(含费用)" appended, including the "--" case.
        tradeFeeText.setText(DigitFormatUtil.formatThousands(tradeFee, true) + "(含费用)");
    }
    public void setAmountSumText(String msg) {
        amountSumText.setText(msg);
    }

    public void setOrderType(String type) {
        // Normal order types use the basic text colour and all others use blue; the displayed name
        // comes from OrderTypeUtil, not from the raw type.
        if (OrderTypeUtil.isNormalType(type)) {
            orderTypeText.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));
        } else {
            orderTypeText.setTextColor(SkinManager.getInstance().getColor(R.color.color_blue_text));
        }
        orderTypeText.setText(OrderTypeUtil.getTypeName(type));
    }
    public void setSeparateTip(String msg) {
        // The first call reveals the tip; later calls only replace its text.
        if (this.separateTipText.getVisibility() == View.GONE) {
            this.separateTipText.setVisibility(View.VISIBLE);
        }
        this.separateTipText.setText(msg);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_orderconfirm_dialog);
        // Taps outside do not close the dialog, so a choice is reported through the OK and cancel
        // buttons.
        setCanceledOnTouchOutside(false);
        toastTitleText = findViewById(R.id.tv_toast_title);
        hintText = findViewById(R.id.tv_hint);
        fundAccountTitle = findViewById(R.id.qs_title);
        tradeTypeTitle = findViewById(R.id.tv_account_title);
        productCodeTitle = findViewById(R.id.pb_title);
        productNameTitle = findViewById(R.id.tv_dirTitle);
        amountTitle = findViewById(R.id.tv_code_title);
        mcTitleText = findViewById(R.id.tv_mc_title);
        taxTitleText = findViewById(R.id.tax_title);
        fundAccountText = findViewById(R.id.tv_qs);
        productCodeText = findViewById(R.id.tv_pb);
        currencyText = findViewById(R.id.tv_money_type);
        cfTypeText = findViewById(R.id.tv_cf_type);
        cfPriceText = findViewById(R.id.tv_cf_price);
        directionText = findViewById(R.id.tv2);
        orderTypeText = findViewById(R.id.tv4);
        feeDetailText = findViewById(R.id.tv5);
        amountSumText = findViewById(R.id.tv6);
        feeValueText = findViewById(R.id.tv7);
        volumeText = findViewById(R.id.tv8);
        amountValueText = findViewById(R.id.tv9);
        taxFeeText = findViewById(R.id.tv10);
        tradeFeeText = findViewById(R.id.tv11);
        row7Layout = findViewById(R.id.rl7);
        row8Layout = findViewById(R.id.rl8);
        row9Layout = findViewById(R.id.rl9);
        row10Layout = findViewById(R.id.rl10);
        row11Layout = findViewById(R.id.rl11);
        row12Layout = findViewById(R.id.rl12);
        cfTypeLayout = findViewById(R.id.rl_cf_type);
        cfPriceLayout = findViewById(R.id.rl_cf_price);
        // This must come after the row and cf layouts are found, because it changes their
        // visibility and labels.
        updateLayoutVisibility();
        toastTitleText.setText(title);
        okButton = findViewById(R.id.btn_toast_ok);
        cancelButton = findViewById(R.id.btn_toast_no);
        separateTipText = findViewById(R.id.tvSeparateTip);
        okButton.setHeight(5);
        // dismiss runs before the callback in both buttons; a null callback just closes the
        // dialog.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }
    /**
     * Simple mode relabels the rows and hides rows 7–12, and otherwise broker 101 only
     * relabels the tax title. The cf rows then follow mode, and setSubType may change them later.
     * Broker 221 hides rows 10 and 11 last, so it overrides the earlier choices.
     */
    private void updateLayoutVisibility() {
        if (isSimpleMode) {
            fundAccountTitle.setText("资金账号：");
            tradeTypeTitle.setText("交易类型：");
            productCodeTitle.setText("产品代码：");
            productNameTitle.setText("产品名称：");
            amountTitle.setText("认购份额：");
            row7Layout.setVisibility(View.GONE);
            row8Layout.setVisibility(View.GONE);
            row9Layout.setVisibility(View.GONE);
            row10Layout.setVisibility(View.GONE);
            row11Layout.setVisibility(View.GONE);
            row12Layout.setVisibility(View.GONE);
        } else if (app.brokerId == 101) {
            taxTitleText.setText("参考税费佣金：");
        }
        if (mode == 1) {
            cfPriceLayout.setVisibility(View.VISIBLE);
            cfTypeLayout.setVisibility(View.VISIBLE);
        } else {
            cfPriceLayout.setVisibility(View.GONE);
            cfTypeLayout.setVisibility(View.GONE);
        }
        if (QLHKMobileApp.getInstance().brokerId == 221) {
            row10Layout.setVisibility(View.GONE);
            row11Layout.setVisibility(View.GONE);
        }
    }

    public void setFeeDetail(String msg) {
        feeDetailText.setText(msg);
    }
    /**
     * simpleMode selects the simple layout with subscription labels.
     */
    public OrderConfirDialog(Context context, String title, boolean simpleMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
        isSimpleMode = simpleMode;
    }

    /**
     * mode 1 shows the cf type and cf price rows when the dialog is created; any other value hides
     * them.
     */
    public OrderConfirDialog(Context context, String title, int mode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
        this.mode = mode;
    }

    public void bindOrder(TradeOrderBean orderBean) {
        // Both titles embed the fund direction; for example, fundDir "申购" gives "申购费用：" and
        // "预估申购金额：". orderTypeText is filled with the stock name here.
        amountTitle
                .setText(String.format("%s费用：", orderBean.fundDir));
        mcTitleText
                .setText(String.format("预估%s金额：", orderBean.fundDir));
        fundAccountText.setText(orderBean.zjzh);
        directionText.setText(orderBean.fundDir);
        productCodeText.setText(orderBean.stockCode);
        orderTypeText.setText(orderBean.stockName);
        // The fee and the currency are combined into one string; for example, fee "12.5" with
        // moneyType "HKD" gives "12.5(HKD)（费将从账户中扣除）".
        feeDetailText.setText(new StringBuilder()
                .append(orderBean.fee)
                .append(String.format("(%s)（费将从账户中扣除）",
                        orderBean.moneyType)).toString());
        amountSumText.setText(new StringBuilder()
                .append(orderBean.amountSum)
                .append(String.format("(%s)（以基金公司确认为准）",
                        orderBean.moneyType)).toString());
        // The hint is made visible only when hintMsg has text; otherwise it keeps its current
        // visibility.
        if (!TextUtils.isEmpty(orderBean.hintMsg)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText((new StringBuilder())
                    .append("备注：")
                    .append(orderBean.hintMsg)
                    .append("\n确认委托吗?").toString());
        }
    }
    public void setFundDirection(String direction) {
        directionText.setText(direction);
    }

    public void setEstimate(boolean naValue, float fee, double amount) {
        // naValue true shows "--" for both values. Otherwise the fee shows as the raw float
        // string, and the amount is thousands-formatted with the true flag.
        if (naValue) {
            feeValueText.setText("--");
            amountValueText.setText("--");
        } else {
            feeValueText.setText(String.valueOf(fee));
            amountValueText.setText(DigitFormatUtil.formatThousands(String
                    .valueOf(amount), true));
        }
    }

    public void setVolume(long volume) {
        // The volume is formatted with the false flag, unlike the fee and amount values, which
        // pass true.
        volumeText.setText(DigitFormatUtil.formatThousands(String
                .valueOf(volume), false));
    }

    public void setStockInfo(String fundAccount, String stockCode,
                      String currency) {
        fundAccountText.setText(fundAccount);
        // An empty stock code hides the code title and value. Nothing here shows them again, and
        // the text is still set.
        if (TextUtils.isEmpty(stockCode)) {
            productCodeTitle.setVisibility(View.GONE);
            productCodeText.setVisibility(View.GONE);
        }
        productCodeText.setText(stockCode);
        currencyText.setText(HkTradeGlobalUtil.getCurrencyCode(currency));
    }

    public void setFeeInfo(OrderFeeBean feeBean, double orderPrice,
                    String entrustBs) {
        if (feeBean != null) {
            setTaxFeeText(feeBean.taxFee);
            // For broker 108, the trade fee is calculated from the order price and tax fee.
            // "nt001" and "nt011" pass true and every other direction passes false. A null feeBean
            // shows "--" for both fees.
            if (app.brokerId == 108) {
                if (TextUtils.equals(entrustBs, "nt001")
                        || TextUtils.equals(entrustBs, "nt011")) {
                    setTradeFeeText(DigitFormatUtil.addOrSubtract(String
                            .valueOf(orderPrice), feeBean.taxFee, true));
                } else {
                    setTradeFeeText(DigitFormatUtil.addOrSubtract(String
                            .valueOf(orderPrice), feeBean.taxFee, false));
                }
            } else {
                setTradeFeeText(feeBean.tradeFee);
            }
        } else {
            setTaxFeeText("--");
            setTradeFeeText("--");
        }
    }

    public void setSubType(SubType sub, String totalPayMon) {
        // The cf rows show only when sub, its name and totalPayMon are all non-null and
        // totalPayMon is non-empty. This overrides the choice made from mode at creation.
        if (((sub == null) || (sub.name == null) || (totalPayMon == null))
                || (totalPayMon.isEmpty())) {
            cfTypeLayout.setVisibility(View.GONE);
            cfPriceLayout.setVisibility(View.GONE);
        } else {
            cfTypeLayout.setVisibility(View.VISIBLE);
            cfPriceLayout.setVisibility(View.VISIBLE);
        }
        // The texts update independently of visibility. For example, an empty sub.name with
        // totalPayMon "1000" shows the rows and the price "1000", but the type text keeps its old
        // value.
        if (!TextUtils.isEmpty(totalPayMon)) {
            cfPriceText.setText(totalPayMon);
        }
        if (sub != null && sub.name != null && !sub.name.isEmpty()) {
            cfTypeText.setText(sub.name);
        }
    }

    public void setHintVisible(boolean vis) {
        int brokerId = app.brokerId;
        // Brokers 10024, 103 and 221 ignore this call and keep the current hint visibility.
        if (brokerId != 10024 && brokerId != 103 && brokerId != 221) {
            hintText.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The callback may be null, and it can be set or replaced at any time before a button is
     * tapped.
     */
    public void setCallback(IClickCallBack callback) {
        this.callback = callback;
    }
}
