/*
 * Builds the price-and-quantity part of a trade screen. It holds the price and quantity fields
 * with step buttons, a follow-price chooser, a position-tier chooser, a good-till date field, a
 * conditional-order subview, and configurable rows of account and fee figures. Callers supply
 * market rules through setMinStep, a quote through setStockInfo (which sets stockType, the trading
 * unit, the sell maximum and the default price), the row layout through setBuySellRelateDatas and
 * setBuyBottomShowItems, and account and fee figures through updateBuyInfo and updateFeeInfo.
 * These paths share subType, stockType, priceUnit, amountUnit, isAuctionMode and the row views
 * built by the refresh methods, so setMinStep must come before price stepping or unit lookup.
 * Edits leave through EditChangedListener, and touches and conditional-order events leave through
 * editTouchListener.
 */
package com.obnonia.hktrade.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import cn.feng.skin.manager.util.L;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.BuySellColumnsBean;
import com.obnonia.hktrade.common.jsonbean.BuySellRelateDataBean;
import com.obnonia.hktrade.common.utils.DateChooseManager;
import com.obnonia.hktrade.common.utils.DateUtil;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.EdittextStringUtil;
import com.obnonia.hktrade.common.utils.HKMarketPriceUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.common.utils.PriceUnitPraseUtil;
import com.obnonia.hktrade.common.utils.TradeTextUtil;
import com.obnonia.hktrade.trade.bean.HoldStockInfo;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeItemBean;
import com.obnonia.hktrade.trade.bean.TradeStockBean;
import com.obnonia.hktrade.trade.bean.UsPriceUnitBean;
import com.obnonia.hktrade.trade.view.ITradeCodeInputView;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.hktrade.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 交易页价格数量View
 */

