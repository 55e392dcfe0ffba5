package com.obnonia.hktrade.trade.quickorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.HK_DisconnectEvent;
import com.obnonia.hktrade.common.event.ForceChangePwdEvent;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.LoginedAccountInfo;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.utils.DateUtil;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.HKMarketPriceUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.HqDataUtils;
import com.obnonia.hktrade.common.utils.HqPermUtils;
import com.obnonia.hktrade.common.utils.ImageUtils;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hktrade.common.utils.LoginSendEventUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.common.utils.SaveLoginInfoUtil;
import com.obnonia.hktrade.common.utils.TradeHqMarketUtil;
import com.obnonia.hktrade.common.utils.TradeUtil;
import com.obnonia.hktrade.trade.bean.HoldStockInfo;
import com.obnonia.hktrade.trade.bean.LoginedInfo;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeLoginBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.bean.TradeStockBean;
import com.obnonia.hktrade.trade.bean.TradeStockInfo;
import com.obnonia.hktrade.trade.login.activity.HKTradeLoginActivity;
import com.obnonia.hktrade.trade.login.bean.UpdateTradeUiEvent;
import com.obnonia.hktrade.trade.login.manager.TradeLoginManger;
import com.obnonia.hktrade.trade.presenter.HoldStockPresenter;
import com.obnonia.hktrade.trade.presenter.SupportMarketPresenter;
import com.obnonia.hktrade.trade.presenter.Trade0602Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0X0600Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2304Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2309Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2502Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2602Presenter;
import com.obnonia.hktrade.trade.presenter.TradeEntrustPresenter;
import com.obnonia.hktrade.trade.view.IClickCallBack;
import com.obnonia.hktrade.trade.view.IHoldStockView;
import com.obnonia.hktrade.trade.view.IMarketView;
import com.obnonia.hktrade.trade.view.ITrade0602View;
import com.obnonia.hktrade.trade.view.ITrade0X0600View;
import com.obnonia.hktrade.trade.view.ITrade2304View;
import com.obnonia.hktrade.trade.view.ITrade2309View;
import com.obnonia.hktrade.trade.view.ITrade2502View;
import com.obnonia.hktrade.trade.view.ITrade2602View;
import com.obnonia.hktrade.trade.view.ITradeCodeInputView;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;
import com.obnonia.hktrade.widget.AccountChoiceDialog;
import com.obnonia.hktrade.widget.OrderConfirDialog;
import com.obnonia.hktrade.widget.PriceAmountView;
import com.obnonia.hktrade.widget.TradeHintDialog;
import com.obnonia.hktrade.widget.TradePwdClearDialog;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.netty.ThreadPoolManager;
import com.gallenor.base.router.hqimpl.IHq36View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each view interface is the callback target of a presenter created in initPresenters, of the hq
 * service request or of the login manager. All results come back through the methods below, which
 * update shared fields such as exchangeNum, tradeStock, orderFee and quoteSource that later steps
 * read.
 */