public class PriceAmountView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PriceAmountView";

    private Context mContext;
    private EditText et_price, et_amount;
    private TextView tv_price_title, tv_price_unit, tv_amount_unit;
    private ImageView iv_price_reduce, iv_price_add, iv_follow, iv_amount_reduce,
            iv_amount_add, iv_freight;
    private LinearLayout ll1, ll_left, ll_right;
    private TextView buy_order_money;
    /**
     * Buy-side rows created by refreshBuyColumns from the configured column keys. Each one stays
     * null until its key appears, and every setter null-checks it. If a key appears in both column
     * lists, the field ends up pointing at the right-hand view.
     */
    private TradeRelatedView tradeRelateComAvailableMoney, tradeRelateComCashAvailable, tradeRelateComMarginableValue, tradeRelateStockCount, tradeRelateFee, tradeRelateBuyOrderMoney;//买入页数据
    private PriceChooseDialog priceDialog;
    private AmountChooseDialog amountDialog;
    private TradeBuyInfoBean buyInfo;
    /**
     * Sell-side rows created by refreshSellColumns. The text of tradeRelateHoldStockCount is read
     * back as the sellable maximum by getMaxQuantity and adjustAmountByHold.
     */
    private TradeRelatedView tradeRelateHoldStockCount, tradeRelateSellOrderMoney, tradeRelateFeeFee, tradeRelateFeeTax;//卖出页数据
    /**
     * In change-order mode, the first fee that updateFeeInfo receives is cached here, and later
     * available-money figures add it back. reset and resetAll clear the flag so the next load
     * caches again.
     */
    private boolean hasFeeLoaded;
    private String cachedTradeFee;
    /**
     * Follow-price modes in a fixed order: index 0 is id 1 (manual price), then id 2 latest, id 3
     * buy-one, id 4 sell-one. Code picks modes by index, for example subTypes.get(2) for buy-one,
     * so the order built in initData must not change.
     */
    private List<SubType> subTypes = new ArrayList<>();
    /**
     * Four position tiers: full, 1/2, 1/3 and 1/4. Each value is a thousands-formatted quantity
     * string, and "0" marks a tier too small to trade; updateFreightState counts the tiers above
     * zero.
     */
    private List<TradeItemBean> itemBeans = new ArrayList<>();
    /**
     * Current follow mode. Id 1 keeps whatever price is typed; ids 2 to 4 let setEmprice overwrite
     * the price from each new quote.
     */
    private SubType subType;
    /**
     * Market rules given by setMinStep. firstSource on each bean decides whether the price step or
     * trading unit comes from the quote, from the config value, or (for price steps only) from a
     * price-dependent table.
     */
    private MarketTagBean.MinStepBean minStepBean;
    private MarketTagBean.MinTradeBean minTradeBean;
    private TradeStockBean tradeStock;
    private StockInfo stockInfo;
    private int stockType;//0-数据未加载，1-TradeStockBean数据，2-StockInfo数据
    private BuySellRelateDataBean relateData;
    private boolean freightEnabled;//仓位按钮是否可以点击
    private boolean followEnabled;//跟价按钮是否可以点击
    private List<HoldStockInfo> holdStockList;//持仓列表

    /**
     * 当前可用资金
     */
    private String cashAvailable;//资金可用
    /**
     * Order type string tested through OrderTypeUtil (buy, sell, HK stock, auction types). It is
     * set by setQuotationInfoAndTradeType or setQuickTradeType.
     */
    private String quickTradeType;
    private boolean isChangeOrder;//是否是改单
    private boolean isFinanceAccount;//是否为融资账户
    private LinearLayout ll_time;
    private EditText tv_time_choose;

    /**
     * Touching the price field drops any follow mode back to manual, so the next quote no longer
     * overwrites what the user types. Returning false lets the EditText still take focus and place
     * the cursor.
     */
    private OnTouchListener priceTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (subType.id != 1) {
                tv_price_title.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
                tv_price_title.setText("价格");
                subType = subTypes.get(0);
            }

            if (editTouchedListener != null) {
                editTouchedListener.onPriceTouched((EditText) v);
            }
            return false;
        }
    };
    /**
     * Only forwards the touch. Returning false keeps the field's normal focus and cursor handling.
     */
    private OnTouchListener amountTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            if (editTouchedListener != null) {
                editTouchedListener.onAmountTouched((EditText) v);
            }
            return false;
        }
    };
    /**
     * 当前市场类型
     */
    private int marketType;
    /**
     * Currency code passed to every money display. It comes from a matching holding, from
     * secondBuyInfo, or from setMoneyType.
     */
    private String moneyType;
    /**
     * Once set by enableDarkPool it is never cleared here. It unlocks the price step buttons and
     * makes setEmprice and setGuoyuanPrice take their first-load branch on every quote.
     */
    private boolean isDarkPool;
    /**
     * Caps the sell-maximum refresh at three calls per load. It is reset by reset, resetAll and
     * resetSellRetryCount, and also when the holdings list is empty, so a later call can try
     * again.
     */
    private int sellRetryCount;
    private int maxPriceLength = 8;//初始设置最大8位
    private int maxAmountLength = 15;//初始设置最大15位
    private BuySellConditionsView conditionsView;//条件单


    /**
     * Called once from initView. Each call to setEditMaxLength replaces the field's whole filter
     * array.
     */
    private void applyInputLengthLimits() {
        setEditMaxLength(et_price, maxPriceLength);
        setEditMaxLength(et_amount, maxAmountLength);
    }

    private void refreshBuyColumns() {
        ll_left.removeAllViews();
        ll_right.removeAllViews();

        // ll1 is shown only when the first left column key is "H". An empty or null left list
        // leaves ll1 as it was.
        if (leftColumnList != null && !leftColumnList.isEmpty()) {
            if (leftColumnList.get(0).getNo().equals("H")) {
                ll1.setVisibility(View.VISIBLE);
            } else {
                ll1.setVisibility(View.GONE);
            }
            for (BuySellColumnsBean bean : leftColumnList) {

                if (bean.getNo().equals("A")) {
                    tradeRelateComAvailableMoney = new TradeRelatedView(mContext);
                    tradeRelateComAvailableMoney.init(bean.getName(), "--", false, "", true, "");
                    ll_left.addView(tradeRelateComAvailableMoney);

                } else if (bean.getNo().equals("B")) {
                    tradeRelateComCashAvailable = new TradeRelatedView(mContext);
                    tradeRelateComCashAvailable.init(bean.getName(), "--", false, "", true, "");
                    ll_left.addView(tradeRelateComCashAvailable);

                } else if (bean.getNo().equals("C")) {
                    tradeRelateComMarginableValue = new TradeRelatedView(mContext);
                    tradeRelateComMarginableValue.init(bean.getName(), "--", false, "", true, "");
                    ll_left.addView(tradeRelateComMarginableValue);

                } else if (bean.getNo().equals("D")) {
                    tradeRelateStockCount = new TradeRelatedView(mContext);
                    tradeRelateStockCount.init(bean.getName(), "--", false, "", false, "");
                    ll_left.addView(tradeRelateStockCount);

                } else if (bean.getNo().equals("I")) {
                    tradeRelateFee = new TradeRelatedView(mContext);
                    tradeRelateFee.init(bean.getName(), "--", true, "", true, "");
                    ll_left.addView(tradeRelateFee);

                } else if (bean.getNo().equals("G")) {

                    tradeRelateBuyOrderMoney = new TradeRelatedView(mContext);
                    tradeRelateBuyOrderMoney.init(bean.getName(), "--", true, "", true, "");
                    ll_left.addView(tradeRelateBuyOrderMoney);
                }
            }
        }

        // Same key mapping as the left side, but right-aligned. A key listed on both sides makes
        // the field reference this right-hand view, so later updates reach only this one.
        if (rightColumnList != null && !rightColumnList.isEmpty()) {
            for (BuySellColumnsBean bean : rightColumnList) {

                if (bean.getNo().equals("A")) {
                    tradeRelateComAvailableMoney = new TradeRelatedView(mContext);
                    tradeRelateComAvailableMoney.setTvGravityRight();
                    tradeRelateComAvailableMoney.init(bean.getName(), "--", false, "", true, "");
                    ll_right.addView(tradeRelateComAvailableMoney);

                } else if (bean.getNo().equals("B")) {
                    tradeRelateComCashAvailable = new TradeRelatedView(mContext);
                    tradeRelateComCashAvailable.setTvGravityRight();
                    tradeRelateComCashAvailable.init(bean.getName(), "--", false, "", true, "");
                    ll_right.addView(tradeRelateComCashAvailable);

                } else if (bean.getNo().equals("C")) {
                    tradeRelateComMarginableValue = new TradeRelatedView(mContext);
                    tradeRelateComMarginableValue.setTvGravityRight();
                    tradeRelateComMarginableValue.init(bean.getName(), "--", false, "", true, "");
                    ll_right.addView(tradeRelateComMarginableValue);

                } else if (bean.getNo().equals("D")) {
                    tradeRelateStockCount = new TradeRelatedView(mContext);
                    tradeRelateStockCount.setTvGravityRight();
                    tradeRelateStockCount.init(bean.getName(), "--", false, "", false, "");
                    ll_right.addView(tradeRelateStockCount);

                } else if (bean.getNo().equals("I")) {
                    tradeRelateFee = new TradeRelatedView(mContext);
                    tradeRelateFee.setTvGravityRight();
                    tradeRelateFee.init(bean.getName(), "--", true, "", true, "");
                    ll_right.addView(tradeRelateFee);

                } else if (bean.getNo().equals("G")) {

                    tradeRelateBuyOrderMoney = new TradeRelatedView(mContext);
                    tradeRelateBuyOrderMoney.setTvGravityRight();
                    tradeRelateBuyOrderMoney.init(bean.getName(), "--", true, "", true, "");
                    ll_right.addView(tradeRelateBuyOrderMoney);
                }
            }
        }


    }

    /**
     * Consumed by setGuoyuanPrice and setEmprice, which both set it false. It is set true again by
     * reset, resetAll, and by setQuotationInfoAndTradeType when leaving auction mode with no
     * price.
     */
    private boolean isFirstLoad = true;//首次加载标识
    private boolean isAuctionMode;//是否为竞价模式
    private EditChangedListener editChangedListener;
    private Activity activity;
    private ITradeCodeInputView iTradeCodeInputView;
    /**
     * Used both as the step for the quantity buttons and as the rounding base in
     * setTradeAmount(long). setTradeAmountUnit replaces it from the quote or the config, and
     * setTradeAmountUnitUS forces it to 1.
     */
    private int amountUnit = 100;//最小交易单位
    /**
     * Price step as a decimal string, passed to DigitFormatUtil and the conditional-order view. It
     * stays null until setPriceUnit, enableDarkPool or setPriceStepUnit assigns it.
     */
    private String priceUnit;//价格步长单位
    /**
     * Number of decimals used when a long price is turned into text for non-HK order types.
     * setPriceDots ignores values below 1.
     */
    private int priceDots = 2;

    private boolean isQuickLongClick = false;//快速下单长按
    private View dateAnchorView;


    /**
     * Both callbacks fire from afterTextChanged, so programmatic setText calls and the amount
     * reformatting pass also trigger them, not just typing.
     */
    public interface EditChangedListener {
        void onPriceChanged(String price);

        void onAmountChanged(String amount);
    }

    public void setEditChangedListener(EditChangedListener editChangedListener) {
        this.editChangedListener = editChangedListener;
    }

    /**
     * Receives field touches and forwards the conditional-order subview's events. It may stay
     * null; every call is null-checked.
     */
    private editTouchListener editTouchedListener;

    public interface editTouchListener {

        void onPriceTouched(EditText editText);

        void onAmountTouched(EditText editText);

        //自定义条件单相关通知
        void onSubTypeSelected(SubType subType);

        void onPriceSelected(String price);

        void onConditionEditSelected(EditText editText);
    }

    public void setEditTouchedListener(PriceAmountView.editTouchListener listener) {
        editTouchedListener = listener;
    }


    public PriceAmountView(Context context) {

        this(context, null);
    }

    /**
     * Order matters: initView must find the views before setListener wires them, and initData must
     * set subType before any touch or quote reads subType.id.
     */
    public PriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        setListener();
        initData();
    }

    /**
     * Inflates the layout into this LinearLayout and caches the child views.
     * applyInputLengthLimits runs last because it needs et_price and et_amount.
     */
    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.ql_view_new_trade_price_amount, this, true);
        et_price = findViewById(R.id.et_price);
        et_amount = findViewById(R.id.et_amount);
        tv_price_title = findViewById(R.id.tv_price_title);
        iv_price_reduce = findViewById(R.id.iv_price_reduce);
        iv_price_add = findViewById(R.id.iv_price_add);
        iv_follow = findViewById(R.id.iv_follow);
        tv_price_unit = findViewById(R.id.tv_price_unit);
        iv_amount_reduce = findViewById(R.id.iv_amount_reduce);
        iv_amount_add = findViewById(R.id.iv_amount_add);
        iv_freight = findViewById(R.id.iv_freight);
        tv_amount_unit = findViewById(R.id.tv_amount_unit);
        ll1 = findViewById(R.id.ll1);
        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);
        buy_order_money = findViewById(R.id.buy_order_money);
        //初始化时间选择view
        tv_time_choose = findViewById(R.id.tv_time_choose);
        // TYPE_NULL keeps the keyboard from opening; the date is chosen through the picker opened
        // in onClick instead.
        tv_time_choose.setInputType(InputType.TYPE_NULL);
        ll_time = findViewById(R.id.ll_time);
        conditionsView = findViewById(R.id.condition_view);
        applyInputLengthLimits();
    }

    /**
     * Both fields get a TextWatcher and a touch listener. The conditional-order subview reports
     * back through conditionTouchListener.
     */
    private void setListener() {
        iv_price_reduce.setOnClickListener(this);
        iv_price_add.setOnClickListener(this);
        iv_follow.setOnClickListener(this);
        iv_amount_reduce.setOnClickListener(this);
        iv_amount_add.setOnClickListener(this);
        iv_freight.setOnClickListener(this);
        tv_time_choose.setOnClickListener(this);
        et_price.addTextChangedListener(priceWatcher);
        et_amount.addTextChangedListener(amountWatcher);
        et_price.setOnTouchListener(priceTouchListener);
        et_amount.setOnTouchListener(amountTouchListener);
        conditionsView.setTouchedListener(conditionTouchListener);
    }

    /**
     * Tier values start at "0", so the position button stays disabled until setFreightDatas fills
     * real quantities.
     */
    private void initData() {
        subTypes.add(new SubType("指定价", 1));
        subTypes.add(new SubType("跟最新", 2));
        subTypes.add(new SubType("跟买一", 3));
        subTypes.add(new SubType("跟卖一", 4));

        subType = subTypes.get(0);

        TradeItemBean item1 = new TradeItemBean();
        item1.title = "全仓";
        item1.value = "0";
        TradeItemBean item2 = new TradeItemBean();
        item2.title = "1/2仓";
        item2.value = "0";
        TradeItemBean item3 = new TradeItemBean();
        item3.title = "1/3仓";
        item3.value = "0";
        TradeItemBean item4 = new TradeItemBean();
        item4.title = "1/4仓";
        item4.value = "0";

        itemBeans.add(item1);
        itemBeans.add(item2);
        itemBeans.add(item3);
        itemBeans.add(item4);

    }

    /**
     * Dispatches on view id: price step, follow chooser, quantity step, position chooser and date
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_price_reduce) {
            //价格-
            if ((marketType != 3)
                    && (marketType != 4)
                    && (stockType == 0 || isAuctionMode)
                    && !isDarkPool) {
                // Price stepping is blocked unless the market type is 3 or 4, or dark pool is on,
                // or a quote is loaded (stockType not 0) and auction mode is off.
                return;
            }

            String priceStr = et_price.getText().toString();
            // Reducing an empty price does nothing, while adding treats empty as "0" below.
            if (TextUtils.isEmpty(priceStr)) {
                return;
            }

            // Stops when the price compares at or below one step, so the minus button never takes
            // the price to zero or below through this path.
            if (DigitFormatUtil.comparePrice(priceStr, priceUnit) == -1 || DigitFormatUtil.comparePrice(priceStr, priceUnit) == 0) {
                return;
            }
            // A manual step switches back to manual mode. Otherwise the next quote under a follow
            // mode would overwrite the stepped price.
            if (subType.id != 1) {

                tv_price_title.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
                tv_price_title.setText("价格");
                subType = subTypes.get(0);
            }
            adjustPrice(priceStr, false);

        } else if (v.getId() == R.id.iv_price_add) {
            //价格+
            if ((marketType != 3)
                    && (marketType != 4)
                    && (stockType == 0 || isAuctionMode)
                    && !isDarkPool) {
                // Same gate as the minus button.
                return;
            }

            String priceStr = et_price.getText().toString();
            if (TextUtils.isEmpty(priceStr)) {
                // Treating empty as "0" lets the first press start stepping up from zero.
                priceStr = "0";
            }

            if (subType.id != 1) {
                tv_price_title.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
                tv_price_title.setText("价格");
                subType = subTypes.get(0);
            }
            adjustPrice(priceStr, true);

        } else if (v.getId() == R.id.iv_follow) {
            //跟价
            if (followEnabled) {
                // followEnabled is false until a quote loads and always false in auction mode, so
                // the chooser cannot open then.
                showPriceChooser();
            }

        } else if (v.getId() == R.id.iv_amount_reduce) {
            //数量-
            if (isAuctionMode && OrderTypeUtil.isAuctionTradeType(quickTradeType)) {
                // Auction order types step by whole units with a floor of one unit and no upper
                // cap.
                adjustAmountByUnit(DigitFormatUtil.removeComma(et_amount.getText().toString()), false);

            } else if (OrderTypeUtil.isSell(quickTradeType)) { //卖出
                // Selling steps only when a positive sellable quantity is shown, so no holding
                // means no change.
                if (getMaxQuantity(quickTradeType) > 0) {
                    adjustAmountByHold(DigitFormatUtil.removeComma(et_amount.getText().toString()), false);
                }

            } else { //买入或其他

                // Buying steps only once a trade code has been entered; with no code view
                // registered, nothing happens.
                if (iTradeCodeInputView != null && !iTradeCodeInputView.isTradeCodeEmpty()) {
                    adjustAmountByHold(DigitFormatUtil.removeComma(et_amount.getText().toString()), false);
                }
            }

        } else if (v.getId() == R.id.iv_amount_add) {
            //数量+
            if (isAuctionMode && OrderTypeUtil.isAuctionTradeType(quickTradeType)) {
                // Same three-way split as the minus button.
                adjustAmountByUnit(DigitFormatUtil.removeComma(et_amount.getText().toString()), true);

            } else if (OrderTypeUtil.isSell(quickTradeType)) { //卖出
                if (getMaxQuantity(quickTradeType) > 0) {
                    adjustAmountByHold(DigitFormatUtil.removeComma(et_amount.getText().toString()), true);
                }

            } else { //买入或其他
                if (iTradeCodeInputView != null && !iTradeCodeInputView.isTradeCodeEmpty()) {
                    adjustAmountByHold(DigitFormatUtil.removeComma(et_amount.getText().toString()), true);
                }
            }

        } else if (v.getId() == R.id.iv_freight) {
            //仓位
            if (freightEnabled) {
                // freightEnabled is set by updateFreightState and needs at least two non-zero
                // tiers.
                showAmountChooser();
            }

        } else if (v.getId() == R.id.tv_time_choose) {
            // Needs setActivityInfo first for the activity and anchor. The field shows the chosen
            // day in year-month-day Chinese form, and the tag keeps the value that
            // getStrategyGTDTime returns.
            DateChooseManager.showDatePicker(activity, dateAnchorView, (year, month, day) -> {
                String showChooseTime = year + "年" + month + "月" + day + "日";
                tv_time_choose.setText(showChooseTime);
                tv_time_choose.setTag(year + month + day);
            });

        }
    }

    /**
     * Blank or whitespace-only text counts as empty. getOrderMoney uses this to return 0.
     */
    public boolean isAmountEmpty() {
        return TextUtils.isEmpty(et_amount.getText().toString().trim());
    }

    public boolean isPriceEmpty() {
        return TextUtils.isEmpty(et_price.getText().toString().trim());
    }

    /**
     * 重置报价类型
     */
    public void resetPriceType() {
        // Only the title, its colour and subType change; the price text stays as it is.
        if (subType.id != 1) {
            tv_price_title.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
            tv_price_title.setText("价格");
            subType = subTypes.get(0);
        }
    }

    /**
     * Clears inputs and displayed figures for a new stock while keeping the current currency.
     * Unlike resetAll, it leaves the conditional-order subview untouched.
     */
    public void reset() {
        isFirstLoad = true;
        sellRetryCount = 0;
        // In auction mode the price field holds the "----" placeholder rather than being blank.
        if (isAuctionMode) {
            et_price.setText("----");
        } else {
            et_price.setText("");
        }
        et_amount.setText("");
        setIvFollowBg(false);
        setIvFreightBg(false);
        if (itemBeans != null) {
            for (TradeItemBean bean : itemBeans) {
                bean.value = "0";
            }
        }
        // stockType 0 makes setNowPrice and the buy/sell-one helpers write nothing, and blocks
        // price stepping for market types other than 3 and 4.
        stockType = 0;
        tv_price_unit.setText("");
        tv_amount_unit.setText("");
        resetPriceType();
        hasFeeLoaded = false;
        TradeTextUtil.setMoneyText(buy_order_money, "--", moneyType, "", false);
        if (tradeRelateBuyOrderMoney != null)
            tradeRelateBuyOrderMoney.setValue("--", moneyType, "");
        if (tradeRelateFee != null)
            tradeRelateFee.setValue("--", moneyType, "");
        if (tradeRelateComAvailableMoney != null)
            tradeRelateComAvailableMoney.setValue("--", moneyType, "");
        if (tradeRelateComCashAvailable != null)
            tradeRelateComCashAvailable.setValue("--", moneyType, "");
        if (tradeRelateComMarginableValue != null)
            tradeRelateComMarginableValue.setValue("--", moneyType, "");
        if (tradeRelateStockCount != null)
            tradeRelateStockCount.setValue("--", moneyType, "");
        if (tradeRelateFeeTax != null)
            tradeRelateFeeTax.setValue("--", moneyType, "");
        if (tradeRelateSellOrderMoney != null)
            tradeRelateSellOrderMoney.setValue("--", moneyType, "");
        if (tradeRelateHoldStockCount != null)
            tradeRelateHoldStockCount.setValue("--", moneyType, "");
        if (tradeRelateFeeFee != null)
            tradeRelateFeeFee.setValue("--", moneyType, "");
    }

    /**
     * 重置条件单选择，弹框条件单需要重置
     */
    public void resetAll(boolean cleanConditionShow) {
        // Same clearing as reset, but it also tells the conditional-order subview there is no
        // quote, optionally clears its choice, and blanks the currency on every money row.
        isFirstLoad = true;
        sellRetryCount = 0;
        if (isAuctionMode) {
            et_price.setText("----");
        } else {
            et_price.setText("");
        }
        et_amount.setText("");
        setIvFollowBg(false);
        setIvFreightBg(false);
        if (itemBeans != null) {
            for (TradeItemBean bean : itemBeans) {
                bean.value = "0";
            }
        }
        stockType = 0;
        conditionsView.setHqData(stockType);
        tv_price_unit.setText("");
        tv_amount_unit.setText("");
        resetPriceType();
        if (cleanConditionShow) {
            conditionsView.setResetChoose();
        }
        hasFeeLoaded = false;
        TradeTextUtil.setMoneyText(buy_order_money, "--", "", "", false);
        if (tradeRelateBuyOrderMoney != null)
            tradeRelateBuyOrderMoney.setValue("--", "", "");
        if (tradeRelateFee != null)
            tradeRelateFee.setValue("--", "", "");
        if (tradeRelateComAvailableMoney != null)
            tradeRelateComAvailableMoney.setValue("--", "", "");
        if (tradeRelateComCashAvailable != null)
            tradeRelateComCashAvailable.setValue("--", "", "");
        if (tradeRelateComMarginableValue != null)
            tradeRelateComMarginableValue.setValue("--", "", "");
        if (tradeRelateStockCount != null)
            tradeRelateStockCount.setValue("--", "", "");
        if (tradeRelateFeeTax != null)
            tradeRelateFeeTax.setValue("--", "", "");
        if (tradeRelateSellOrderMoney != null)
            tradeRelateSellOrderMoney.setValue("--", "", "");
        if (tradeRelateHoldStockCount != null)
            tradeRelateHoldStockCount.setValue("--", "", "");
        if (tradeRelateFeeFee != null)
            tradeRelateFeeFee.setValue("--", "", "");
    }

    /**
     * 设置 EditText 最大输入长度
     */
    private void setEditMaxLength(EditText editText, int maxLength) {
        // The field's filter array is replaced by this single LengthFilter, so a filter set
        // elsewhere would be dropped. Negative lengths are ignored.
        if (editText != null && maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * 设置交易需要跟随的价格
     */
    private void setEmprice() {
        // Read as (manual mode and first load) or dark pool. On first load, change orders and
        // quick long-clicks keep the existing text reformatted to priceDots; other loads take the
        // latest price. After the first load, manual mode writes nothing, which keeps the user's
        // price.
        if (subType.id == 1 && isFirstLoad || isDarkPool) {
            isFirstLoad = false;
            if (isChangeOrder || isQuickLongClick) {
                //改单直接取价格显示到页面
                setTradePrice(DigitFormatUtil.formatPrice(et_price.getText().toString(), priceDots, false));

            } else {
                setNowPrice();
            }

        } else if (subType.id == 2) {
            setNowPrice();
        } else if (subType.id == 3) {
            setBuyOnePrice();
        } else if (subType.id == 4) {
            setSellOnePrice();
        }
    }

    /**
     * 设置最新行情价
     */
    private void setNowPrice() {
        // Uses whichever quote bean stockType points at and falls back to the close when the field
        // parses to 0. In auction mode the field reads "----", which parses to 0, so the close is
        // also written.
        if (stockType == 1) {
            setTradePrice(tradeStock.now);
            if (getTradePrice() == 0) {
                setTradePrice(tradeStock.close);
            }
        } else if (stockType == 2) {
            setTradePrice(stockInfo.nowPrice);
            if (getTradePrice() == 0) {
                setTradePrice(stockInfo.closePrice);
            }
        }
    }

    /**
     * HK order types take buy5[0] and return without falling back. Other types take the first bid
     * from the loaded bean and fall back to the latest price when the field parses to 0.
     */
    private void setBuyOnePrice() {
        if (stockType == 1) {
            if (OrderTypeUtil.isHkStock(quickTradeType)) { //取买卖5字段，不回退到最新价
                setTradePrice(tradeStock.buy5[0]);
                return;
            } else {
                setTradePrice(tradeStock.tenBuyprice[0]);
            }
        } else if (stockType == 2) {
            setTradePrice(stockInfo.buyPrice1);
        }
        if (getTradePrice() == 0) {
            setNowPrice();
        }
    }

    /**
     * Mirror of setBuyOnePrice using the first ask.
     */
    private void setSellOnePrice() {
        if (stockType == 1) {
            if (OrderTypeUtil.isHkStock(quickTradeType)) { //取买卖5字段，不回退到最新价
                setTradePrice(tradeStock.sell5[0]);
                return;
            } else {
                setTradePrice(tradeStock.tenSellprice[0]);
            }
        } else if (stockType == 2) {
            setTradePrice(stockInfo.sellPrice1);
        }
        if (getTradePrice() == 0) {
            setNowPrice();
        }
    }

    /**
     * Moves the price one step up or down. A null minStepBean or empty text does nothing.
     * firstSource 2 picks by market: market 9 steps by priceUnit when Spread is 1, or through the
     * scaled HK step table otherwise; markets 32, 33, 34 and 36 step by priceUnit; any other
     * market does nothing. Any firstSource other than 2 always steps by priceUnit.
     */
    private void adjustPrice(String priceStr, boolean isAdd) {
        if (minStepBean == null) {
            return;
        }
        if (!priceStr.isEmpty()) {

            if (minStepBean.firstSource == 2) { //2字段
                if (marketType == 9) {
                    if (QLHKMobileApp.getInstance().accountInfo.mBasicInfo.Spread == 1) {
                        String changePriceStr;
                        try {
                            changePriceStr = DigitFormatUtil.addOrSubtract(priceStr, priceUnit, isAdd);
                        } catch (NumberFormatException e) {
                            // An unparsable price turns the result into "0" rather than leaving
                            // the field unchanged.
                            changePriceStr = "0";
                            L.e(TAG, "858");
                        }
                        setTradePrice(DigitFormatUtil.alignToUnit(changePriceStr, priceUnit));

                    } else {
                        // The price is scaled to an integer with four decimals, stepped by
                        // HKMarketPriceUtil, then divided back. For example, a stepped value of
                        // 12350 becomes 1.235.
                        int changePrice = 0;
                        try {
                            if (QLHKMobileApp.getInstance().brokerId == 103) {
                                changePrice = DigitFormatUtil.toScaledInt(priceStr, 4);

                            } else {
                                changePrice = DigitFormatUtil.toScaledInt(priceStr, 4);
                            }

                        } catch (NumberFormatException e) {
                            changePrice = 0;
                            L.e(TAG, "859");
                        }

                        double priceDouble = HKMarketPriceUtil.stepPrice(changePrice, isAdd) / 10000d;
                        // Clamped so a step down from the lowest band never writes a negative
                        // price.
                        if (priceDouble < 0) {
                            priceDouble = 0;
                        }

                        // 对价格精度处理
                        setTradePrice(DigitFormatUtil.formatDecimal(3, String.valueOf(priceDouble)));
                    }

                } else if (marketType == 32 || marketType == 33 ||
                        marketType == 34 || marketType == 36) {
                    String changePriceStr;
                    try {
                        changePriceStr = DigitFormatUtil.addOrSubtract(priceStr, priceUnit, isAdd);
                    } catch (NumberFormatException e) {
                        changePriceStr = "0";
                        L.e(TAG, "858");
                    }
                    setTradePrice(DigitFormatUtil.alignToUnit(changePriceStr, priceUnit));

                }
            } else {
                String changePriceStr;
                try {
                    changePriceStr = DigitFormatUtil.addOrSubtract(priceStr, priceUnit, isAdd);
                } catch (NumberFormatException e) {
                    changePriceStr = "0";
                    L.e(TAG, "858");
                }
                setTradePrice(DigitFormatUtil.alignToUnit(changePriceStr, priceUnit));
            }
        }
    }

    /**
     * Steps the quantity by amountUnit with a floor of one unit. With unit 100 and text "250",
     * minus gives 150, which setTradeAmount(long) rounds down to 100. On empty text, plus gives
     * one unit and minus writes 0. Unparsable text counts as 0, so either button gives one unit.
     */
    private void adjustAmountByUnit(String amountStr, boolean add) {
        long orderNum = 0;
        long newAmount;
        if (amountStr.length() > 0) {
            try {
                orderNum = Long.valueOf(amountStr);
            } catch (NumberFormatException e) {
                L.e(TAG, "700");
            }
            if (add) {
                newAmount = orderNum + amountUnit;
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else {
                    setTradeAmount(newAmount);
                }
            } else {
                newAmount = orderNum - amountUnit;
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else {
                    setTradeAmount(newAmount);
                }
            }
        } else {
            if (add) {
                setTradeAmount(amountUnit);
            } else {
                setTradeAmount(0L);
            }
        }
    }


    /**
     * Empty text: plus writes one unit, minus does nothing. Buy types only get the one-unit floor.
     * Any type that isBuy rejects is also capped at the shown sellable count. With unit 100,
     * sellable "1,050" and amount 1000, plus gives 1100, is capped to 1050, and setTradeAmount
     * then rounds that down to 1000.
     */
    private void adjustAmountByHold(String amountStr, boolean add) {
        if (TextUtils.isEmpty(amountStr)) {
            if (add) {
                setTradeAmount(amountUnit);
            }
            return;
        } else if (!amountStr.isEmpty()) {
            long orderNum = 0;
            try {
                orderNum = Long.valueOf(amountStr);
                QlgLog.debug(TAG, "amount: " + orderNum);
            } catch (NumberFormatException e) {
                L.e(TAG, "600");
            }
            long newAmount;
            if (add) {
                newAmount = orderNum + amountUnit;
            } else {
                newAmount = orderNum - amountUnit;
            }

            //买入
            if (OrderTypeUtil.isBuy(quickTradeType)) {
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else {
                    setTradeAmount(newAmount);
                }
                //非买入时不超过可卖数量
            } else {
                if (newAmount < amountUnit) {
                    setTradeAmount(amountUnit);
                } else if (newAmount >= Long.valueOf(DigitFormatUtil.removeComma(tradeRelateHoldStockCount.getValue()))) {
                    setTradeAmount(Long.parseLong(DigitFormatUtil.removeComma(tradeRelateHoldStockCount.getValue())));
                } else {
                    setTradeAmount(newAmount);
                }
            }
        }
    }


    /**
     * Empty text, or text containing "-" (such as the "--" and "----" placeholders), is ignored so
     * it cannot overwrite the field. The cursor goes to the end, and the step is recomputed
     * because tiered step tables depend on the price.
     */
    public void setTradePrice(String priceStr) {
        L.i(TAG, "setTradePrice" + priceStr);
        if (TextUtils.isEmpty(priceStr)) {
            return;
        } else if (priceStr.contains("-")) {
            return;
        }

        if (isAuctionMode) {
            et_price.setText("----");
        } else {
            et_price.setText(priceStr);
        }
        et_price.setSelection(et_price.getText().toString().length());
        setPriceStepUnit();
    }

    /**
     * Zero writes "0.0" even in auction mode, where other prices show "----". HK order types
     * format with tradeStock.priceTimes and three decimals, so a TradeStockBean must be loaded for
     * them. Other types use priceDots for both arguments.
     */
    public void setTradePrice(long price) {
        L.i(TAG, "setTradePrice" + price);
        if (price == 0) {
            et_price.setText("0.0");
            et_price.setSelection(et_price.getText().toString().length());
            setPriceStepUnit();

        } else {
            String priceStr;

            if (OrderTypeUtil.isHkStock(quickTradeType)) { //保留三位小数
                priceStr = NumConverter.toDecimalString(price, tradeStock.priceTimes, 3);

            } else {
                priceStr = NumConverter.toDecimalString(price, priceDots, priceDots);
            }

            if (isAuctionMode) {
                et_price.setText("----");
            } else {
                et_price.setText(priceStr);
            }
            et_price.setSelection(et_price.getText().toString().length());
            setPriceStepUnit();
        }
    }

    /**
     * Empty or unparsable text, such as "----" in auction mode, returns 0. Float keeps about seven
     * significant digits.
     */
    public float getTradePrice() {
        float price = 0;
        if (TextUtils.isEmpty(et_price.getText().toString())) {
            return price;
        }
        try {
            price = Float.parseFloat(et_price.getText().toString());
        } catch (NumberFormatException e) {
            L.i(TAG, "NumberFormatException:getTradePrice:" + et_price.getText().toString());
        }
        return price;
    }


    public String getTradePriceStr() {
        return et_price.getText().toString();
    }

    /**
     * Commas are removed first, so "1,000" gives 1000. Blank or non-numeric text gives 0.
     */
    public long getTradeAmount() {
        long amount = 0;
        if (TextUtils.isEmpty(et_amount.getText().toString().trim().replaceAll(",", ""))) {
            return amount;
        }
        try {
            amount = Long.parseLong(DigitFormatUtil.removeComma(et_amount.getText().toString()));
        } catch (NumberFormatException e) {
            // 非数字时按0处理
        }
        return amount;
    }

    /**
     * @return 根据订单类型获取最大可交易量（根据卖可卖/买可买获取）
     */
    public long getMaxQuantity(String type) {
        // Buy types read the buyable count row and sell types read the sellable row. A missing
        // row, another order type, empty text or non-numeric text such as "--" all give 0.
        String maxQuantityStr = "";
        if (OrderTypeUtil.isBuy(type)) {
            if (tradeRelateStockCount != null) {
                maxQuantityStr = DigitFormatUtil.removeComma(tradeRelateStockCount.getValue());
            }

        } else if (OrderTypeUtil.isSell(type)) {
            if (tradeRelateHoldStockCount != null) {
                maxQuantityStr = DigitFormatUtil.removeComma(tradeRelateHoldStockCount.getValue());
            }
        }
        if (TextUtils.isEmpty(maxQuantityStr)) {
            return 0;
        }
        try {
            return Long.parseLong(maxQuantityStr);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getTradePriceUnit() {
        return priceUnit;
    }

    public int getTradeAmountUnit() {
        return amountUnit;
    }

    /**
     * 修改 tradeamount 数据
     */
    public void setTradeAmount(String amountStr) {
        // Writes the text as given, with no rounding to the unit. The amount watcher then
        // reformats it with separators.
        L.i(TAG, "setTradeAmount" + amountStr);
        et_amount.setText(amountStr);
        et_amount.setSelection(et_amount.getText().toString().length());
    }

    /**
     * Rounds down to a multiple of amountUnit before formatting. With unit 100, 1234 becomes 1200
     * and shows as "1,200". A unit of 0 or less skips the rounding.
     */
    public void setTradeAmount(long amount) {
        QlgLog.debug(TAG, "setTradeAmount" + amount);
        if (amountUnit > 0
                && !DigitFormatUtil.isMultiple(String.valueOf(amount), String.valueOf(amountUnit))) {
            amount = amount / amountUnit * amountUnit;//取整到交易单位
        }
        Log.i("getQianfeiwei", DigitFormatUtil.formatThousands(String.valueOf(amount), false));
        et_amount.setText(DigitFormatUtil.formatThousands(String.valueOf(amount), false));
        et_amount.setSelection(et_amount.getText().toString().length());
    }

    /**
     * 交易单位固定为1，仅显示传入的最少数量
     */
    public void setTradeAmountUnitUS(int unit) {
        // Stepping and rounding then work in single shares, while the label shows the caller's
        // minimum.
        amountUnit = 1;
        tv_amount_unit.setText("最少:" + '\b' + unit);
    }

    /**
     * Requires minTradeBean, which comes from setMinStep. firstSource 0 takes the unit from the
     * loaded quote, with market 36 falling back to cfgvalue when the quote unit is 0. firstSource
     * 1 always uses cfgvalue, and any other source leaves the unit unchanged.
     */
    public void setTradeAmountUnit(String orderType, String stockCode) {
        if (minTradeBean.firstSource == 0) {
            if (stockType == 1 && tradeStock != null) {
                amountUnit = tradeStock.unit;
                if (marketType == 36 && amountUnit == 0) {
                    amountUnit = minTradeBean.cfgvalue;
                }

            } else if (stockType == 2 && stockInfo != null) {
                amountUnit = stockInfo.tradeUnit;
            }

        } else if (minTradeBean.firstSource == 1) {
            amountUnit = minTradeBean.cfgvalue;
        }
        tv_amount_unit.setText("最少:" + '\b' + amountUnit);

        // setStockInfo also calls setSellMaxValue afterwards, so one sell load can use two of the
        // three refresh attempts.
        if (OrderTypeUtil.isSell(orderType)) { //卖出
            if (sellRetryCount < 3) {
                sellRetryCount++;
                setSellMaxAmount(stockCode, orderType);
            }
        }
    }

    /**
     * Same unit selection without the sell-maximum refresh.
     */
    public void setTradeAmountUnit() {
        if (minTradeBean.firstSource == 0) {
            if (stockType == 1 && tradeStock != null) {
                amountUnit = tradeStock.unit;
                if (marketType == 36 && amountUnit == 0) {
                    amountUnit = minTradeBean.cfgvalue;
                }

            } else if (stockType == 2 && stockInfo != null) {
                amountUnit = stockInfo.tradeUnit;
            }

        } else if (minTradeBean.firstSource == 1) {
            amountUnit = minTradeBean.cfgvalue;
        }
        tv_amount_unit.setText("最少:" + '\b' + amountUnit);
    }

    /**
     * Also passes the step to the conditional-order view. The next setPriceStepUnit, which runs on
     * every price edit, may replace it.
     */
    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
        conditionsView.setPriceUnit(priceUnit);
    }

    /**
     * Only stores the bean. stockType, the price and the units stay as they are, so the price
     * helpers use it only if stockType is already 1.
     */
    public void setStockInfo(TradeStockBean tradeStockBean) {
        L.i(TAG, "setStockInfo");
        if (tradeStockBean == null) {
            return;
        }
        this.tradeStock = tradeStockBean;
    }

    /**
     * Values below 1 are ignored, so the previous decimal count stays in use.
     */
    public void setPriceDots(int dots) {
        if (dots < 1) {
            return;

        } else {
            this.priceDots = dots;
        }

    }

    /**
     * stockType is set before the unit helpers so they read this bean. setGuoyuanPrice runs before
     * setEmprice because it may use up isFirstLoad and switch to buy-one or sell-one, which
     * setEmprice then follows.
     */
    public void setStockInfo(StockInfo info, String type) {
        L.i(TAG, "setStockInfo");
        if (info == null) {
            return;
        }
        this.stockInfo = info;
        stockType = 2;
        conditionsView.setHqData(stockType);

        // Values below 1 are ignored by setPriceDots, so the earlier decimal count is kept.
        setPriceDots(info.priceDecimals);

        //最少交易数量
        setTradeAmountUnit(type, info.code);
        //持股数变化
        setSellMaxValue(type, info.code);

        setIvFollowBg(true);
        setGuoyuanPrice();
        //设置默认报价数值
        setEmprice();
    }

    public void setStockInfo(TradeStockBean tradeStockBean, String type) {
        L.i(TAG, "setStockInfo");
        if (tradeStockBean == null) {
            return;
        }
        this.tradeStock = tradeStockBean;
        stockType = 1;
        conditionsView.setHqData(stockType);
        //第一步，设置价格后面的小数位
        int dotIndex = tradeStockBean.stepprice.trim().indexOf(".");
        // Decimals are counted from the step string. For "0.005", the dot is at index 1 and the
        // length is 5, so 5 - 1 - 1 = 3. A step without a dot leaves priceDots unchanged.
        if (dotIndex != -1) {
            setPriceDots(tradeStockBean.stepprice.trim().length()
                    - dotIndex - 1);
        }


        //设置交易量／仓位显示及限制
        setTradeAmountUnit(type, tradeStockBean.stockcode);
        // Runs after setTradeAmountUnit so the tiers are computed with the new unit.
        setSellMaxValue(type, tradeStockBean.stockcode);

        setIvFollowBg(true);

        setGuoyuanPrice();

        //设置默认报价数值
        setEmprice();
    }

    /**
     * For sell types only, refreshes the sellable count and tiers, at most three times until
     * sellRetryCount is reset.
     */
    public void setSellMaxValue(String orderType, String stockCode) {
        if (OrderTypeUtil.isSell(orderType)) { //卖出
            if (sellRetryCount < 3) {
                sellRetryCount++;
                setSellMaxAmount(stockCode, orderType);
            }
        }
    }

    /**
     * Holdings searched by stock code in setSellMaxAmount. Set them before loading a sell quote,
     * or the empty-list branch resets the attempt counter.
     */
    public void setSellTradeInfos(List<HoldStockInfo> list) {
        holdStockList = list;
    }

    /**
     * Auction mode always disables the follow button, whatever value is passed.
     */
    private void setIvFollowBg(boolean enable) {

        if (isAuctionMode) { //竞价模式下不显示跟价符号
            followEnabled = false;
            iv_follow.setBackgroundResource(R.mipmap.follow_price_disable_icon_small);

        } else {
            followEnabled = enable;
            iv_follow.setBackgroundResource(enable ? R.drawable.image_follow_bg : R.mipmap.follow_price_disable_icon_small);
        }

    }

    private void setIvFreightBg(boolean enable) {
        freightEnabled = enable;
        iv_freight.setBackgroundResource(enable ? R.drawable.image_freight_bg : R.mipmap.freight_space_disable_icon_small);
    }

    /**
     * Only financing accounts can report a shortfall; any other account returns false even when
     * the order exceeds cash.
     */
    public boolean isCashInsufficient() {
        return getOrderMoney() > getCashMoney() && isFinanceAccount;
    }

    /**
     * Prefers the text of the cash row when that row exists, otherwise the cashAvailable string
     * set by updateBuyInfo. Either value goes through toNumberString before parseDouble.
     */
    public double getCashMoney() {
        return tradeRelateComCashAvailable != null
                ? Double.parseDouble(DigitFormatUtil.toNumberString(tradeRelateComCashAvailable.getValue()))
                : Double.parseDouble(DigitFormatUtil.toNumberString(cashAvailable));
    }

    /**
     * Enables the position button only when at least two tiers are above zero, and never in
     * auction mode unless OrderTypeUtil allows tiers for this order type.
     */
    private void updateFreightState() {
        int count = 0;
        for (TradeItemBean bean : itemBeans) {

            // Tier strings carry thousands separators, so commas are removed before parsing; a "0"
            // tier is not counted.
            if (Long.decode(DigitFormatUtil.removeComma(bean.value)) > 0) {
                count++;
            }
        }
        if (count < 2 || (isAuctionMode && !OrderTypeUtil.allowFreightInAuction(quickTradeType))) {
            setIvFreightBg(false);
        } else {
            setIvFreightBg(true);
        }
    }

    /**
     * 仓位选择弹框
     */
    private void showAmountChooser() {
        // Any open chooser is dismissed and replaced. A picked tier is written as its formatted
        // string through setTradeAmount(String), so it is not rounded to the unit again.
        String amount = et_amount.getText().toString().trim();
        if (amountDialog != null) {
            amountDialog.dismiss();
        }
        amountDialog = new AmountChooseDialog(mContext);
        amountDialog.init();
        amountDialog.setData(itemBeans, amount);
        amountDialog.setItemClickListener(new AmountChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, TradeItemBean item) {
                setTradeAmount(item.value);
            }
        });

        // mContext is cast to Activity, so this view must be created with an Activity context.
        // Nothing is shown while the activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            amountDialog.show(iv_freight);
        }
    }

    /**
     * 计算各档仓位数量
     */

    private void setFreightDatas(String type) {
        // Tiers are based on the figure currently shown in the buyable or sellable row, so callers
        // fill that row before calling this method.
        long wholeAmount = getMaxQuantity(type); //全仓数量
        long unitAmount = amountUnit;

        // A maximum below one unit zeroes every tier, which leaves the position button disabled.
        if (wholeAmount < unitAmount) {
            itemBeans.get(0).value = "0";
            itemBeans.get(1).value = "0";
            itemBeans.get(2).value = "0";
            itemBeans.get(3).value = "0";
            return;
        }
        // Buy full tier goes through calcPositionAmount with the unit. Sell full tier is the whole
        // sellable count as shown, without rounding.
        if (OrderTypeUtil.isBuy(type)) {
            long allAmount = DigitFormatUtil.calcPositionAmount(wholeAmount, "all", amountUnit);
            itemBeans.get(0).value = DigitFormatUtil.formatThousands(String.valueOf(allAmount), false); //全仓

        } else if (OrderTypeUtil.isSell(type)) {
            itemBeans.get(0).value = DigitFormatUtil.formatThousands(String.valueOf(wholeAmount), false); //全仓
        }

        /*****半仓******/
        if (wholeAmount / 2 >= unitAmount && wholeAmount / 2 <= wholeAmount * 10 / 18 && wholeAmount / 2 >= wholeAmount * 10 / 22) {
            // For any non-negative maximum whose tenfold value fits in a long, the two ratio
            // bounds always hold under integer division, so the deciding test is that the tier is
            // at least one unit. For example, a maximum of 300 with unit 100 passes the half and
            // third tests, and the quarter test fails because 75 < 100.
            long halfAmount = DigitFormatUtil.calcPositionAmount(wholeAmount, "half", amountUnit);
            itemBeans.get(1).value = DigitFormatUtil.formatThousands(String.valueOf(halfAmount), false); //半仓

        } else {
            itemBeans.get(1).value = "0";
        }
        /*****1/3仓******/
        if (wholeAmount / 3 >= unitAmount && wholeAmount / 3 <= wholeAmount * 10 / 28 && wholeAmount / 3 >= wholeAmount * 10 / 32) {
            long thirdAmount = DigitFormatUtil.calcPositionAmount(wholeAmount, "third", amountUnit);
            itemBeans.get(2).value = DigitFormatUtil.formatThousands(String.valueOf(thirdAmount), false); //1/3仓

        } else {
            itemBeans.get(2).value = "0";
        }
        /*****1/4仓******/
        if (wholeAmount / 4 >= unitAmount && wholeAmount / 4 <= wholeAmount * 10 / 38 && wholeAmount / 4 >= wholeAmount * 10 / 42) {
            long quarterAmount = DigitFormatUtil.calcPositionAmount(wholeAmount, "quarter", amountUnit);
            itemBeans.get(3).value = DigitFormatUtil.formatThousands(String.valueOf(quarterAmount), false); //1/4仓

        } else {
            itemBeans.get(3).value = "0";
        }
    }

    /**
     * 跟价选择弹框
     */
    private void showPriceChooser() {
        // Picking a mode updates the title and its colour and writes a price from the current
        // quote straight away. Manual mode keeps the current price text.
        if (priceDialog != null) {
            priceDialog.dismiss();
        }
        priceDialog = new PriceChooseDialog(mContext);
        priceDialog.init();
        priceDialog.setData(subTypes, subType);
        priceDialog.setOnSingleItemClickListener(new PriceChooseDialog.OnSingleItemClickListener() {
            @Override
            public void onItemClick(SubType subType) {
                tv_price_title.setTextColor(SkinManager.getInstance()
                        .getColor(subType.id == 1 ? R.color.color_second_main_text : R.color.color_basic_text));
                // The outer field is assigned explicitly because the parameter shadows it.
                PriceAmountView.this.subType = subType;
                if (subType.id == 1) {
                    tv_price_title.setText("价格");
                } else if (subType.id == 2) {
                    tv_price_title.setText("最新");
                    setNowPrice();
                } else if (subType.id == 3) {
                    tv_price_title.setText("买一");
                    setBuyOnePrice();
                } else if (subType.id == 4) {
                    tv_price_title.setText("卖一");
                    setSellOnePrice();
                }
            }
        });

        if (!((Activity) mContext).isFinishing()) {
            priceDialog.show(iv_follow);
        }
    }

    /**
     * 关闭跟价及仓位弹框
     */
    public void dismissDialogs() {
        // Either chooser may never have been created, hence the null checks.
        if (priceDialog != null) {
            priceDialog.dismiss();
        }
        if (amountDialog != null) {
            amountDialog.dismiss();
        }
    }

    /**
     * 按仓位档位设置交易数量
     */
    public void selectFreightAmount(String position) {
        // Copies the chosen tier text into the quantity field. A "0" tier writes "0", and unknown
        // keys do nothing.
        switch (position) {
            case "all":
                setTradeAmount(itemBeans.get(0).value);
                break;
            case "half":
                setTradeAmount(itemBeans.get(1).value);
                break;
            case "third":
                setTradeAmount(itemBeans.get(2).value);
                break;
            case "quarter":
                setTradeAmount(itemBeans.get(3).value);
                break;
            default:
                break;
        }
    }

    /**
     * Auction mode makes the price field unfocusable and blanks fee values. "----" is shown only
     * when a stock code is passed.
     */
    public void setQuotationInfoAndTradeType(boolean isAuction, String tradeType, String stockCode) {
        isAuctionMode = isAuction;
        quickTradeType = tradeType;
        conditionsView.setIsJingjia(isAuction);
        if (isAuction) {
            // Leaving auction mode below restores only focusableInTouchMode; setFocusable(false)
            // is not undone here.
            et_price.setFocusable(false);
            et_price.setFocusableInTouchMode(false);
            if (!TextUtils.isEmpty(stockCode)) {
                et_price.setText("----");
            }
            setIvFreightBg(false);
            // The buyable count is blanked only for auction order types, while the fee rows are
            // blanked for every auction type.
            if (OrderTypeUtil.isAuctionTradeType(quickTradeType)) {
                if (tradeRelateStockCount != null) {
                    tradeRelateStockCount.setValue("--", "", "");
                }
            }
            if (tradeRelateFee != null) {
                tradeRelateFee.setValue("--", "", "");
            }
            if (tradeRelateFeeFee != null) {
                tradeRelateFeeFee.setValue("--", "", "");
            }
            if (tradeRelateFeeTax != null) {
                tradeRelateFeeTax.setValue("--", "", "");
            }

        } else {
            et_price.setFocusableInTouchMode(true);
            if (!TextUtils.isEmpty(stockCode)) {
                // When leaving auction mode with no real price (for example "----", which parses
                // to 0), isFirstLoad is forced so setEmprice writes a default price again.
                if (getTradePrice() <= 0) {
                    isFirstLoad = true; //模拟首次进入页面
                    setEmprice();
                }
            } else {
                et_price.setText("");
            }
        }
    }

    /**
     * 价格Hint展示为卖出价格
     */
    public void setSellHint() {
        // Only the hints change; the buy-side rows and behaviour stay as they are.
        et_price.setHint("输入卖出价");
        et_amount.setHint("输入卖出量");
    }

    /**
     * There is no matching disable call. The dark pool flag stays on for the life of this view.
     */
    public void enableDarkPool() {
        isDarkPool = true;
        /*需要设置默认步长单位*/
        priceUnit = "0.001";
        conditionsView.setIsDarkPool(true);
        conditionsView.setPriceUnit(priceUnit);
    }

    public void resetSellRetryCount() {
        sellRetryCount = 0;
    }

    private void setGuoyuanPrice() {
        // Read as (broker 101 and first load) or dark pool. Sell orders default to following
        // buy-one and other orders to sell-one. Change orders use up the first-load flag but keep
        // the manual mode.
        if (QLHKMobileApp.getInstance().brokerId == 101 && isFirstLoad || isDarkPool) {
            isFirstLoad = false;
            if (isChangeOrder) {
                return;
            }
            if (OrderTypeUtil.isSell(quickTradeType)) {
                tv_price_title.setText("买一");
                subType = subTypes.get(2);

            } else {
                tv_price_title.setText("卖一");
                subType = subTypes.get(3);
            }
            tv_price_title.setTextColor(SkinManager.getInstance().getColor(R.color.color_basic_text));

        }
    }

    /*********************************************************************************************卖出页********************************************************************/
    /*设置卖出可卖版块*/
    private void setSellMaxAmount(String stockCode, String orderType) {

        // Holdings are matched by exact stock code and only the first match is used; its currency
        // replaces moneyType when present.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        if (holdStockList != null && !holdStockList.isEmpty()) {
            boolean hasSet = false;
            for (HoldStockInfo info : holdStockList) {
                // Skipping non-matching entries here means no match falls through to the "0"
                // branch below, and in that branch the tiers are not recomputed.
                if (!stockCode.equals(info.stockCode)) {
                    continue;
                }
                hasSet = true;

                /****************设置可卖版块*******************/
                if (tradeRelateHoldStockCount != null)
                    tradeRelateHoldStockCount.setValue(info.holdCount, "", "");
                // The sellable row is written before setFreightDatas because the tiers are read
                // back from it.
                if (!TextUtils.isEmpty(info.moneyType))
                    moneyType = info.moneyType;
                //设置各档仓位数量
                setFreightDatas(orderType);
                //检查仓位按钮是否可用
                updateFreightState();
                break;
            }
            if (!hasSet) {
                if (tradeRelateHoldStockCount != null)
                    tradeRelateHoldStockCount.setValue("0", "", "");
            }

        } else {
            // An empty or null list resets the attempt counter so a later call, after
            // setSellTradeInfos, can try again.
            sellRetryCount = 0;
        }
    }

    /**
     * 更新费用信息（买入后面的钱数和费用）
     */
    public void updateFeeInfo(OrderFeeBean fee, String orderType, String price) {
        // Fees are applied only when the caller passes a non-empty price. Buy orders update the
        // total line, the fee row and, for change orders, the available money; sell orders update
        // the sell fee and tax rows. A null fee blanks those rows.
        if (TextUtils.isEmpty(price)) {
            return;
        }
        if (OrderTypeUtil.isBuy(orderType)) {
            if (fee == null) {
                TradeTextUtil.setMoneyText(buy_order_money, "--", moneyType, "", false);
                if (tradeRelateFee != null) {
                    tradeRelateFee.setValue("--", moneyType, "");
                }
                return;
            }
            double totalMoney = getOrderMoney();
            // Only the first fee after each reset is cached for a change order; later fees do not
            // replace it.
            if (!hasFeeLoaded && isChangeOrder) {
                hasFeeLoaded = true;
                cachedTradeFee = fee.tradeFee;
            }
            String tradeFeeOrTipFee = fee.tradeFee;
            // For broker 108 the total line shows order money plus taxFee instead of tradeFee.
            if (QLHKMobileApp.getInstance().brokerId == 108) {
                tradeFeeOrTipFee = DigitFormatUtil.addOrSubtract(String.valueOf(totalMoney), fee.taxFee, true);
            }
            // The last flag passed to setMoneyText is true only for financing accounts whose order
            // money exceeds cash, except for broker 103.
            if (isFinanceAccount && totalMoney > getCashMoney()
                    && QLHKMobileApp.getInstance().brokerId != 103) {
                TradeTextUtil.setMoneyText(buy_order_money, tradeFeeOrTipFee, moneyType, "(含费用)", true);
            } else {
                TradeTextUtil.setMoneyText(buy_order_money, tradeFeeOrTipFee, moneyType, "(含费用)", false);
            }

            // For a change order, available money is shown with the cached fee added to avaiable,
            // or to the secondary buyablemoney when avaiable is empty. With no secondary info, the
            // fee alone is shown.
            if (isChangeOrder && tradeRelateComAvailableMoney != null && hasFeeLoaded && buyInfo != null && !TextUtils.isEmpty(cachedTradeFee)
                    && !TextUtils.equals("----", cachedTradeFee)) {
                String buyAvailableMoney;
                if (TextUtils.isEmpty(buyInfo.avaiable)) {
                    buyAvailableMoney = secondBuyInfo == null ? cachedTradeFee : DigitFormatUtil.addOrSubtract(secondBuyInfo.buyablemoney, cachedTradeFee, true);
                } else {
                    buyAvailableMoney = DigitFormatUtil.addOrSubtract(buyInfo.avaiable, cachedTradeFee, true);
                }
                tradeRelateComAvailableMoney.setValue(buyAvailableMoney, moneyType, "");
            }
            if (tradeRelateFee != null)
                tradeRelateFee.setValue(fee.taxFee, moneyType, "");

        } else if (OrderTypeUtil.isSell(orderType)) {
            if (fee == null) {
                if (tradeRelateFeeFee != null)
                    tradeRelateFeeFee.setValue("--", moneyType, "");
                if (tradeRelateFeeTax != null)
                    tradeRelateFeeTax.setValue("--", moneyType, "");
                return;
            }
            String feeFeeOrTipFee = fee.tradeFee;
            // For broker 108 the sell fee row shows order money minus taxFee instead of tradeFee.
            if (QLHKMobileApp.getInstance().brokerId == 108) {
                feeFeeOrTipFee = DigitFormatUtil.addOrSubtract(String.valueOf(getOrderMoney()), fee.taxFee, false);
            }
            if (tradeRelateFeeFee != null)
                tradeRelateFeeFee.setValue(feeFeeOrTipFee, moneyType, "(含费用)");
            if (tradeRelateFeeTax != null)
                tradeRelateFeeTax.setValue(fee.taxFee, moneyType, "");
        }
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setIsChangeOrder(boolean isChangeOrder) {
        this.isChangeOrder = isChangeOrder;
    }

    /**
     * Zero when either field is empty. Otherwise price × amount, e.g. 1.23 × 2000 = 2460. The price
     * is multiplied as its decimal value: a float keeps money of ten million and more only to the
     * whole unit.
     */
    public double getOrderMoney() {
        // The price is converted through String.valueOf(float) so that BigDecimal multiplies the
        // printed decimal rather than the float's binary value.
        return isAmountEmpty() || isPriceEmpty() ? 0 : new BigDecimal(String.valueOf(getTradePrice()))
                .multiply(BigDecimal.valueOf(getTradeAmount())).doubleValue();
    }

    public void setQuickTradeType(String quickTradeType) {
        this.quickTradeType = quickTradeType;
    }

    /**
     * Each price edit, typed or set in code, recomputes the price step before notifying the
     * listener, because tiered step tables depend on the price.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            setPriceStepUnit();
            if (editChangedListener != null) {
                L.i(TAG, "mEditPriceChangedListener");
                editChangedListener.onPriceChanged(editable.toString());
            }

        }
    };

    /**
     * Notifies with the raw text, then reformats with thousands separators. The setText call
     * re-enters this watcher, so the listener is also notified with the formatted text.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editChangedListener != null) {
                L.i(TAG, "mEditPriceChangedListener");
                editChangedListener.onAmountChanged(editable.toString());
            }

            int selectStart = et_amount.getSelectionEnd();
            int begin = 0;
            String currentAmount = et_amount.getText().toString().trim();
            // Cursor shift is taken from the change in comma-separated groups. Typing "1234" with
            // the cursor at 4 gives "1,234", which has 2 groups against 1, so the cursor moves to
            // 5, the new end.
            int beginLength = currentAmount.split(",").length;

            String amount = DigitFormatUtil.removeComma(currentAmount.replaceAll(",", ""));
            // IGNORE_VALUE skips reformatting and cursor movement entirely.
            if (!EdittextStringUtil.IGNORE_VALUE.equals(amount)) {
                String formatted = EdittextStringUtil.formatAmount(amount,
                        et_amount);

                int endLength = formatted.split(",").length;
                et_amount.setText(formatted);
                if (endLength > beginLength) {
                    begin = selectStart + 1;
                } else if (endLength < beginLength) {
                    begin = selectStart - 1;
                } else {
                    begin = selectStart;
                }
                // A negative position can occur when the text loses a group at the start, so
                // setSelection is skipped in that case.
                if (begin >= 0) {
                    et_amount.setSelection(begin);
                }
            }
        }
    };

    /**
     * 报价步长单位
     */
    public void setPriceStepUnit() {
        // A null minStepBean does nothing. firstSource 0 takes the step from the quote, then
        // minStepBean.unit if that is empty. firstSource 1 always uses minStepBean.unit.
        // firstSource 2 depends on the price: market 9 uses a scaled HK table or the local table,
        // and markets 32, 33, 34 and 36 use the local table.
        if (minStepBean == null) {
            return;
        }
        if (minStepBean.firstSource == 0) {
            if (stockType == 1 && tradeStock != null) {

                // When OrderTypeUtil asks for a default step and the quote has none, exchange 3
                // gets "0.001" and others get "0.01". The value is written into the quote bean
                // itself, so later reads see it.
                if (OrderTypeUtil.needDefaultStep(tradeStock.exchangeNum)
                        && TextUtils.isEmpty(tradeStock.stepprice)) {

                    if (tradeStock.exchangeNum == 3) {
                        tradeStock.stepprice = "0.001";
                    } else {
                        tradeStock.stepprice = "0.01";
                    }
                }
                priceUnit = tradeStock.stepprice;

            } else if (stockType == 2 && stockInfo != null) {
                priceUnit = DigitFormatUtil.getUnitByDots(stockInfo.priceDecimals);
            }
            if (TextUtils.isEmpty(priceUnit)) {
                priceUnit = minStepBean.unit;
            }
            conditionsView.setPriceUnit(priceUnit);
            setPriceUnitText();

        } else if (minStepBean.firstSource == 1) {
            priceUnit = minStepBean.unit;
            setPriceUnitText();
            conditionsView.setPriceUnit(priceUnit);

        } else if (minStepBean.firstSource == 2) {
            String priceStr = et_price.getText().toString().trim();

            int scaledPrice = 0;
            if (marketType == 9) {

                if (QLHKMobileApp.getInstance().accountInfo.mBasicInfo.Spread == 1) {
                    setLocalPriceStepUnit(priceStr);
                } else {

                    if (priceStr.isEmpty()) {
                        scaledPrice = 0;
                    } else {
                        try {
                            // The price is scaled by 10000 and truncated to an int, so "2.5"
                            // becomes 25000 for the HK step lookup. Empty or unparsable text uses
                            // 0.
                            scaledPrice = (int) (Double.parseDouble(priceStr) * 10000);
                        } catch (NumberFormatException e) {
                            L.e(TAG, "857");
                        }
                    }
                    priceUnit = HKMarketPriceUtil.getPriceUnit(scaledPrice);
                    setPriceUnitText();
                    conditionsView.setPriceUnit(priceUnit);
                }
            } else if (marketType == 32 ||
                    marketType == 33 ||
                    marketType == 34 ||
                    marketType == 36) {

                /*本地步长表*/
                setLocalPriceStepUnit(priceStr);
            }
        }
    }


    /**
     * Parses the price table from minStepBean.priceTablePath on every call and uses the first band
     * with min ≤ price < max. Empty text, an empty table or no matching band leaves priceUnit
     * unchanged; unparsable text is treated as price 0.
     */
    private void setLocalPriceStepUnit(String priceStr) {
        List<UsPriceUnitBean> list = PriceUnitPraseUtil.parse(mContext, minStepBean.priceTablePath);
        if (!priceStr.isEmpty()) {
            double price = 0;
            try {
                price = Double.parseDouble(priceStr);
            } catch (NumberFormatException e) {
                L.e(TAG, "858");
            }
            if (list != null && !list.isEmpty()) {
                for (UsPriceUnitBean bean : list) {
                    if (price >= bean.minvalue && price < bean.maxvalue) {
                        priceUnit = bean.priceunit;
                        conditionsView.setPriceUnit(priceUnit);
                        setPriceUnitText();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The '\b' char sits between the label and the step value, as in the quantity unit label.
     */
    private void setPriceUnitText() {

        tv_price_unit.setText("单位:" + '\b' + priceUnit);


    }

    /**
     * Column key lists last chosen by setBuySellRelateDatas or setBuyBottomShowItems, and read by
     * the refresh methods.
     */
    private List<BuySellColumnsBean> leftColumnList;
    private List<BuySellColumnsBean> rightColumnList;

    /**
     * Both rows are cleared even when the data is null or the order type is neither buy nor sell.
     * In those cases nothing is rebuilt, and the row fields still point at the removed views.
     */
    public void setBuySellRelateDatas(BuySellRelateDataBean buySellRelateDataBean, String orderType) {
        ll_left.removeAllViews();
        ll_right.removeAllViews();
        relateData = buySellRelateDataBean;
        if (relateData == null) {
            return;
        }
        if (OrderTypeUtil.isBuy(orderType)) {
            //买入
            leftColumnList = relateData.getBuy_left_columns();
            rightColumnList = relateData.getBuy_right_columns();
            refreshBuyColumns();

        } else if (OrderTypeUtil.isSell(orderType)) {
            leftColumnList = relateData.getSell_left_columns();
            rightColumnList = relateData.getSell_right_columns();
            refreshSellColumns();

        }

    }

    /**
     * Sell keys map A to sellable count, B to order money, C to fee and D to tax. Unlike
     * refreshBuyColumns, it neither clears the rows nor toggles ll1, so it relies on
     * setBuySellRelateDatas having cleared them.
     */
    private void refreshSellColumns() {
        if (leftColumnList != null && !leftColumnList.isEmpty()) {
            for (BuySellColumnsBean b : leftColumnList) {
                if (b.getNo().equals("A")) {
                    tradeRelateHoldStockCount = new TradeRelatedView(mContext);
                    tradeRelateHoldStockCount.init(b.getName(), "--", false, "", false, "");
                    ll_left.addView(tradeRelateHoldStockCount);

                } else if (b.getNo().equals("B")) {
                    tradeRelateSellOrderMoney = new TradeRelatedView(mContext);
                    tradeRelateSellOrderMoney.init(b.getName(), "--", true, "", true, "");
                    ll_left.addView(tradeRelateSellOrderMoney);

                } else if (b.getNo().equals("C")) {
                    tradeRelateFeeFee = new TradeRelatedView(mContext);
                    tradeRelateFeeFee.init(b.getName(), "--", true, "", true, "");
                    ll_left.addView(tradeRelateFeeFee);

                } else if (b.getNo().equals("D")) {
                    tradeRelateFeeTax = new TradeRelatedView(mContext);
                    tradeRelateFeeTax.init(b.getName(), "--", false, "", true, "");
                    ll_left.addView(tradeRelateFeeTax);

                }

            }
        }

        // The right column is optional; the left rows stay as built.
        if (rightColumnList == null || rightColumnList.isEmpty()) {
            return;
        }

        for (BuySellColumnsBean b : rightColumnList) {
            if (b.getNo().equals("A")) {
                tradeRelateHoldStockCount = new TradeRelatedView(mContext);
                tradeRelateHoldStockCount.setTvGravityRight();
                tradeRelateHoldStockCount.init(b.getName(), "--", false, "", false, "");
                ll_right.addView(tradeRelateHoldStockCount);

            } else if (b.getNo().equals("B")) {
                tradeRelateSellOrderMoney = new TradeRelatedView(mContext);
                tradeRelateSellOrderMoney.setTvGravityRight();
                tradeRelateSellOrderMoney.init(b.getName(), "--", true, "", true, "");
                ll_right.addView(tradeRelateSellOrderMoney);

            } else if (b.getNo().equals("C")) {
                tradeRelateFeeFee = new TradeRelatedView(mContext);
                tradeRelateFeeFee.setTvGravityRight();
                tradeRelateFeeFee.init(b.getName(), "--", true, "", true, "");
                ll_right.addView(tradeRelateFeeFee);

            } else if (b.getNo().equals("D")) {
                tradeRelateFeeTax = new TradeRelatedView(mContext);
                tradeRelateFeeTax.setTvGravityRight();
                tradeRelateFeeTax.init(b.getName(), "--", false, "", true, "");
                ll_right.addView(tradeRelateFeeTax);

            }

        }

    }

    /**
     * Changes only the stepping and rounding unit; the "最少" label keeps its old value.
     */
    public void setMinTradeAmountUnit(int minAmountUnit) {
        amountUnit = minAmountUnit;
    }

    /**
     * Shows price × amount in the order-money row, for example 1.23 × 2000 shown as "2460.0", or
     * "--" when that is 0. For buy types outside auction mode, a zero total also blanks the top
     * total line and the fee row.
     */
    public void setOrderMoney(String orderType) {
        if (OrderTypeUtil.isBuy(orderType)) {
            double orderMoney = getOrderMoney();
            if (tradeRelateBuyOrderMoney != null)
                tradeRelateBuyOrderMoney.setValue(orderMoney > 0 ? String.valueOf(orderMoney) : "--", moneyType, "");

            if (orderMoney <= 0 && !isAuctionMode) {
                TradeTextUtil.setMoneyText(buy_order_money, "--", moneyType, "", false);
                if (tradeRelateFee != null)
                    tradeRelateFee.setValue("--", moneyType, "");
            }
        } else if (OrderTypeUtil.isSell(orderType)) {
            double orderMoney = getOrderMoney();
            if (tradeRelateSellOrderMoney != null)
                tradeRelateSellOrderMoney.setValue(orderMoney > 0 ? String.valueOf(orderMoney) : "--", moneyType, "");
        }
    }

    /**
     * Forwards the conditional-order subview's events unchanged to editTouchedListener, when one
     * is set.
     */
    private BuySellConditionsView.touchListener conditionTouchListener = new BuySellConditionsView.touchListener() {
        @Override
        public void onSubTypeSelected(SubType subType) {
            if (editTouchedListener != null) {
                editTouchedListener.onSubTypeSelected(subType);
            }
        }

        @Override
        public void onPriceChanged(String price) {
            if (editTouchedListener != null) {
                editTouchedListener.onPriceSelected(price);
            }
        }

        @Override
        public void onEditTextTouched(EditText editText) {
            if (editTouchedListener != null) {
                editTouchedListener.onConditionEditSelected(editText);
            }
        }
    };

    public void setConditionTradeShow(boolean needShow) {
        // The subview is shown only when the current marketType is in the app's condition market
        // list and the caller asks for it, so marketType must already be set.
        if (QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketType))) {
            if (!needShow) {
                conditionsView.setVisibility(GONE);

            } else {
                conditionsView.setVisibility(VISIBLE);
            }
        } else {
            conditionsView.setVisibility(GONE);
        }
    }

    /**
     * marketType is stored before setConditionTradeShow reads it, and the subview gets the same
     * step rules.
     */
    public void setMinStep(MarketTagBean.MinStepBean stepBean, MarketTagBean.MinTradeBean tradeBean, int marketType, boolean isConditionShow) {
        minStepBean = stepBean;
        minTradeBean = tradeBean;
        this.marketType = marketType;
        conditionsView.setMinStep(stepBean, marketType);
        setConditionTradeShow(isConditionShow);
    }


    public String getBuySellConditionsEditPrice() {
        return conditionsView.getEditPrice();
    }


    /**
     * Returns the picked or preset date tag, or "" when none is set.
     */
    public String getStrategyGTDTime() {
        Object obj = tv_time_choose.getTag();
        return obj != null ? obj.toString() : "";
    }

    public void setTimeChooseViewstatus(boolean isShow) {
        ll_time.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Required before the date field is tapped; the picker uses this activity and anchor.
     */
    public void setActivityInfo(Activity activity, View anchorView) {
        this.activity = activity;
        this.dateAnchorView = anchorView;
    }

    public void setIsTradeCodeEmptyListener(ITradeCodeInputView iTradeCodeInput) {
        iTradeCodeInputView = iTradeCodeInput;
    }

    /**
     * Read by setEmprice on first load, so it must be set before the quote arrives to keep the
     * existing price.
     */
    public void setIsQuickLongClick(boolean isQuickLongClick) {
        this.isQuickLongClick = isQuickLongClick;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = String.valueOf(moneyType);
    }

    /**
     * Account type "M" marks a financing account and switches to the financing column set.
     * Rebuilding resets every row to "--" until updateBuyInfo runs, and nothing is rebuilt unless
     * setBuySellRelateDatas has stored the data.
     */
    public void setBuyBottomShowItems(TradeBuyInfoBean tradeBuyInfo) {
        /*AccountType:M为融资账户*/
        if (tradeBuyInfo != null && !TextUtils.isEmpty(tradeBuyInfo.AccountType)
                && tradeBuyInfo.AccountType.equals("M")) {
            isFinanceAccount = true;
            if (relateData != null) {
                leftColumnList = relateData.getBuy_finance_left_columns();
                rightColumnList = relateData.getBuy_finance_right_columns();
                refreshBuyColumns();
            }
        } else {
            isFinanceAccount = false;
            if (relateData != null) {
                leftColumnList = relateData.getBuy_left_columns();
                rightColumnList = relateData.getBuy_right_columns();
                refreshBuyColumns();
            }
        }
    }

    /**
     * Secondary buy info, used as a fallback for available money and cash and as the only source
     * of the marginable value.
     */
    private TradeBuyInfoBean secondBuyInfo;

    /**
     * Fills the buy rows with a fallback chain: the primary bean's field, then the secondary
     * bean's, then "--". The buyable count is written before setFreightDatas because the tiers are
     * read back from that row.
     */
    public void updateBuyInfo(TradeBuyInfoBean tradeBuyInfo, TradeBuyInfoBean secondTradeBuyInfo, String orderbuytype) {
        buyInfo = tradeBuyInfo;
        secondBuyInfo = secondTradeBuyInfo;
        if (secondTradeBuyInfo != null) {
            moneyType = secondTradeBuyInfo.moneyType;
            // With either field empty outside auction mode, the totals and fee are blanked so
            // stale figures are not shown.
            if ((isPriceEmpty() || isAmountEmpty()) && !isAuctionMode) {
                TradeTextUtil.setMoneyText(buy_order_money, "--", moneyType, "", false);
                if (tradeRelateBuyOrderMoney != null)
                    tradeRelateBuyOrderMoney.setValue("--", moneyType, "");
                if (tradeRelateFee != null)
                    tradeRelateFee.setValue("--", moneyType, "");

            }
        }
        if (tradeBuyInfo != null) {
            if (tradeRelateComAvailableMoney != null) {

                // For change orders with a usable cached fee, the fee is added back into available
                // money, as updateFeeInfo does.
                if (isChangeOrder && !TextUtils.isEmpty(cachedTradeFee)
                        && !TextUtils.equals("----", cachedTradeFee)) {

                    String buyAvailableMoney = TextUtils.isEmpty(tradeBuyInfo.avaiable) ? (secondTradeBuyInfo == null ? cachedTradeFee :
                            DigitFormatUtil.addOrSubtract(secondTradeBuyInfo.buyablemoney, cachedTradeFee, true)) : DigitFormatUtil.addOrSubtract(tradeBuyInfo.avaiable,
                            cachedTradeFee, true);
                    tradeRelateComAvailableMoney.setValue(buyAvailableMoney, moneyType, "");

                } else {
                    String buyAvailableMoney = TextUtils.isEmpty(tradeBuyInfo.avaiable) ? (secondTradeBuyInfo == null ? "--" : secondTradeBuyInfo.buyablemoney) : tradeBuyInfo.avaiable;
                    tradeRelateComAvailableMoney.setValue(buyAvailableMoney, moneyType, "");
                }
            }
            // Kept as a string so getCashMoney can fall back to it when no cash row is configured.
            cashAvailable = TextUtils.isEmpty(tradeBuyInfo.money) ? (secondTradeBuyInfo == null ? "--" : secondTradeBuyInfo.ComCashAvailable) : tradeBuyInfo.money;
            if (tradeRelateComCashAvailable != null)
                tradeRelateComCashAvailable.setValue(cashAvailable, moneyType, "");
            if (tradeRelateComMarginableValue != null)
                tradeRelateComMarginableValue.setValue((secondTradeBuyInfo == null) ? "--" : secondTradeBuyInfo.ComMarginableValue, moneyType, "");
            if (tradeRelateStockCount != null) {
                // In auction mode the buyable count is hidden, which leaves the sell-style
                // fallback in getMaxQuantity at 0 and zeroes the tiers.
                if (isAuctionMode) {
                    tradeRelateStockCount.setValue("--", "", "");
                } else {
                    tradeRelateStockCount.setValue(tradeBuyInfo.StockAmount, "", "");
                }
            }

            setFreightDatas(orderbuytype);
            updateFreightState();

        } else {
            // Without primary info the buyable count stays "--" and the tiers are not recomputed.
            cashAvailable = (secondTradeBuyInfo == null) ? "--" : secondTradeBuyInfo.ComCashAvailable;
            if (tradeRelateComAvailableMoney != null)
                tradeRelateComAvailableMoney.setValue((secondTradeBuyInfo == null) ? "--" : secondTradeBuyInfo.buyablemoney, moneyType, "");
            if (tradeRelateComCashAvailable != null)
                tradeRelateComCashAvailable.setValue(cashAvailable, moneyType, "");
            if (tradeRelateComMarginableValue != null)
                tradeRelateComMarginableValue.setValue((secondTradeBuyInfo == null) ? "--" : secondTradeBuyInfo.ComMarginableValue, moneyType, "");

            if (tradeRelateStockCount != null) {
                tradeRelateStockCount.setValue("--", "", "");
            }
        }
    }

    /**
     * dateStr is expected in yyyyMMdd form. The text shows it in Chinese date form and the tag
     * keeps the raw string for getStrategyGTDTime. A null date leaves the text as it is but still
     * applies the enabled state.
     */
    public void setTimeAndEnable(String dateStr, boolean isEnable) {
        if (dateStr != null) {
            tv_time_choose.setText(DateUtil.formatDate(dateStr, "yyyyMMdd", "yyyy年MM月dd日"));
            tv_time_choose.setTag(dateStr);
        }
        tv_time_choose.setEnabled(isEnable);
    }
}