public class QuickTradeBuySellPopWindow extends PopupWindow implements IMarketView, ITrade0X0600View, IHoldStockView, ITrade2502View, IHq36View
        , ITradeEntrustView, ITrade2602View, ITrade2304View, ITrade2309View, ITrade0602View, ITradeCodeInputView, TradeLoginManger.SavaInfoListener {

    private static final String TAG = "QuickTradeBuySellPopWindow";

    /**
     * Used for inflating views, building dialogs and starting the login activity.
     * showAccountChoiceDialog casts it to Activity, so it has to be an Activity instance.
     */
    private final Context context;
    /**
     * Compared against the literals "nt001" and "nt002" throughout. Any other value leaves the
     * commit button styling unchanged and creates neither the buy-info presenter nor the holdings
     * presenter.
     */
    private final String tradeType;
    /**
     * Looked up through ARouter once in the constructor. Every use checks it for null, so hq quote
     * requests and hq cancellation are skipped when no service is found.
     */
    private final QlgSdkGetHqService hqService;
    private final QLHKMobileApp app;

    private View contentView;
    private ImageView stockJobberIconView;
    private TextView stockJobberNameView;
    private TextView accountView;
    private ImageView cancelView;
    private PriceAmountView priceAmountView;
    private Button commitButton;

    private AccountChoiceDialog accountChoiceDialog;
    private KeyboardPriceUtil amountPad;
    private KeyboardPriceUtil pricePad;

    private List<MarketTagBean> marketTags;
    private OrderConfirDialog orderConfirDialog;
    private TradePwdClearDialog clearPwdDialog;
    private TradeHintDialog hintDialog;

    private SupportMarketPresenter supportMarketPresenter;
    private Trade0X0600Presenter trade0X0600Presenter;
    private HoldStockPresenter holdStockPresenter;
    private Trade2502Presenter trade2502Presenter;
    private Trade2304Presenter trade2304Presenter;
    private Trade2602Presenter trade2602Presenter;
    private Trade2309Presenter trade2309Presenter;
    private TradeEntrustPresenter entrustPresenter;
    private Trade0602Presenter trade0602Presenter;
    private TradeLoginManger loginManager;
    private String accountJson;
    private List<LoginedAccountInfo> loginedAccounts;

    /**
     * Trade market id. onMarketTags resolves it from the stock, and onStatusChanged overwrites it
     * with any positive exchangeNum it receives. It selects the split logic, the price-step check
     * and the submit path in dispatchOrder, and it stays 0 until the market list arrives.
     */
    private int exchangeNum;
    private String stockJobberName;
    private String stockJobberIcon;
    private String serviceTel;
    /**
     * Recomputed by updateCommitButton on every price or amount edit. The commit button and the
     * keyboard confirm both do nothing while it is false.
     */
    private boolean orderEnabled;
    /**
     * Cleared on each account tap and set only when the tapped account is already logged in.
     * refreshLoginAccount clears it again once the switch completes.
     */
    private boolean accountSwitched = false;
    private boolean pendingConfirm;// 是否展示委托单确定弹窗标志位

    /**
     * Last fee quote from the pre-order request, or null after a fee error, shown in the confirm
     * dialog. When app.brokerId is 221 no request is made, so it keeps whatever it held before.
     */
    private OrderFeeBean orderFee;
    private String fileVersion;
    /**
     * buyInfo holds the latest onBuyInfo result and becomes null after an error. lastBuyInfo holds
     * the latest onBuyInfoUpdated result. updateBuyInfo always receives both.
     */
    private TradeBuyInfoBean buyInfo;
    private TradeBuyInfoBean lastBuyInfo;
    /**
     * Last non-null stock returned by the trade query. Its unit converts shares into lots for
     * splitting, so the split amounts, the lot count and the batch tip all read tradeStock.unit.
     */
    private TradeStockBean tradeStock;
    /**
     * Latest single-stock hq reply with hqType 23. queryMaxQuantity takes its tradeUnit when
     * quoteSource is 2.
     */
    private StockInfo selectedStockInfo;
    /**
     * Stock passed to setStock, accepted only with a non-empty code and a non-zero market. Many
     * callbacks read stockInfo.code without a null check, so they expect setStock to have run
     * first.
     */
    private StockInfo stockInfo;
    /**
     * Feed that last updated the price view: 1 after applyTradeStock, 2 after onQuoteUpdate, and 0
     * again after release. The quote timer polls the matching feed, queryMaxQuantity takes the lot
     * unit from it, and validateAndSubmit shows its hint dialogs only for 1 or 2.
     */
    private int quoteSource;

    /**
     * Order size in lots, computed in onAmountChanged as shares divided by tradeStock.unit and
     * rounded up. For example, 250000 shares at unit 100 gives 2500 lots, which is not above
     * batchLimit, so the order is not split.
     */
    private long orderAmount;
    /**
     * Number of batches. showOrderConfirmDialog sets it to orderAmount / batchLimit rounded up,
     * capped at 100. submitOrder loops this many times, and the result callbacks compare it with
     * successCount plus failCount.
     */
    private long splitCount;
    /**
     * True until the first onBuyInfoUpdated, which is the only call that sets the bottom buy
     * items.
     */
    private boolean firstBuyInfo;
    /**
     * Lots per batch.
     */
    private final int batchLimit = 3000;
    /**
     * hasPresetPrice and presetPrice come from setStock. onMarketTags writes the preset price into
     * the view after the market's price steps are applied.
     */
    private boolean hasPresetPrice;
    private String presetPrice;
    /**
     * Set after a successful order result. From then on neither quote feed updates the price view.
     */
    private boolean orderSubmitted;
    /**
     * Price text from whichever feed updated last. commitOrder measures the entered price's step
     * distance from it.
     */
    private String latestPrice;
    private String tradeSerName;
    private String cfgFileName;
    /**
     * Index of the account tapped in the dialog. refreshLoginAccount moves that entry to the front
     * of loginedAccounts, so it becomes the default account the next time.
     */
    private int selectedAccountIndex;
    /**
     * successCount and failCount tally batch results, and the summary dialog appears once their
     * sum equals splitCount. submitOrder resets both at the start of each batched submit.
     */
    private int successCount = 0;
    private int failCount = 0;

    LinearLayout separateLayout;
    ImageView separateCheckView;

    /**
     * Logged-in record matching the tapped account. buildLoginBean and refreshLoginAccount read
     * it, so the account dialog must have set it before switchAccount runs.
     */
    private LoginedInfo loginedInfo = null;
    /** 是否在等待下单结果 */
    private boolean waitingOrderResult;

    /**
     * quoteTimer polls the quote every 3 s after a 6 s delay. priceTimer re-requests buy info
     * every 10 s. Starting either one first cancels the earlier timer of the same kind.
     */
    private Timer quoteTimer;
    private Timer priceTimer;
    /**
     * Price mode from onPriceMode. When it is 3, checkPriceAndCommit asks for confirmation before
     * committing a price above 1.
     */
    private int priceDigits;
    /**
     * Makes onStockInfoList send the price-mode request only once after each requestStockPrice,
     * which clears it.
     */
    private boolean hasQueriedPrice;

    /**
     * The steps run in order: views must exist before loadStockJobberInfo writes the labels, and
     * the registration check keeps EventBus from registering this window twice. No presenter
     * exists yet; setStock creates them.
     */
    public QuickTradeBuySellPopWindow(Context context, String tradeType) {
        this.context = context;
        this.tradeType = tradeType;
        this.app = QLHKMobileApp.getInstance();
        this.hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        firstBuyInfo = true;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initContentView();
        initViews();
        loadStockJobberInfo(context);
    }

    /**
     * The popup is full width, wraps its height, and is focusable and outside-touchable. Its
     * background comes from the skin manager's main background colour.
     */
    private void initContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_trade_quick_buy_sell, null);
        setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(SkinManager.getInstance().getColor(R.color.color_main_bg)));
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.update();
    }

    /**
     * Binds listeners to the inflated views and sets the initial state. updateCommitButton runs
     * here, so the button starts disabled while price and amount are still empty.
     */
    private void initViews() {
        stockJobberIconView = contentView.findViewById(R.id.icon);
        stockJobberNameView = contentView.findViewById(R.id.tv_qs);
        accountView = contentView.findViewById(R.id.tv_account);
        RelativeLayout rlAccount= contentView.findViewById(R.id.rl_account);
        cancelView = contentView.findViewById(R.id.iv_cancel);
        priceAmountView = contentView.findViewById(R.id.price_amount_view);
        commitButton = contentView.findViewById(R.id.btn_commit);

        priceAmountView.setEditChangedListener(editChangedListener);
        priceAmountView.setEditTouchedListener(editTouchListener);

        cancelView.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        rlAccount.setOnClickListener(clickListener);
        updateCommitButton();
        // For the sell side, the button text and the amount hint switch to selling; the buy layout
        // is the default.
        if (tradeType.equals("nt002")) {
            commitButton.setText("卖    出");
            priceAmountView.setSellHint();
        }
        priceAmountView.setQuickTradeType(tradeType);
        priceAmountView.setIsTradeCodeEmptyListener(this);
        separateLayout = contentView.findViewById(R.id.llSeparate);
        separateCheckView = contentView.findViewById(R.id.ivCheckSeparate);
        loginManager = TradeLoginManger.getInstance();

        priceAmountView.setConditionTradeShow(false);
    }

    /**
     * Reacts to text edits in the price and amount view. A fee request needs both fields filled,
     * so each handler checks both before calling sendPreOrder.
     */
    private final PriceAmountView.EditChangedListener editChangedListener = new PriceAmountView.EditChangedListener() {
        @Override
        public void onPriceChanged(String price) {
            // 价格控件回调
            updateCommitButton();
            // An empty price returns after the button state is refreshed, so no order money,
            // max-quantity or fee request is built from an empty price.
            if (TextUtils.isEmpty(price)) {
                return;
            }

            priceAmountView.setOrderMoney(tradeType);
            // The buy-side maximum depends on the price, so buys query it again on every price
            // change once a stock is set.
            if (tradeType.equals("nt001") && stockInfo != null) {
                queryMaxQuantity();
            }

            if (!priceAmountView.isAmountEmpty() && !priceAmountView.isPriceEmpty()) {
                sendPreOrder();
            }
        }

        @Override
        public void onAmountChanged(String quantity) {
            // 数量控件回调
            updateCommitButton();
            priceAmountView.setOrderMoney(tradeType);
            if (!priceAmountView.isAmountEmpty() && !priceAmountView.isPriceEmpty()) {
                sendPreOrder();
            }
            // On exchange 9 the lot count is recomputed on each edit, and the split image shows
            // whether it exceeds batchLimit. For example, 350000 shares at unit 100 is 3500 lots,
            // which is above 3000 and gives the un-selected image.
            if (!priceAmountView.isAmountEmpty() && exchangeNum == 9) {
                final long entrustShareNum = priceAmountView.getTradeAmount();
                if (tradeStock != null) {
                    orderAmount = (long) Math.ceil((double) entrustShareNum / (tradeStock.unit * 1.0f));
                    if (orderAmount > batchLimit) {
                        separateCheckView.setImageResource(R.drawable.media_ic_preview_btn_un_selected);
                    } else {
                        separateCheckView.setImageResource(R.drawable.media_ic_preview_btn_selected);
                    }
                }
            }
        }
    };

    /**
     * Only the price and amount touch hooks do anything here: they open number pads. The other
     * callbacks are empty.
     */
    private final PriceAmountView.editTouchListener editTouchListener = new PriceAmountView.editTouchListener() {
        @Override
        public void onSubTypeSelected(SubType subType) {
        }

        @Override
        public void onConditionEditSelected(EditText view) {

        }

        // A new pad is built on every touch and replaces the previous reference. The amount pad
        // also gets the amount-click listener, which the price pad does not.
        @Override
        public void onAmountTouched(EditText view) {
            // 数量输入面板
            amountPad = new KeyboardPriceUtil(context, view, 2, contentView, tradeType);
            amountPad.init();
            amountPad.show();
            amountPad.setOnConfirmClickListener(confirmListener);
            amountPad.setOnAmountClickListener(amountClickListener);
        }

        @Override
        public void onPriceTouched(EditText view) {
            // 价格输入面板
            pricePad = new KeyboardPriceUtil(context, view, 1, contentView, tradeType);
            pricePad.init();
            pricePad.show();
            pricePad.setOnConfirmClickListener(confirmListener);
        }

        @Override
        public void onPriceSelected(String price) {

        }
    };

    /**
     * The keyboard confirm mirrors the commit button. When app.brokerId is 10024 it calls
     * submitPriceOrder directly, skipping the price-mode warning, step check, validation, fee
     * request and confirm dialog. Other brokers go through checkPriceAndCommit.
     */
    private final KeyboardPriceUtil.OnConfirmClickListener confirmListener = new KeyboardPriceUtil.OnConfirmClickListener() {
        @Override
        public void onConfirm() {
            if (orderEnabled) {
                if (app.brokerId == 10024) {
                    submitPriceOrder();
                } else {
                    checkPriceAndCommit();
                }
            }
        }
    };

    private final KeyboardPriceUtil.OnAmountClickListener amountClickListener = new KeyboardPriceUtil.OnAmountClickListener() {
        @Override
        public void onAmountClick(String balance) {
            priceAmountView.selectFreightAmount(balance);
        }
    };

    /**
     * Cancel runs a full release before dismissing, so it unregisters from EventBus and also stops
     * presenters, timers and login loading.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_cancel) {
                QuickTradeBuySellPopWindow.this.release();
                QuickTradeBuySellPopWindow.this.dismiss();
            } else if (id == R.id.btn_commit) {
                if (orderEnabled) {
                    if (app.brokerId == 10024) {
                        submitPriceOrder();
                    } else {
                        checkPriceAndCommit();
                    }
                }
            } else if (id == R.id.rl_account) {
                showAccountChoiceDialog();
            }
        }
    };

    /**
     * Closing stops presenters and, through dismiss, the timers, but does not release. Opening
     * uses y = anchorTop - getHeight() + anchorHeight, and getHeight() returns the WRAP_CONTENT
     * value (-2) set in initContentView. An anchor at y 1500 with height 100 therefore gives 1602.
     */
    public void toggleShowAt(View parent) {
        if (isShowing()) {
            cancelPresenters();
            dismiss();
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int anchorViewHeight = parent.getHeight();
            int px = 0;
            this.showAtLocation(parent, Gravity.TOP, px, location[1] - getHeight() + anchorViewHeight);
        }
    }

    /**
     * Only place that sets orderEnabled: both fields must be non-empty, and nothing else is
     * validated here. The brokerId 10024 branch changes only the drawables.
     */
    private void updateCommitButton() {
        if (tradeType.equals("nt001")) {
            if (priceAmountView.isPriceEmpty() || priceAmountView.isAmountEmpty()) {
                orderEnabled = false;
                if (app.brokerId == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.btn_buy_nouse);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_buy_text_btn_disable));
            } else {
                orderEnabled = true;
                if (app.brokerId == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_can_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.btn_trade_red_full);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
            }
        } else if (tradeType.equals("nt002")) {
            if (priceAmountView.isPriceEmpty() || priceAmountView.isAmountEmpty()) {
                orderEnabled = false;
                if (app.brokerId == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_sell_no_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.sell_btn_disable);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_disable));
            } else {
                orderEnabled = true;
                if (app.brokerId == 10024) {
                    commitButton.setBackgroundResource(R.drawable.bg_jiayin_sell_can_click);
                } else {
                    commitButton.setBackgroundResource(R.drawable.sell_btn_full);
                }
                commitButton.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_enable));
            }
        }
    }

    /**
     * Reads the stored account list again on each call. If parsing fails, loginedAccounts keeps
     * its earlier value; if the list is null or empty, no dialog is shown.
     */
    private void showAccountChoiceDialog() {
        accountJson = app.configStore.getString("logined_account_info");
        try {
            loginedAccounts = new Gson().fromJson(accountJson, new TypeToken<List<LoginedAccountInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Any earlier dialog is dismissed first, so only one account dialog is open at a time.
        if (accountChoiceDialog != null) {
            accountChoiceDialog.dismiss();
            accountChoiceDialog = null;
        }
        if (loginedAccounts == null || loginedAccounts.size() <= 0) {
            return;
        }
        accountChoiceDialog = new AccountChoiceDialog(context, false);
        accountChoiceDialog.init();
        // The first stored account is marked as current, because refreshLoginAccount keeps the
        // active account at index 0.
        accountChoiceDialog.setData(loginedAccounts, loginedAccounts.get(0).account);
        accountChoiceDialog.setOnLoginedClickListener(new AccountChoiceDialog.OnLoginedClickListener() {
            @Override
            public void onItemClick(int position, LoginedAccountInfo accountInfo) {
                selectedAccountIndex = position;
                // 上次未完成的切换不再算数
                accountSwitched = false;
                // An account counts as logged in when both its user name and its qsdm match an
                // entry in app.loginedInfos. The match supplies the server and config file names
                // for the switch. With no match, the login screen opens pre-filled with that
                // account and its files.
                for (LoginedInfo loginedInfo : app.loginedInfos) {
                    if (loginedInfo.strUser.equals(accountInfo.account) && loginedInfo.choosedQsdm == accountInfo.qsdm) {
                        tradeSerName = accountInfo.tradeSerName;
                        cfgFileName = accountInfo.cfgFileName;
                        accountSwitched = true;

                        QuickTradeBuySellPopWindow.this.loginedInfo = loginedInfo;
                        break;
                    }
                }

                if (accountSwitched) {
                    switchAccount();
                } else {
                    Intent intent = new Intent(context, HKTradeLoginActivity.class);
                    intent.putExtra("title_type", 2);
                    intent.putExtra("needsend", 2);
                    intent.putExtra("user_account", accountInfo.account);
                    intent.putExtra("cfgfile", accountInfo.cfgFileName);
                    intent.putExtra("tradefile", accountInfo.tradeSerName);
                    intent.putExtra("iasiachecked", accountInfo.isIasiaCheckedType);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onAddAccount() {
                // Adding an account needs a non-zero broker id, because the trade server file name
                // is built from it. For example, brokerId 5 gives "trade_server5.json".
                if (app.brokerId != 0) {
                    Intent intent = new Intent(context, HKTradeLoginActivity.class);
                    intent.putExtra("title_type", 1);
                    intent.putExtra("cfgfile", "");
                    intent.putExtra("needsend", 2);
                    intent.putExtra("tradefile", "trade_server" + app.brokerId + ".json");
                    context.startActivity(intent);
                }
            }
        });

        // If the host activity is finishing, the window releases itself instead of showing the
        // dialog.
        if (((Activity) context).isFinishing()) {
            release();
        } else {
            accountChoiceDialog.show();
        }
    }

    /**
     * Runs after a successful switch, through onLoginResult or a ForceChangePwdEvent of type 99.
     * It marks the switch done, makes the chosen server config current, moves the chosen account
     * to the front and stores the list, then saves the login info and sends event 2. For example,
     * choosing index 2 of [A, B, C] stores [C, A, B].
     */
    private void refreshLoginAccount() {
        app.accountSwitchDone = true;
        accountSwitched = false;
        app.qsConfig = tradeSerName;
        LoginedAccountInfo accountInfo = loginedAccounts.get(selectedAccountIndex);
        loginedAccounts.remove(selectedAccountIndex);
        loginedAccounts.add(0, accountInfo);
        app.configStore.putString("logined_account_info", (new Gson()).toJson(loginedAccounts));
        SaveLoginInfoUtil.saveLoginInfo(app, loginedInfo.strUser, loginedInfo.choosedQsdm, loginedInfo.verifyType);
        LoginSendEventUtil.sendEvent(2);
    }

    /**
     * 发送预下单请求
     */
    private void sendPreOrder() {
        // When app.brokerId is 221 no pre-order request is sent. The confirm dialog opens directly, with
        // orderFee left as it was.
        if (app.brokerId == 221) {
            if (pendingConfirm) {
                pendingConfirm = false;
                showOrderConfirmDialog();
            }
            return;
        }

        // Builds the fee query from the current view values with orderType "0". The answer arrives
        // in onOrderFeeReceived or onOrderFeeError, and both open the confirm dialog if
        // pendingConfirm is set. stockInfo.code is read without a check, so a stock must already
        // be set.
        final TradeOrderBean preOrderParams = new TradeOrderBean();
        preOrderParams.bsType = HkTradeGlobalUtil.getOrderSideType(tradeType);
        preOrderParams.stockCode = stockInfo.code;
        preOrderParams.entrustAmount = String.valueOf(priceAmountView.getTradeAmount());
        preOrderParams.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
        preOrderParams.exchangeNum = exchangeNum;
        preOrderParams.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
        preOrderParams.orderType = "0";
        trade2602Presenter.requestOrderFee(preOrderParams);
    }

    /**
     * 检查密码
     */
    private void checkClearPassword() {
        // The password-clear dialog only applies when NeedTradePassword is 1. An empty setting or
        // "A" always shows it, and "B" shows it only while app.pwdVerified is false. Any other value
        // dispatches straight away.
        if (app.accountInfo.mBasicInfo.NeedTradePassword == 1) {
            String state = app.configStore.getString("setting_clear");
            if (TextUtils.isEmpty(state) || TextUtils.equals(state, "A")) {
                showClearPwdDialog();
            } else if (TextUtils.equals(state, "B") && !app.pwdVerified) {
                showClearPwdDialog();
            } else {
                dispatchOrder();
            }
        } else {
            dispatchOrder();
        }
    }

    /**
     * 提交委托单
     */
    private void submitPriceOrder() {
        // Path used when app.brokerId is 10024. It sends the order through the 2309 presenter with
        // orderType "2" during auction time and "3" otherwise, and includes the side and the
        // view's maximum quantity as available.
        TradeOrderBean params = new TradeOrderBean();
        params.stockCode = stockInfo == null ? "" : stockInfo.code;
        params.entrustAmount = String.valueOf(priceAmountView.getTradeAmount());
        params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
        params.exchangeNum = exchangeNum;
        if (DateUtil.isAuctionTime()) {
            params.orderType = "2";
        } else {
            params.orderType = "3";
        }
        params.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
        params.available = String.valueOf(priceAmountView.getMaxQuantity(tradeType));
        params.bsType = HkTradeGlobalUtil.getOrderSideType(tradeType);
        trade2309Presenter.submitOrder(params, 2);
    }

    /**
     * Path for markets that OrderTypeUtil.isUsMarket accepts. It passes only code, amount, price
     * and market to deleteEntrust, without order type or money type.
     */
    private void submitDirectOrder() {
        final TradeOrderBean params = new TradeOrderBean();
        params.stockCode = stockInfo == null ? "" : stockInfo.code;
        params.entrustAmount = String.valueOf(priceAmountView.getTradeAmount());
        params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
        params.exchangeNum = exchangeNum;
        entrustPresenter.deleteEntrust(params, tradeType, false);
    }

    /**
     * Path for markets that OrderTypeUtil.isAShareMarket accepts. It adds the stock type when a
     * trade query has returned one, plus the money type, and calls modifyEntrust.
     */
    private void submitNormalOrder() {
        TradeOrderBean params = new TradeOrderBean();
        params.stockCode = stockInfo == null ? "" : stockInfo.code;
        params.entrustAmount = String.valueOf(priceAmountView.getTradeAmount());
        params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
        params.exchangeNum = exchangeNum;
        if (tradeStock != null) {
            params.stockType = tradeStock.stocktype;
        }
        params.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
        entrustPresenter.modifyEntrust(params, tradeType, false);
    }


    /**
     * Path for exchange 9. showLoading receives (splitCount + 30) × 1000, which is 30000 while
     * splitCount is 0 and 55000 for 25 batches. Orders above batchLimit lots are sent from a pool
     * thread one batch per second, each with its own TradeOrderBean; smaller orders are sent once
     * with the share amount taken from the view.
     */
    private void submitOrder() {
        loginManager.showLoading(context, "", ((splitCount + 30) * 1000));
        if (exchangeNum == 9 && orderAmount > batchLimit) {
            Runnable runnable = () -> {
                failCount = 0;
                successCount = 0;
                // The loop counts from 1 to splitCount, the value showOrderConfirmDialog computed
                // and announced, so that dialog must have run before this method.
                for (int i = 1; i <= splitCount; i++) {
                    TradeOrderBean params = new TradeOrderBean();
                    // Every batch except the last carries batchLimit lots. The last one carries
                    // the remaining lots, or a full batch when orderAmount divides evenly or the
                    // order is capped at 100 batches (as the confirm dialog announces). With
                    // unit 100 and 7500 lots: 3 batches of 300000, 300000 and 150000 shares.
                    if (i == splitCount) {
                        // The cap test: 450000 lots give splitCount 100 after capping, and 450000
                        // > 300000, so the last batch is also full. That sends 100 batches of 3000
                        // lots, as the cap tip says.
                        if (orderAmount % batchLimit == 0 || orderAmount > batchLimit * splitCount) {
                            params.entrustAmount = String.valueOf(batchLimit * tradeStock.unit);
                        } else {
                            params.entrustAmount = String.valueOf((orderAmount % batchLimit) * tradeStock.unit);
                        }
                    } else {
                        params.entrustAmount = String.valueOf(batchLimit * tradeStock.unit);
                    }
                    params.stockCode = stockInfo == null ? "" : stockInfo.code;
                    params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
                    params.exchangeNum = exchangeNum;
                    // When app.brokerId is 213 the order type is fixed at "0", ignoring the DateUtil.isAuctionTime()
                    // test used in the other branch.
                    if (app.brokerId == 213) {
                        params.orderType = "0";
                    } else {
                        if (DateUtil.isAuctionTime()) {
                            params.orderType = "2";
                        } else {
                            params.orderType = "3";
                        }
                    }

                    params.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
                    params.available = String.valueOf(priceAmountView.getMaxQuantity(tradeType));
                    entrustPresenter.submitEntrust(params, tradeType, false);
                    // Each batch waits one second after being sent. An interrupt ends the loop by
                    // throwing on the pool thread.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(runnable);

        } else {
            // Unsplit order: shares come directly from the view, so no lot conversion or
            // tradeStock is needed here.
            TradeOrderBean params = new TradeOrderBean();
            params.stockCode = stockInfo != null ? stockInfo.code : "";
            params.entrustAmount = String.valueOf(priceAmountView.getTradeAmount());
            params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
            params.exchangeNum = exchangeNum;

            if (app.brokerId == 213) {
                params.orderType = "0";
            } else {
                if (DateUtil.isAuctionTime()) {
                    params.orderType = "2";
                } else {
                    params.orderType = "3";
                }
            }

            params.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
            params.available = String.valueOf(priceAmountView.getMaxQuantity(tradeType));
            entrustPresenter.submitEntrust(params, tradeType, false);
        }
    }

    /**
     * 检查并提交
     */
    public void commitOrder() {
        // Any open number pad is closed before a hint or fee request follows.
        hideKeyboards();
        // The step-distance check only runs for exchange 9 and when app.needPriceStepCheck() holds.
        if (app.needPriceStepCheck() && exchangeNum == 9) {
            // The hint quotes 24 price steps and shows the latest price and tick. Confirming
            // continues to validateAndSubmit; cancelling stops the order.
            if (HKMarketPriceUtil.isOverPriceSteps(priceAmountView.getTradePriceStr(), latestPrice)) {
                String minUnit = priceAmountView.getTradePriceUnit();
                showHintDialog("您输入的价格超过" + 24 + "个价位(最新价:" + latestPrice + ",价格单位:" + minUnit + ")你确定要继续委托吗?", "取消", () -> validateAndSubmit());

            } else {
                validateAndSubmit();
            }
        } else {
            validateAndSubmit();
        }
    }

    /**
     * The price string is parsed only when priceDigits is 3, because && short-circuits. In that
     * case a price above 1 needs an extra confirmation before commitOrder runs.
     */
    private void checkPriceAndCommit() {
        String price = priceAmountView.getTradePriceStr();
        if (priceDigits == 3 && Double.parseDouble(price) > 1) {
            showHintDialog(context.getResources().getString(R.string.jlz_hint_text), "取消",
                    new TradeHintDialog.SureClickListener() {
                        @Override
                        public void onSure() {
                            commitOrder();
                        }
                    }
            );
        } else {
            commitOrder();
        }
    }

    /**
     * Collects every problem into one comma-separated message instead of stopping at the first.
     * With no problem, the fee request is sent with pendingConfirm set. A message that is only the
     * tick hint lets the user continue, and anything else asks for new input. When quoteSource is
     * neither 1 nor 2, all checks are ignored and the fee request is sent.
     */
    private void validateAndSubmit() {
        StringBuilder hint = new StringBuilder();

        // 价格校验
        String minUnit = priceAmountView.getTradePriceUnit();
        float price = priceAmountView.getTradePrice();
        // An empty price is reported once; zero is checked only when price text is present.
        if (priceAmountView.isPriceEmpty()) {
            hint.append("价格不得为空");
        } else if (price == 0) {
            if (!TextUtils.isEmpty(hint.toString())) {
                hint.append("，");
            }
            hint.append("价格不得为0");
        }
        String priceUnitHint = "";
        String tradePriceStr = priceAmountView.getTradePriceStr();
        // The tick check is skipped when app.brokerId is 10024 and on markets other than 9. Its
        // hint is HTML with the tick and the entered price in the skin's basic text colour,
        // written as six hex digits after masking off alpha, so 0xFF333333 becomes "#333333".
        if (app.brokerId != 10024 && exchangeNum == 9 && !DigitFormatUtil.isMultiple(priceAmountView.getTradePriceStr(), minUnit)) {
            if (!TextUtils.isEmpty(hint.toString())) {
                hint.append("，");
            }
            String formatHint = context.getResources().getString(R.string.jw_hint_text);
            String color = String.format("#%06X", (0xFFFFFF & SkinManager.getInstance().getColor(R.color.color_basic_text)));
            priceUnitHint = formatHint.replace("minUnit", "<font color='" + color + "'>" + minUnit + "</font>").replace("nowPrice", "<font color='" + color + "'>" + tradePriceStr + "</font>");
            hint.append(priceUnitHint);
        }

        // 数量校验
        long amount = priceAmountView.getTradeAmount();
        int unit = priceAmountView.getTradeAmountUnit();
        if (priceAmountView.isAmountEmpty()) {
            if (!TextUtils.isEmpty(hint.toString())) {
                hint.append("，");
            }
            hint.append("数量不得为空");
        } else if (amount == 0) {
            if (!TextUtils.isEmpty(hint.toString())) {
                hint.append("，");
            }
            hint.append("数量不得为0");
        }

        if (app.brokerId != 10024) {
            boolean result = DigitFormatUtil.isMultiple(String.valueOf(amount), String.valueOf(unit));
            // For a sell on markets 12, 128, 3 or 4, an amount equal to
            // priceAmountView.getMaxQuantity(tradeType) passes even when it is not a multiple of unit.
            if (tradeType.equals("nt002") && (exchangeNum == 12 || exchangeNum == 128 || exchangeNum == 3
                    || exchangeNum == 4)) {
                if ((amount != priceAmountView.getMaxQuantity(tradeType)) && (!result)) {
                    if (!TextUtils.isEmpty(hint.toString())) {
                        hint.append("，");
                    }

                    hint.append("数量必须为" + unit + "的整数倍或者全仓卖出");
                }
            } else {
                if (!result) {
                    if (!TextUtils.isEmpty(hint.toString())) {
                        hint.append("，");
                    }
                    hint.append("数量必须为" + unit + "的整数倍");
                }
            }
        }

        // The hint equals priceUnitHint only when the tick warning is the sole problem, since any
        // other message would be joined to it.
        if (quoteSource == 1 || quoteSource == 2) {
            if (TextUtils.isEmpty(hint.toString())) {
                pendingConfirm = true;
                sendPreOrder();
            } else if (TextUtils.equals(hint.toString(), priceUnitHint)) {
                showHintDialog(hint.append(",您确定要继续委托吗?").toString(), "取消", new TradeHintDialog.SureClickListener() {
                    @Override
                    public void onSure() {
                        pendingConfirm = true;
                        sendPreOrder();
                    }
                });
            } else {
                showHintDialog(hint.append("，请重新输入！").toString(), null, null);
            }
        } else {
            pendingConfirm = true;
            sendPreOrder();
        }
    }

    /**
     * Null stocks, stocks without a code and stocks with market 0 are ignored, and no presenters
     * are created for them. Before any trade data arrives, the minimum amount unit is 1 for market
     * 16, 1000 for market 9 and 100 otherwise. Each accepted call creates and registers new
     * presenters and restarts the quote timer.
     */
    public void setStock(StockInfo info, String originPrice, boolean isPreset) {
        if (info != null && !TextUtils.isEmpty(info.code) && info.market != 0) {
            this.stockInfo = info;
            this.presetPrice = originPrice;
            this.hasPresetPrice = isPreset;
            if (this.stockInfo.market == 16) {
                priceAmountView.setMinTradeAmountUnit(1);
            } else if (this.stockInfo.market == 9) {
                priceAmountView.setMinTradeAmountUnit(1000);
            } else {
                priceAmountView.setMinTradeAmountUnit(100);
            }

            priceAmountView.setIsQuickLongClick(isPreset);
            initPresenters();
            startQuoteTimer();
            requestStockPrice(stockInfo.code);
        }
    }

    /**
     * The first poll waits 6 s, then polls every 3 s on the timer thread. While quoteSource is 0
     * nothing is polled, so polling starts only after one feed has answered.
     */
    private void startQuoteTimer() {
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer.purge();
            quoteTimer = null;
        }
        quoteTimer = new Timer();
        quoteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stockInfo != null) {
                    if (quoteSource == 1) {
                        trade0X0600Presenter.queryStock(stockInfo.code, exchangeNum);
                    } else if (quoteSource == 2) {
                        requestStockQuote();
                    }
                }
            }
        }, 6000, 3000);

    }

    /**
     * Started only for buys, from onMarketTags. It refreshes buy info every 10 s with the money
     * type of the current market.
     */
    private void startPriceTimer() {
        if (priceTimer != null) {
            priceTimer.cancel();
            priceTimer.purge();
            priceTimer = null;
        }
        priceTimer = new Timer();
        priceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                trade2502Presenter.requestBuyInfo(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
            }
        }, 10000, 10000);
    }

    /**
     * Buys get the buy-info presenter and sells get the holdings presenter; the other presenters
     * are common to both. All of them are registered before requestMarkets is sent, so
     * onMarketTags can use them. Reconnect events call this again after cancelPresenters.
     */
    private void initPresenters() {
        if (tradeType.equals("nt002")) {
            holdStockPresenter = new HoldStockPresenter(this);
            holdStockPresenter.register();
        } else if (tradeType.equals("nt001")) {
            trade2502Presenter = new Trade2502Presenter(this);
            trade2502Presenter.register();
        }

        trade2304Presenter = new Trade2304Presenter(this);
        trade2309Presenter = new Trade2309Presenter(this);
        trade0X0600Presenter = new Trade0X0600Presenter(this);
        entrustPresenter = new TradeEntrustPresenter(this);
        trade2602Presenter = new Trade2602Presenter(this);
        trade0602Presenter = new Trade0602Presenter(this);
        trade0X0600Presenter.register();
        trade2304Presenter.register();
        trade2309Presenter.register();
        trade2602Presenter.register();
        entrustPresenter.register();
        trade0602Presenter.register();

        supportMarketPresenter = new SupportMarketPresenter(context, this);
        supportMarketPresenter.requestMarkets(app.qsConfig);
    }

    /**
     * Reads the broker name, icon, service phone and file version from the config file named by
     * app.qsConfig, with a fixed default version. The icon is applied only when its name is
     * non-empty.
     */
    public void loadStockJobberInfo(Context context) {
        JsonParseUtil jsonParser = new JsonParseUtil(context, app.qsConfig);
        priceAmountView.setBuySellRelateDatas(JsonConfig.getInstance().getBuySellPage(), tradeType);
        stockJobberName = jsonParser.getString("stockjobber_info", "name", "");
        stockJobberNameView.setText(stockJobberName);
        stockJobberIcon = jsonParser.getString("stockjobber_info", "icon", "");
        serviceTel = jsonParser.getString("stockjobber_info", "showservice_tel", "");
        fileVersion = jsonParser.getString("stockjobber_nomal", "ver", "20150215.01");
        if (!TextUtils.isEmpty(stockJobberIcon)) {
            stockJobberIconView.setImageResource(ImageUtils.getImageRes(context, stockJobberIcon));
        }

        accountJson = app.configStore.getString("logined_account_info");
        try {
            loginedAccounts = new Gson().fromJson(accountJson, new TypeToken<List<LoginedAccountInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Shows only the last four characters behind "**", so "12345678" becomes "(**5678)".
        // Values of four characters or fewer are shown whole in brackets.
        if (loginedAccounts != null && loginedAccounts.size() > 0) {
            String curAcc = "";
            // When app.showFundAccount is set, the label uses ZJZH from the basic info instead of the first
            // stored account.
            if (app.showFundAccount) {
                curAcc = app.accountInfo.mBasicInfo.ZJZH;
            } else {
                curAcc = loginedAccounts.get(0).account;
            }
            if (curAcc.length() > 4) {
                curAcc = curAcc.substring(curAcc.length() - 4);
                accountView.setText("(**" + curAcc + ")");
            } else {
                accountView.setText("(" + curAcc + ")");
            }
        }
    }

    /**
     * Asks the hq service for one stock with a fixed field list and hqType 23; onStockInfoList
     * keeps only replies with that hqType. Only the code and market are copied into the new
     * StockInfo.
     */
    private void requestStockQuote() {
        List<StockBase> codelist = new ArrayList<>();
        StockInfo stockInfo = new StockInfo();
        stockInfo.code = this.stockInfo.code;
        stockInfo.market = this.stockInfo.market;
        codelist.add(stockInfo);
        // 请求的行情字段
        List<Integer> fieldId = new ArrayList<Integer>();
        fieldId.add(10);
        fieldId.add(12);
        fieldId.add(1);
        fieldId.add(19);
        fieldId.add(37);
        fieldId.add(5);
        fieldId.add(72);
        fieldId.add(73);
        fieldId.add(60);
        fieldId.add(61);
        fieldId.add(74);
        fieldId.add(76);
        fieldId.add(17);
        fieldId.add(23);
        fieldId.add(9);
        if (hqService != null) {
            hqService.requestStockList(codelist, fieldId, 23, this);
        }
    }

    /**
     * 最大可买计算
     */
    private void queryMaxQuantity() {
        // Buy-side maximum at the current price, sent with orderType "0". The lot unit comes from
        // the feed that supplied the quote; with quoteSource 0 it is left unset.
        final TradeStockInfo params = new TradeStockInfo();
        params.stockCode = stockInfo.code;

        if (!TextUtils.isEmpty(params.stockCode)) {
            params.entrustPrice = String.valueOf(priceAmountView.getTradePrice());
            params.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
            params.orderType = "0";
            params.exchangeNum = exchangeNum;
            if (quoteSource == 1 && tradeStock != null) {
                params.unit = String.valueOf(tradeStock.unit);
            } else if (quoteSource == 2 && selectedStockInfo != null) {
                params.unit = String.valueOf(selectedStockInfo.tradeUnit);
            }
            trade2304Presenter.requestMaxQuantity(params, tradeType);
        }
    }

    /**
     * Only markets that isUseNewJw accepts use a price mode. Brokers outside isQuotePriceApp ask
     * at once with an empty price. For the other brokers the request waits for the first hq quote
     * in onStockInfoList and carries the current price text.
     */
    private void requestStockPrice(String code) {
        if (!TextUtils.isEmpty(code)) {
            // exchangeNum is set only when the market list answers, so the market comes from the stock.
            if (TradeUtil.Companion.isUseNewJw(TradeHqMarketUtil.resolveTradeMid(stockInfo))) {
                hasQueriedPrice = false;
                if (!TradeUtil.Companion.isQuotePriceApp(app.brokerId)) {
                    trade0602Presenter.requestPriceMode(code, "");
                }
            }
        }
    }

    /**
     * Called when the supported-market list arrives. It fixes exchangeNum from the stock, shows
     * the split option only for market 9 and queries the stock. It then starts buy info with the
     * 10 s timer for buys, or holdings for sells, and applies the matching market's step table.
     */
    @Override
    public void onMarketTags(List<MarketTagBean> list) {
        this.marketTags = list;
        if (stockInfo != null) {
            this.exchangeNum = TradeHqMarketUtil.resolveTradeMid(stockInfo);
            if (exchangeNum == 9) {
                separateLayout.setVisibility(View.VISIBLE);
            } else {
                separateLayout.setVisibility(View.GONE);
            }
            trade0X0600Presenter.queryStock(stockInfo.code, exchangeNum);
            if (tradeType.equals("nt001")) {
                int moneyType = HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum);
                trade2502Presenter.requestBuyInfo(moneyType);
                priceAmountView.setMoneyType(moneyType);
                startPriceTimer();
            } else if (tradeType.equals("nt002")) {
                holdStockPresenter.requestHoldStock();
                priceAmountView.setMoneyType(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, exchangeNum));
            }

            // Markets 33, 34 and 35 use the table listed under 32. If no entry matches, the view
            // keeps its earlier steps.
            int nMarket = exchangeNum;
            if (exchangeNum == 33 || exchangeNum == 34 || exchangeNum == 35) {
                nMarket = 32;
            }
            for (MarketTagBean item : list) {
                if (nMarket == item.tradeMarketId) {
                    priceAmountView.setMinStep(item.minStepBean, item.minTradeBean, exchangeNum, false);
                }
            }

            // The preset price is written after the step tables have been applied.
            if (hasPresetPrice) {
                priceAmountView.setTradePrice(presetPrice);
            }
            HkTradeGlobalUtil.updateMarketTimeliness(list, app);
        }
    }

    /**
     * Sell side: fills in the holdings and sets the sell maximum for this stock's code.
     */
    @Override
    public void onHoldStockList(List<HoldStockInfo> stocks) {
        if (tradeType.equals("nt002")) {
            priceAmountView.setSellTradeInfos(stocks);
            priceAmountView.setSellMaxValue(tradeType, stockInfo.code);
        }
    }

    /**
     * Runs on the first buy-info answer and on every timer refresh. With a price entered, it
     * refreshes the order money and maximum, and if an amount is also entered it sends the fee
     * request again, which opens the confirm dialog only while pendingConfirm is set.
     */
    @Override
    public void onBuyInfoUpdated(TradeBuyInfoBean info) {
        if (tradeType.equals("nt001")) {
            lastBuyInfo = info;
            if (firstBuyInfo) {
                firstBuyInfo = false;
                priceAmountView.setBuyBottomShowItems(lastBuyInfo);
            }

            if (!priceAmountView.isPriceEmpty()) {
                priceAmountView.setOrderMoney(tradeType);
                if (tradeType.equals("nt001")) {
                    queryMaxQuantity();
                }
                if (!priceAmountView.isAmountEmpty() && !priceAmountView.isPriceEmpty()) {
                    sendPreOrder();
                }
            } else {
                priceAmountView.updateBuyInfo(buyInfo, lastBuyInfo, tradeType);
            }
        }
    }

    /**
     * Stores the mode for the commit warning, passes it to HKMarketPriceUtil, and then has the
     * view recompute its price step unit.
     */
    @Override public void onPriceMode(int pricedigit) {
        priceDigits = pricedigit;
        HKMarketPriceUtil.setPriceMode(pricedigit);
        priceAmountView.setPriceStepUnit();
    }

    /**
     * Login manager callback after switchAccount; the account index is not used.
     */
    @Override
    public void onLoginResult(int accountIndex) {
        refreshLoginAccount();
    }

    /**
     * Stores the latest result and passes it together with lastBuyInfo to the view.
     */
    @Override
    public void onBuyInfo(TradeBuyInfoBean buyInfo) {
        this.buyInfo = buyInfo;
        priceAmountView.updateBuyInfo(buyInfo, lastBuyInfo, tradeType);
    }

    /**
     * Either fee outcome clears pendingConfirm and opens the confirm dialog, so a failed fee query
     * still lets the order go ahead with a null fee shown.
     */
    @Override
    public void onOrderFeeReceived(OrderFeeBean orderFee) {
        this.orderFee = orderFee;
        if (pendingConfirm) {
            pendingConfirm = false;
            showOrderConfirmDialog();
        }
        priceAmountView.updateFeeInfo(orderFee, tradeType, stockInfo.code);
    }

    /**
     * Called from the view's own submit hook. It reaches the same checks as the commit button, but
     * without the orderEnabled test.
     */
    @Override
    public void onSubmitOrder() {
        checkPriceAndCommit();
    }

    /**
     * After an error, the view gets a null buyInfo together with the last updated info.
     */
    @Override
    public void onBuyInfoError(String errorMsg) {
        buyInfo = null;
        priceAmountView.updateBuyInfo(buyInfo, lastBuyInfo, tradeType);
    }

    @Override
    public void onOrderFeeError(String errorMsg) {
        orderFee = null;
        if (pendingConfirm) {
            pendingConfirm = false;
            showOrderConfirmDialog();
        }
        priceAmountView.updateFeeInfo(null, tradeType, stockInfo.code);
    }

    @Override public void onHoldStockError(String errorMsg) {
    }

    @Override
    public void onConditionOrderError(String errorMsg) {
        showHintDialog(errorMsg, null, null);
    }

    /**
     * A failed trade-side stock query falls back to the hq quote.
     */
    @Override
    public void show0X0600Error(String errorMsg) {
        requestStockQuote();
    }

    /**
     * Always tells the view that the trade code is not empty.
     */
    @Override public boolean isTradeCodeEmpty() {
        return false;
    }

    /**
     * Applies an hq quote unless an order has already gone through. For market 16 both the
     * permission and the realtime permission are required, or the quote is dropped. The integer
     * nowPrice is formatted with the stock's priceDecimals.
     */
    private void onQuoteUpdate(StockInfo stockInfo) {
        // 已经委托下单，就不在刷新价格
        if (orderSubmitted) {
            return;
        }

        if (stockInfo.market == 16) {//权限判断
            if (!HqPermUtils.hasUsPerm() || !HqPermUtils.hasUsRealtimePerm()) {
                return;
            }
        }

        quoteSource = 2;
        latestPrice = HqDataUtils.formatPrice((int) stockInfo.nowPrice, stockInfo.priceDecimals);

        priceAmountView.setStockInfo(stockInfo, tradeType);
    }

    /**
     * Applies a trade-side quote. On exchange 32, a timeLiness below 3 is ignored and leaves the
     * view and quoteSource unchanged.
     */
    private void applyTradeStock(TradeStockBean tradeStock) {
        // 已经委托下单，就不在刷新价格
        if (orderSubmitted) {
            return;
        }
        if (tradeStock.exchangeNum == 32 && tradeStock.timeLiness < 3) {
            return;
        }

        quoteSource = 1;

        priceAmountView.setStockInfo(tradeStock, tradeType);
        latestPrice = tradeStock.now;
    }

    /**
     * A null answer falls back to the hq quote. Otherwise the stored entry for exchangeNum in
     * app.timeLinessMap is read without a null check, so the map needs one.
     */
    @Override
    public void onStatusChanged(TradeStockBean tradeStockBean) {
        if (null == tradeStockBean) {
            // 改为请求行情接口
            requestStockQuote();
        } else {
            int nMarket = tradeStockBean.exchangeNum;
            if (nMarket > 0) {
                exchangeNum = nMarket;
            }
            // The queried stock gives the lot unit of split orders whichever source shows the quote.
            tradeStock = tradeStockBean;
            // The pushed stock is shown only if its timeLiness is greater than the stored one
            // for this exchange. Otherwise the hq quote is requested instead.
            if (tradeStockBean.timeLiness > app.timeLinessMap.get(exchangeNum).timeLiness) {
                // The market is copied from the stock given to setStock before the bean reaches
                // the view.
                tradeStockBean.market = stockInfo.market;
                applyTradeStock(tradeStockBean);
            } else {
                requestStockQuote();
            }
        }
    }

    /**
     * Accepts only single-stock replies with hqType 23, matching the request built in
     * requestStockQuote.
     */
    @Override
    public void onStockInfoList(List<StockInfo> list) {
        if (null == list || list.size() != 1) {
            return;
        }

        if (list.get(0).hqType != 23) {
            return;
        }

        selectedStockInfo = list.get(0);
        onQuoteUpdate(list.get(0));
        // Sends the price mode once for brokers that wait for a quote, and includes the price text
        // currently entered.
        if (!hasQueriedPrice && TradeUtil.Companion.isUseNewJw(exchangeNum) && TradeUtil.Companion.isQuotePriceApp(app.brokerId)) {
            trade0602Presenter.requestPriceMode(selectedStockInfo.code, priceAmountView.getTradePriceStr());
            hasQueriedPrice = true;
        }
    }

    /**
     * For a split order, each success is counted, and the loading, flags and summary dialog wait
     * for the last batch; the popup stays open. An unsplit success releases and dismisses the
     * popup, then shows the contract number.
     */
    @Override
    public void onOrderResult(OrderResultBean orderResultInfo) {
        if (exchangeNum == 9 && orderAmount > batchLimit) {
            successCount++;
            if (splitCount == (successCount + failCount)) {
                loginManager.release();
                app.pwdVerified = true;
                orderSubmitted = true;
                // 收到结果，结束结果等待态
                waitingOrderResult = false;
                showHintDialog("您的订单已分批提交,其中成功:" + successCount + "笔,失败:" + failCount + "笔,请到委托明细菜单查看详情", null, null);
            }
        } else {
            loginManager.release();
            app.pwdVerified = true;
            orderSubmitted = true;
            // 收到结果，结束结果等待态
            waitingOrderResult = false;
            release();
            dismiss();
            showHintDialog("委托成功,合约编号：" + orderResultInfo.enrustNo, null, null);
        }
    }

    /**
     * Counterpart of onOrderResult for errors: batches count failures toward the same summary, and
     * a single order shows the error text. The popup is not dismissed in either case.
     */
    @Override
    public void onEntrustError(String errorMsg) {
        // 错误处理
        if (exchangeNum == 9 && orderAmount > batchLimit) {
            failCount++;
            if (splitCount == (successCount + failCount)) {
                loginManager.release();
                hideKeyboards();
                // 收到结果，结束结果等待态
                waitingOrderResult = false;
                showHintDialog("您的订单已分批提交,其中成功:" + successCount + "笔,失败:" + failCount + "笔,请到委托明细菜单查看详情", null, null);
            }
        } else {
            loginManager.release();
            // 收到结果，结束结果等待态
            waitingOrderResult = false;
            hideKeyboards();
            showHintDialog(errorMsg, null, null);
        }
        // Only this exact error text leaves app.pwdVerified unchanged. With the "B" setting, that makes the
        // password-clear dialog show again before the next order.
        if (!errorMsg.equals("委托密码有误")) {
            app.pwdVerified = true;
        }
    }

    /**
     * Keeps at most one hint dialog by replacing one that is showing. Exceptions raised while
     * building or showing it are caught and ignored.
     */
    private void showHintDialog(String msg, String negativeMsg, TradeHintDialog.SureClickListener listener) {
        try {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.cancel();
                hintDialog.dismiss();
                hintDialog = null;
            }
            hintDialog = new TradeHintDialog(context, msg, negativeMsg, "确定", false, listener);
            hintDialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * Copies the account, both passwords, qsdm and verify type from loginedInfo, adds the broker
     * file version, and sets sendEvent to 2.
     */
    private TradeLoginBean buildLoginBean() {
        TradeLoginBean loginBean = new TradeLoginBean();

        loginBean.account = loginedInfo.strUser;
        loginBean.loginPwd = loginedInfo.loginPwd;
        loginBean.tradePwd = loginedInfo.tradePwd;
        loginBean.qsdm = loginedInfo.choosedQsdm;
        loginBean.fileVersion = fileVersion;
        loginBean.sendEvent = 2;
        loginBean.verifyCkboxType = loginedInfo.verifyType;

        return loginBean;
    }

    /**
     * 切换账号，调用登陆接口
     */
    private void switchAccount() {
        //用户已经切换登陆了，查询完数据后，置为true。
        app.accountSwitchDone = false;
        // accountSwitchDone is cleared before login and set again in refreshLoginAccount after
        // onLoginResult. This window is passed as the save-info listener, together with the
        // switching text.
        loginManager.setLoginParams(context, buildLoginBean(), cfgFileName, "", "", 99, "切换中...", this);
        loginManager.login();
    }

    /**
     * Stops login loading and resets the manager. release calls it, and so does a timeout
     * disconnect on its own.
     */
    public void releaseLoginManager() {
        if (null != loginManager) {
            loginManager.release();
            loginManager.reset();
        }
    }

    /**
     * Confirming dispatches the order; cancelling does nothing and leaves the form as it is.
     */
    private void showClearPwdDialog() {
        if (clearPwdDialog != null && clearPwdDialog.isShowing()) {
            clearPwdDialog.dismiss();
        }

        clearPwdDialog = new TradePwdClearDialog(context);
        clearPwdDialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                dispatchOrder();
            }
        });
        clearPwdDialog.show();
    }

    /**
     * Type 99 refreshes the stored account order in the same way as onLoginResult; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceChangePwdEvent event) {
        switch (event.type) {
            case 99:
                // refresh login info
                refreshLoginAccount();
                break;

            default:
        }
    }

    /**
     * Routes by market: 9 goes to submitOrder with splitting, markets accepted by isUsMarket to
     * submitDirectOrder, and markets accepted by isAShareMarket to submitNormalOrder.
     */
    private void dispatchOrder() {
        // 标记为等待下单结果，以便网络重连后提示
        waitingOrderResult = true;
        if (exchangeNum == 9) {
            submitOrder();
        } else if (OrderTypeUtil.isUsMarket(exchangeNum)) {
            submitDirectOrder();
        } else if (OrderTypeUtil.isAShareMarket(exchangeNum)) {
            submitNormalOrder();
        }
    }

    /**
     * Builds a new confirm dialog from the view values and orderFee. The fund direction shows the
     * first stored account, which refreshLoginAccount keeps as the active one.
     */
    private void showOrderConfirmDialog() {
        if (orderConfirDialog != null && orderConfirDialog.isShowing()) {
            orderConfirDialog.cancel();
            orderConfirDialog.dismiss();
            orderConfirDialog = null;
        }

        orderConfirDialog = new OrderConfirDialog(context, "订单明细");
        orderConfirDialog.show();
        if (loginedAccounts != null && loginedAccounts.size() > 0) {
            orderConfirDialog.setFundDirection(loginedAccounts.get(0).account);
        }
        orderConfirDialog.setOrderType(tradeType);
        orderConfirDialog.setFeeDetail(stockInfo == null ? "--" : stockInfo.code);
        orderConfirDialog.setAmountSumText(stockInfo != null ? stockInfo.name : "--");
        orderConfirDialog.setEstimate(false, priceAmountView.getTradePrice(), priceAmountView.getOrderMoney());
        orderConfirDialog.setVolume(priceAmountView.getTradeAmount());
        orderConfirDialog.setFeeInfo(orderFee, priceAmountView.getOrderMoney(), tradeType);
        if (app.brokerId == 213) {
            orderConfirDialog.setStockInfo(stockJobberName, "限价盘", priceAmountView.getMoneyType());
        } else {
            // The label follows the same DateUtil.isAuctionTime() test that chooses orderType "2" or "3" in
            // submitOrder. When app.brokerId is 213, orderType "0" is paired with "限价盘".
            orderConfirDialog.setStockInfo(stockJobberName, exchangeNum == 9 ? DateUtil.isAuctionTime() ? "竞价限价盘" : "增强限价盘" : "", priceAmountView.getMoneyType());
        }

        // The batch text is only added when orderAmount exceeds batchLimit.
        if (exchangeNum == 9) {
            // splitCount is set here, so submitOrder uses the count the user saw. With unit 100,
            // 6000 lots gives 2 batches and no remainder, so the tip reads two batches of 300000
            // shares each.
            long amount = orderAmount;
            if (amount > batchLimit) {
                splitCount = (long) Math.ceil((double) amount / batchLimit);

                String separateTip = "";
                if (splitCount > 100) {
                    splitCount = 100;
                    separateTip = String.format("该订单总笔数超过系统限制，将发送前%d笔委托，每笔%d股，总委托数量%d股", 100, batchLimit * tradeStock.unit, 100 * (batchLimit * tradeStock.unit));
                } else {
                    long remain = amount % batchLimit;
                    if (remain == 0) {
                        separateTip = String.format("该订单将分成%d 笔委托，每笔%d股", splitCount, batchLimit * tradeStock.unit);
                    } else {
                        separateTip = String.format("该订单将分成%d 笔委托，前%d笔每笔%d股，最后一笔%d股", splitCount, splitCount - 1, batchLimit * tradeStock.unit, (amount % batchLimit) * tradeStock.unit);
                    }
                }
                orderConfirDialog.setSeparateTip(separateTip);
            }
        }
        // The cash hint follows the view's insufficiency check. Confirming leads to
        // checkClearPassword and from there to dispatchOrder.
        orderConfirDialog.setHintVisible(priceAmountView.isCashInsufficient());
        orderConfirDialog.setCallback(new IClickCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                checkClearPassword();
            }
        });
    }

    /**
     * Closes only pads that are showing and keeps the references.
     */
    public void hideKeyboards() {
        if (amountPad != null && amountPad.isShowing()) {
            amountPad.dismiss();
        }

        if (pricePad != null && pricePad.isShowing()) {
            pricePad.dismiss();
        }
    }

    /**
     * Full teardown: the window stops receiving events, quoteSource returns to 0, presenters,
     * timers and login loading stop, and the view's own dialogs close.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        quoteSource = 0;
        hideKeyboards();
        cancelPresenters();
        cancelTimers();
        releaseLoginManager();
        if (null != priceAmountView) {
            priceAmountView.dismissDialogs();
        }
    }

    /**
     * Every dismiss stops presenters and timers but keeps the EventBus registration, so a
     * reconnect event still re-creates the presenters until release runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelPresenters();
        cancelTimers();
    }

    /**
     * Unregisters each presenter that exists, skipping those never created for this side, and
     * cancels hq request 36 when the service is present.
     */
    private void cancelPresenters() {
        if (holdStockPresenter != null) {
            holdStockPresenter.unregister();
        }

        if (trade2502Presenter != null) {
            trade2502Presenter.unregister();
        }

        if (trade0X0600Presenter != null) {
            trade0X0600Presenter.unregister();
        }

        if (hqService != null) {
            hqService.cancelRequest(36);
        }

        if (trade2602Presenter != null) {
            trade2602Presenter.unregister();
        }

        if (entrustPresenter != null) {
            entrustPresenter.unregister();
        }

        if (trade2304Presenter != null) {
            trade2304Presenter.unregister();
        }

        if (trade2309Presenter != null) {
            trade2309Presenter.unregister();
        }

        if (trade0602Presenter != null) {
            trade0602Presenter.unregister();
        }
    }

    private void cancelTimers() {
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer.purge();
            quoteTimer = null;
        }

        if (priceTimer != null) {
            priceTimer.cancel();
            priceTimer.purge();
            priceTimer = null;
        }
    }

    /**
     * The hint about an unknown order result appears only while waitingOrderResult is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTradeUiEvent event) {
        QlgLog.debug(TAG, "网络重连");
        // 若此前正在等待下单结果，提示用户前往今日订单查询
        if (waitingOrderResult) {
            showHintDialog("由于网络原因您的委托结果未能成功返回，请到今日订单查看当前委托结果。", null, null);
        }
        // Reconnection replaces the presenters with new instances and asks for the market list
        // again.
        cancelPresenters();
        initPresenters();
    }

    /**
     * A closed connection, an IO error or a failed connect releases the whole window. A timeout
     * releases only the login manager and keeps presenters and timers running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HK_DisconnectEvent event) {
        switch (event.getMsgId()) {
            case TradeNet.MSG_CLOSED:
            case TradeNet.MSG_IO_ERROR:
            case TradeNet.MSG_CONNECT_FAILED:
                release();
                break;
            case TradeNet.MSG_TIMEOUT:
                releaseLoginManager();
                break;
            default:
                break;
        }
    }
}
