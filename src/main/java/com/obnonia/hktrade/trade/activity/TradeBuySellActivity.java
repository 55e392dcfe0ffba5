/*
 * Drives an order-entry screen for one stock: it takes the side, market and any existing order
 * from the launching intent, or later from a search or holdings pick, shows quotes, and submits
 * buy, sell or change orders. Quotes come from one of three sources, tracked by hqSource and
 * specialMode: a trade-side stock query, a quote-service stock list, or, in special mode, a
 * one-second HTTP poll. Click-quote snapshots can take over the price line through hasDetail and
 * allowHqUpdate. Outside brokerId 10024 a submit runs as a fixed chain: price-mode check,
 * price-step check, validateInput, a fee request that sets pendingConfirm, the confirm dialog and
 * the password setting. submitOrder then picks a route from fromWhere and the market, and splits
 * market 9 orders above 3000 lots into timed batches. Presenters are created in initData,
 * registered in onResume and unregistered in onPause along with the four timers, and their answers
 * come back through the view callbacks implemented here.
 */
package com.obnonia.hktrade.trade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.event.ForceChangePwdEvent;
import com.obnonia.hktrade.common.event.SwitchAccountEvent;
import com.obnonia.hktrade.common.jsonbean.HomePageConfigBean;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.utils.DecodeHoldStockUtil;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.FirstLoginUtil;
import com.obnonia.hktrade.common.utils.HKMarketPriceUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.HqPermUtils;
import com.obnonia.hktrade.common.utils.ImageConfigUtils;
import com.obnonia.hktrade.common.utils.ImageUtils;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hktrade.common.utils.OrderTypeUtil;
import com.obnonia.hktrade.common.utils.PageSwitchUtils;
import com.obnonia.hktrade.common.utils.StockUtils;
import com.obnonia.hktrade.common.utils.ToastUtil;
import com.obnonia.hktrade.common.utils.TradeHqMarketUtil;
import com.obnonia.hktrade.common.utils.TradePositionUtil;
import com.obnonia.hktrade.common.utils.TradeUtil;
import com.obnonia.hktrade.common.widget.StickyNavLayout;
import com.obnonia.hktrade.common.widget.StockTrendLayout;
import com.obnonia.hktrade.trade.bean.AnPanBean;
import com.obnonia.hktrade.trade.bean.HoldStockInfo;
import com.obnonia.hktrade.trade.bean.HttpHqResponse;
import com.obnonia.hktrade.trade.bean.MarketSubBean;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.OrderFeeBean;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.bean.TradeBuyInfoBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.bean.TradeSearchBean;
import com.obnonia.hktrade.trade.bean.TradeStockBean;
import com.obnonia.hktrade.trade.bean.TradeStockInfo;
import com.obnonia.hktrade.trade.login.bean.UpdateTradeUiEvent;
import com.obnonia.hktrade.trade.presenter.AnPanTPresenter;
import com.obnonia.hktrade.trade.presenter.SupportMarketPresenter;
import com.obnonia.hktrade.trade.presenter.Trade0602Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0X0600Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2304Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2309Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2502Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2602Presenter;
import com.obnonia.hktrade.trade.presenter.TradeEntrustPresenter;
import com.obnonia.hktrade.trade.presenter.TradeNewListPresenter;
import com.obnonia.hktrade.trade.view.IClickCallBack;
import com.obnonia.hktrade.trade.view.IMarketView;
import com.obnonia.hktrade.trade.view.ITrade0602View;
import com.obnonia.hktrade.trade.view.ITrade0X0600View;
import com.obnonia.hktrade.trade.view.ITrade2304View;
import com.obnonia.hktrade.trade.view.ITrade2309View;
import com.obnonia.hktrade.trade.view.ITrade2502View;
import com.obnonia.hktrade.trade.view.ITrade2540View;
import com.obnonia.hktrade.trade.view.ITrade2602View;
import com.obnonia.hktrade.trade.view.ITradeCodeInputView;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;
import com.obnonia.hktrade.trade.view.ITradeNewListView;
import com.obnonia.hktrade.widget.AnPanPlateView;
import com.obnonia.hktrade.widget.BuySellTenView;
import com.obnonia.hktrade.widget.BuySellTopView;
import com.obnonia.hktrade.widget.CommonDialog;
import com.obnonia.hktrade.widget.DisclaimerTipView;
import com.obnonia.hktrade.widget.HoldStockPopWindow;
import com.obnonia.hktrade.widget.OrderConfirDialog;
import com.obnonia.hktrade.widget.PriceAmountView;
import com.obnonia.hktrade.widget.StrategyTypeView;
import com.obnonia.hktrade.widget.StrategyView;
import com.obnonia.hktrade.widget.TradeHintDialog;
import com.obnonia.hktrade.widget.TradePwdClearDialog;
import com.obnonia.hktrade.widget.autotv.BuySellFiveView;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.netty.ThreadPoolManager;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.IHq36View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.rxjava.RxJavaUtils;
import com.gallenor.base.utils.rxjava.RxScheduler;
import com.gallenor.base.utils.webservice.base.RequestCallBack;
import com.gallenor.base.utils.webservice.bean.AddAccountClickLimitResult;
import com.gallenor.base.utils.webservice.bean.GetUserStatusResult;
import com.gallenor.base.utils.webservice.bean.RT_CODE;
import com.gallenor.base.utils.webservice.bean.StockDetailDynDataV3Result;
import com.gallenor.base.utils.webservice.wsimpl.AddAccountClickLimitImpl;
import com.gallenor.base.utils.webservice.wsimpl.AddAccountImpl;
import com.gallenor.base.utils.webservice.wsimpl.GetCurrentMonthBuyCountImpl;
import com.gallenor.base.utils.webservice.wsimpl.GetUserStatusImpl;
import com.gallenor.base.utils.webservice.wsimpl.StockDetailDynDataV3Impl;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view interfaces that its presenters and the quote service call back, so every
 * network answer that drives this screen arrives on this one instance; each presenter is
 * constructed with this activity as its view.
 */
public class TradeBuySellActivity extends TradeBaseActivity implements ITradeNewListView, IHq10View, IHq33View, IMarketView, IHq36View, ITrade0X0600View, ITrade2602View, ITradeEntrustView, ITrade2502View, ITrade2304View, ITrade2309View, ITradeCodeInputView, ITrade0602View, ITrade2540View {

    private static final String TAG = TradeBuySellActivity.class.getSimpleName();
    /**
     * Submit button; initData sets its label for changing an order or selling, and
     * updateSubmitButton recolours it and decides orderEnabled from the code, price and amount
     * fields.
     */
    @BindView(R2.id.btn_sub_mr)
    Button btnSubMr;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    /**
     * Click-quote button; it is disabled as soon as it is tapped and enabled again when the status
     * check, the detail request or one of the apply dialogs comes back.
     */
    @BindView(R2.id.btn_baojia)
    Button btn_baojia;
    /**
     * Top bar that holds the quotation type choice; getCurQuoType, getUserAccount and getQsName
     * are read back when orders, fees and the confirm dialog are built.
     */
    @BindView(R2.id.stock_code_name)
    BuySellTopView buySellTopView;
    /**
     * Disclaimer strip, visible only when the quote service's isShowDisclaimer returns true.
     */
    @BindView(R2.id.tip_trade)
    DisclaimerTipView tipView;
    /**
     * Holdings icon; its background tells whether holdings exist for the current marketId, and a
     * tap opens holdStockWindow only while holdFlag is true.
     */
    @BindView(R2.id.iv_hold)
    ImageView ivHoldStock;
    /**
     * Latest price label. applyPriceData may append an up or down arrow, and several handlers read
     * the text back and strip that last arrow to get a number, so the label format is shared
     * state.
     */
    @BindView(R2.id.macd_price)
    TextView tvNewPrice;
    /**
     * Change and change-rate label, written only by applyPriceData and cleared by resetView.
     */
    @BindView(R2.id.tv_zdf)
    TextView tvZdf;
    /**
     * Toggles the trend header; made visible by onTrendData when permissions allow and hidden by
     * resetView and setupMode.
     */
    @BindView(R2.id.iv_hq)
    ImageView ivHq;
    /**
     * Row shown only when the market from the intent or from a search is 9.
     */
    @BindView(R2.id.ll_zhuangding)
    LinearLayout llSeparate;
    /**
     * Its image switches in onAmountChanged depending on whether the lot count exceeds
     * maxLotsPerBatch.
     */
    @BindView(R2.id.cb_separate)
    ImageView ivCheckSeparate;
    @BindView(R2.id.ll_main_trade)
    LinearLayout llMain;
    /**
     * Trend area filled by onTrendData; it shows loading on each trend request and is cleared by
     * resetView or when a quote arrives after an order is done.
     */
    @BindView(R2.id.trade_trend)
    StockTrendLayout mTrendLayout;
    /**
     * Container whose visibility follows timeliness (market 9) or realtime permission (market 3);
     * it is hidden once a click-quote detail arrives.
     */
    @BindView(R2.id.tv_yanshi)
    LinearLayout llYanshi;
    @BindView(R2.id.ten_hint)
    TextView tvYanshiHInt;
    /**
     * Divider shown once a quote has been applied and hidden again by resetView.
     */
    @BindView(R2.id.line_drawable)
    FrameLayout line;
    /**
     * Sticky layout whose header holds the trend; setStickNavAndScrollToNav collapses the header
     * and expandHeader opens it.
     */
    @BindView(R2.id.stickynavlayout)
    StickyNavLayout snLayout;
    /**
     * Market icon; updateTitleAndIcon and applySearchBean set it from the market's icon name and
     * hide it when no resource is found.
     */
    @BindView(2131427612)
    ImageView ivMarketIcon;
    @BindView(2131427628)
    ImageView ivSetting;
    /**
     * Click-quote row, shown or hidden by updateQuoteButton.
     */
    @BindView(2131427687)
    View ll_baojia;
    /**
     * Plate view used only in special mode; it is fed the polled HTTP row on every applyHqData
     * call.
     */
    @BindView(2131427376)
    AnPanPlateView mAnPanPlateView;
    /**
     * Five-level ladder used only in special mode; normal mode shows the ten-level ladder instead.
     */
    @BindView(2131427416)
    BuySellFiveView mBuySellFiveView;
    /**
     * Ten-level ladder used outside special mode; a click-quote detail also paints into it.
     */
    @BindView(2131427417)
    BuySellTenView mBuySellTenView;
    /**
     * Price, amount and condition input view; most checks, fee requests and order fields read
     * their values from it.
     */
    @BindView(2131427791)
    PriceAmountView mPriceAmountView;
    /**
     * Stock code label; getStockCode reads it, so it is the source of truth for the code sent with
     * orders and requests.
     */
    @BindView(2131428062)
    TextView mTvCode;
    @BindView(2131428063)
    TextView mTvCodeName;
    /**
     * Placeholder shown while no stock is chosen; it asks for a code of the current market.
     */
    @BindView(2131428088)
    TextView mTvHint;
    /**
     * Quote block that applyTradeStock and showStockInfo make visible in special mode.
     */
    @BindView(2131427851)
    RelativeLayout rlHq;
    /**
     * Strategy type row; updateStrategyVisibility decides when it shows.
     */
    @BindView(2131427927)
    StrategyTypeView strategyTypeView;
    /**
     * Strategy list, shown in initData only for strategy trade types.
     */
    @BindView(2131427925)
    StrategyView strategyView;
    /**
     * Screen title; its text is also passed to the search screen as its title.
     */
    @BindView(2131428157)
    TextView tvTitle;
    /**
     * Anchor under which the holdings popup drops down.
     */
    @BindView(2131428176)
    TextView tvZqTitle;
    /**
     * Remaining click count label written by updateQuoteCount.
     */
    @BindView(2131428147)
    TextView tv_surplus_num;

    // Keyboard helpers
    private KeyboardPriceUtil priceKeyboard;
    /**
     * Each of the three keyboards is built afresh whenever its field is touched; hideKeyboards
     * dismisses whichever of them is showing.
     */
    private KeyboardPriceUtil amountKeyboard;
    private KeyboardPriceUtil conditionKeyboard;

    /**
     * Condition types parsed from the conditions_type config array, loaded only for markets listed
     * in conditionMarkets. Entries 1 and 2 are compared by name with conditionSubType to decide
     * the direction of the trigger check, so the list needs at least three entries.
     */
    private List<SubType> conditionTypes;
    /**
     * Written only by updateSubmitButton; both submit paths do nothing while it is false.
     */
    private boolean orderEnabled;
    /**
     * Last stock picked from search or holdings; requestHq, requestHqList and onStatusChanged use
     * it when the screen was not opened from an order.
     */
    private TradeSearchBean searchBean;
    /**
     * Market tags from onMarketTags; money type, market icons, quotation types and step settings
     * are looked up in it.
     */
    private List<MarketTagBean> marketTags;
    /**
     * Quote source: 0 before any quote, 1 after applyTradeStock, 2 after showStockInfo. It picks
     * what the refresh timer requests and which lot unit requestTradeStockInfo sends, and
     * validateInput reports input errors only when it is 1 or 2.
     */
    private int hqSource;
    /**
     * Order passed in the intent for fromWhere 1, 2 and 3; change orders copy its entrust number,
     * strategy numbers, money type and order type.
     */
    private TradeOrderBean tradeOrder;
    /**
     * Last fee answer, or null after a fee error; showOrderConfirm passes it to the dialog.
     */
    private OrderFeeBean orderFee;
    /**
     * The single hint dialog; showHintDialog closes the previous one before showing a new one.
     */
    private TradeHintDialog hintDialog;
    /**
     * Stock answer from onStatusChanged. Its unit is the lot size used for lot counting and for
     * splitting market 9 orders.
     */
    private TradeStockBean tradeStock;
    /**
     * Holdings popup, rebuilt by initConfig; it is filled either directly or after holdings quotes
     * arrive.
     */
    private HoldStockPopWindow holdStockWindow;
    /**
     * Stock from the last list quote (hqType 22); its tradeUnit is sent as the lot unit while
     * hqSource is 2.
     */
    private StockInfo selectedStockInfo;
    /**
     * Holdings presenter; the hold timer and sell results ask it for holdings again.
     */
    private TradeNewListPresenter newListPresenter;
    private TableProtocolConfigBean tableConfig;
    private HomePageConfigBean homePageConfig;

    // Timers
    private Timer refreshTimer;
    /**
     * Four java.util.Timer fields whose tasks run on timer threads. cancelTimers stops all four,
     * and startPolling stops the other three before it starts pollTimer.
     */
    private Timer holdTimer;
    private Timer pollTimer;
    private Timer moneyTimer;

    // State flags
    private boolean pendingConfirm;
    /**
     * True from submitOrder until a final result or error arrives; a reconnect event while it is
     * still true shows a notice that the result did not come back.
     */
    private boolean submitting;
    /**
     * Set after a successful order. While it is true, showStockInfo, applyTradeStock and
     * onStockInfoChanged stop painting quotes; a new holdings or search pick clears it.
     */
    private boolean orderDone;
    /**
     * Buy info from the first buy callback, passed with secondBuyInfo to updateBuyInfo.
     */
    private TradeBuyInfoBean buyInfo;
    private TradeBuyInfoBean secondBuyInfo;
    /**
     * Decoded holdings; holdings quotes are merged into this list before it goes to the popup.
     */
    private List<TradeListContentModel> holdList;
    private TradePwdClearDialog pwdClearDialog;
    private OrderConfirDialog orderConfirmDialog;
    /**
     * True while the top view's quotation type has id 1. Price taps from the ladders, the
     * latest-price label and the price keyboard are then ignored, and the price checks before
     * submit are skipped.
     */
    private boolean quotationMode;
    /**
     * True when the trend header may be shown; stickListener collapses the header whenever it is
     * false.
     */
    private boolean trendVisible;
    /**
     * Raw holdings data kept for the background decode in onHoldDataReceived.
     */
    private MDBFNew holdData;
    /**
     * Set when the launching order has orderType "7" or the trade type is AnPan per OrderTypeUtil.
     * It switches to the plate, the five-level ladder and the HTTP poll, and it limits search and
     * holdings.
     */
    private boolean specialMode;
    /**
     * Strategy id last chosen in strategyView; strategyTypeListener combines it with the chosen
     * type.
     */
    private int strategyChosen;
    /**
     * Strategy number sent with normal orders. It is first the chosen strategy id and is then
     * recomputed by getStrategyNum when a type is picked; the values 1 and 5 show the time
     * chooser.
     */
    private int strategyNum;

    // Presenters
    private TradeEntrustPresenter entrustPresenter;
    /**
     * Quote service, looked up through ARouter in initData; trend, stock, list and holdings quotes
     * all go through it.
     */
    private QlgSdkGetHqService hqService;
    private Trade0X0600Presenter trade0X0600Presenter;
    private Trade2602Presenter trade2602Presenter;
    private Trade2304Presenter trade2304Presenter;
    private Trade2309Presenter trade2309Presenter;
    /**
     * clientId and fundAccount are filled in updateQuoteButton and sent with every click-quote
     * request.
     */
    private String clientId;
    private Trade2502Presenter trade2502Presenter;
    private String fundAccount;
    private SupportMarketPresenter mSupportMarketPresenter;
    private Trade0602Presenter trade0602Presenter;
    private AnPanTPresenter anPanPresenter;

    /**
     * Launch source from the "wherefrom" extra. Values 1, 2 and 3 read a TradeOrderBean; outside
     * special mode 1 and 3 submit through submitChangeOrder and show the change label, while 0 and
     * 2 submit as new orders.
     */
    private int fromWhere;
    /**
     * Mirrors the code label through setStockCode; special mode queries, polls and matches AnPan
     * rows with it.
     */
    private String stockCode;
    /**
     * Trade type code; "-1" when none arrived. OrderTypeUtil tells from it whether the trade is a
     * buy, a sell, a strategy, a GTD or an AnPan trade.
     */
    private String tradeType;
    /**
     * First row of the latest successful HTTP poll.
     */
    private HttpHqResponse.Data hqData;
    /**
     * Trade market id. It is changed by search picks, by list quotes on market 16 (to 32 or 34),
     * by stock answers for brokerId 101, and by showSearchForSwitch (33 to 35 become 32).
     */
    private int marketId;
    private Activity activity;
    /**
     * Last StockInfo shown: built by applyHqData in special mode or taken from a pushed quote in
     * applyStockInfo. onTrendData, onAnPanData and the stock-detail link read it.
     */
    private StockInfo stockBase;
    /**
     * Account type sent with click-quote requests; requestUserStatus reads the hk counts for "2"
     * and the us counts for "3".
     */
    private String accountType = "2";
    /**
     * Suffixes that applyPriceData adds to the latest price; readers strip one trailing arrow
     * before using the text as a number.
     */
    private final String upArrow = "↑";
    private final String downArrow = "↓";
    private boolean hqExpanded = false; // 是否展开行情
    /**
     * Market ids and icons of all tags, rebuilt by onMarketTags and passed to the search screen.
     */
    private final MarketSubBean marketSub = new MarketSubBean();
    /**
     * Decimals of the last price string seen by applyStockBean, e.g. "12.340" gives 3; a price
     * without a dot keeps the previous value.
     */
    private int decimalDigits = 2;
    /**
     * True while the holdings popup has holdings for marketId; the holdings icon opens the popup
     * only then.
     */
    private boolean holdFlag = false;
    /**
     * Lets a tap on the code row open the search; it stays false only when the screen is opened
     * with fromWhere 1 and an order.
     */
    private boolean shouldSwitchSearch = false;
    /**
     * Lets the first second-buy-info answer per stock fill the bottom items; resetView sets it
     * again.
     */
    private boolean buyBottomPending = true;
    /**
     * Mode from the price-mode answer; mode 3 with a price above 1.0 asks for an extra
     * confirmation before submit.
     */
    private int priceMode = 0;
    /**
     * Limits the price-mode request to once per stock for quote-price apps; setStockCode clears
     * it.
     */
    private boolean priceModeRequested = false;
    /**
     * Remaining click-quote count; the button branch in onClick requires a stock code only while
     * it is above 0.
     */
    private int clickCount = 0;
    /**
     * hasDetail and allowHqUpdate flip together when a click-quote detail arrives. From then on
     * pushed and polled quotes leave the price line and ladder alone and only applyPriceFields
     * paints them, until a new search pick resets both.
     */
    private boolean hasDetail = false;
    private boolean allowHqUpdate = true;
    /**
     * Largest lot count sent in one order on market 9; larger orders are split into batches of
     * this size.
     */
    private final int maxLotsPerBatch = 3000;

    // Lot-splitting
    private long lotCount;
    /**
     * Batch count computed in showOrderConfirm and capped at 100. The result and error callbacks
     * compare it with successBatches plus failBatches to detect the last answer, so the confirm
     * dialog must run before a split submit.
     */
    private long batchCount;
    private int successBatches = 0;
    private int failBatches = 0;

    /**
     * Condition chosen in the price view. Its name decides programOrderType, where only the
     * "current price higher than or equal to" text gives "SPG" and anything else "SPL", and an id
     * of 0 skips the trigger checks.
     */
    private SubType conditionSubType = new SubType();
    /**
     * Trigger price typed or selected in the price view; the condition edit box, when filled,
     * replaces it at submit time.
     */
    private String targetPrice = "";
    /**
     * True between onPause and onResume; applyStockBean ignores quotes that land in between.
     */
    private boolean paused = false;
    /**
     * Lets the first polled or AnPan price seed the price view through the two-argument
     * setStockInfo once per stock.
     */
    private boolean needPriceInit = true;
    /**
     * Lets the first trade-side stock answer seed the price view once per stock; resetView sets it
     * again.
     */
    private boolean needFirstLoad = true;

    /**
     * Picking a strategy stores its id in both fields, so strategyNum equals the raw id until a
     * strategy type is also chosen.
     */
    private final StrategyView.OnStrategyChooseListener strategyListener = new StrategyView.OnStrategyChooseListener() {
        @Override
        public void onStrategyChoose(SubType strategy) {
            strategyChosen = strategy.id;
            strategyNum = strategy.id;
        }
    };

    private final StrategyTypeView.OnStrategyTypeChooseListener strategyTypeListener = new StrategyTypeView.OnStrategyTypeChooseListener() {
        @Override
        public void onStrategyTypeChoose(int strategyType) {
            // getStrategyNum combines trade type, strategy id and type; the results 1 and 5 show
            // the time chooser, matching the GTD time that submitNormalOrder sends for those
            // numbers.
            strategyNum = OrderTypeUtil.getStrategyNum(tradeType, strategyChosen, strategyType);
            mPriceAmountView.setTimeChooseViewstatus(strategyNum == 1 || strategyNum == 5);
        }
    };

    /**
     * Tapping a ladder price copies it into the price field unless quotationMode is on;
     * resetPriceType runs first, so the chosen price type is cleared before the price is set.
     */
    private final BuySellTenView.TenViewItemClickListener tenViewListener = new BuySellTenView.TenViewItemClickListener() {
        @Override
        public void onItemClick(String price) {
            if (!quotationMode) {
                mPriceAmountView.resetPriceType();
                mPriceAmountView.setTradePrice(price);
            }
        }
    };

    /**
     * Same as the ten-level listener, for the five-level ladder used in special mode.
     */
    private final BuySellFiveView.FiveViewItemClickListener fiveViewListener = new BuySellFiveView.FiveViewItemClickListener() {
        @Override
        public void onItemClick(String price) {
            if (!quotationMode) {
                mPriceAmountView.resetPriceType();
                mPriceAmountView.setTradePrice(price);
            }
        }
    };

    /**
     * Each touch builds a new keyboard bound to the touched field and this screen's trade type.
     * The amount keyboard is built with 2 and alone gets the percentage listener; the price and
     * condition keyboards are built with 1.
     */
    private final PriceAmountView.editTouchListener editTouchListener = new PriceAmountView.editTouchListener() {//选择类型
        @Override
        public void onSubTypeSelected(SubType subType) {
            conditionSubType = subType;
        }

        @Override
        public void onAmountTouched(EditText amountEdit) {
            amountKeyboard = new KeyboardPriceUtil(mContext, amountEdit, 2, activity, tradeType);
            amountKeyboard.init();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmClickListener(keyboardConfirmListener);
            amountKeyboard.setOnAmountClickListener(amountClickListener);
        }

        @Override
        public void onPriceTouched(EditText priceEdit) {
            // In quotation mode, touching the price field only closes open keyboards and opens
            // none.
            if (quotationMode) {
                hideKeyboards();
            } else {
                priceKeyboard = new KeyboardPriceUtil(mContext, priceEdit, 1, activity, tradeType);
                priceKeyboard.init();
                priceKeyboard.show();
                priceKeyboard.setOnConfirmClickListener(keyboardConfirmListener);
            }
        }

        @Override
        public void onPriceSelected(String conditionPrice) {
            // Stores the selected trigger price; at submit the condition edit box can still
            // override it.
            targetPrice = conditionPrice;
        }

        @Override
        public void onConditionEditSelected(EditText editText) {
            conditionKeyboard = new KeyboardPriceUtil(mContext, editText, 1, activity, tradeType);
            conditionKeyboard.init();
            conditionKeyboard.show();
            conditionKeyboard.setOnConfirmClickListener(keyboardConfirmListener);
        }
    };

    private final KeyboardPriceUtil.OnConfirmClickListener keyboardConfirmListener = new KeyboardPriceUtil.OnConfirmClickListener() {//确认下单点击
        @Override
        public void onConfirm() {
            // Keyboards are closed before any check, so a refused submit leaves them closed.
            hideKeyboards();
            if (orderEnabled) {
                // brokerId 10024 skips the trigger and price checks and sends straight through
                // submitConditionOrder.
                if (mApp.brokerId == 10024) {
                    submitConditionOrder();
                } else {
                    // The trigger checks apply only on condition markets with a chosen condition
                    // whose id is not 0.
                    if (QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketId))
                            && conditionSubType.id != 0) {
                        // An empty trigger price stops the submit with a hint asking for a valid
                        // trigger price.
                        if (TextUtils.isEmpty(targetPrice)) {
                            showHint("为确保触发条件生效，请输入一个正确的触发价格");
                            return;
                        }
                        String latestPrice = tvNewPrice.getText().toString();
                        // A dash in the latest price, as in the placeholder text, ends the submit
                        // without any message.
                        if (latestPrice.contains("-")) {
                            return;
                        }
                        // Removes the arrow that applyPriceData appended, e.g. "12.34↑" becomes
                        // "12.34".
                        if (latestPrice.endsWith(upArrow) || latestPrice.endsWith(downArrow)) {
                            latestPrice = latestPrice.substring(0, latestPrice.length() - 1);
                        }
                        // A price typed in the condition edit box wins over the stored trigger
                        // price.
                        String conditionPrice = mPriceAmountView.getBuySellConditionsEditPrice();
                        if (!TextUtils.isEmpty(conditionPrice)) {
                            targetPrice = conditionPrice;
                        }
                        // The result is negative, zero or positive as the trigger is below, equal
                        // to or above the latest price; e.g. "10.5" against "10.50" gives 0,
                        // because BigDecimal.compareTo ignores scale.
                        int compareResult = compareDecimal(targetPrice, latestPrice);
                        // Condition types are loaded on demand; if they still cannot be loaded,
                        // the submit ends here silently.
                        if (conditionTypes == null) {
                            loadConditionTypes();
                        }
                        if (conditionTypes == null) {
                            return;
                        }
                        // The condition at index 1 needs a trigger strictly above the latest price
                        // and the one at index 2 strictly below; an equal price is refused in both
                        // cases, e.g. a trigger of 10 against a latest price of 10.
                        if (conditionSubType.name.equals(conditionTypes.get(1).name) && compareResult <= 0) {
                            showHint("为确保触发条件生效，请输入一个高于[" + latestPrice + "]的触发价格");
                            return;
                        }
                        if (conditionSubType.name.equals(conditionTypes.get(2).name) && compareResult >= 0) {
                            showHint("为确保触发条件生效，请输入一个低于[" + latestPrice + "]的触发价格");
                            return;
                        }
                    }
                    // Every check passed; the common chain of price mode, price step, validation,
                    // fee and confirm follows.
                    checkTradePriceThenSubmit();
                }
            }
        }
    };

    private final KeyboardPriceUtil.OnAmountClickListener amountClickListener = new KeyboardPriceUtil.OnAmountClickListener() {//单笔委托金额的百分比
        @Override
        public void onAmountClick(String percentage) {
            // Percentage keys of the amount keyboard fill the amount through selectFreightAmount.
            mPriceAmountView.selectFreightAmount(percentage);
        }
    };

    private final StickyNavLayout.onStickStateChangeListener stickListener = new StickyNavLayout.onStickStateChangeListener() {
        @Override
        public void isStick(boolean isTopHidden) {
            // With no trend to show, any attempt to uncover the header snaps the layout back to
            // the sticky position.
            if (!trendVisible && !isTopHidden) {
                hqExpanded = false;
                snLayout.setStickNavAndScrollToNav();
            }
            // With a trend shown, hqExpanded just follows whether the header is visible, so the
            // iv_hq toggle starts from the right state.
            if (trendVisible) {
                hqExpanded = !isTopHidden;
            }
        }

        @Override
        public void scrollPercent(float headerY) {

        }
    };

    private final BuySellTopView.QuotationSwitchListener quotationListener = new BuySellTopView.QuotationSwitchListener() {
        @Override
        public void onQuotationSwitch(SubType quoType) {
            // Quotation type id 1 turns quotationMode on and clears the price type; any other
            // type, or none, turns it off. In each case the price view gets the mode, the trade
            // type and the current code.
            if (quoType != null) {
                if (quoType.id == 1) {
                    quotationMode = true;
                    mPriceAmountView.resetPriceType();
                    mPriceAmountView.setQuotationInfoAndTradeType(true, tradeType, getStockCode());
                } else {
                    quotationMode = false;
                    mPriceAmountView.setQuotationInfoAndTradeType(false, tradeType, getStockCode());
                }
            } else {
                quotationMode = false;
                mPriceAmountView.setQuotationInfoAndTradeType(false, tradeType, getStockCode());
            }
        }

        @Override
        public void onStopRefresh() {
            // Stopping the refresh cancels all four timers, not only the quote refresh.
            cancelTimers();
        }
    };

    /**
     * Every price edit updates the submit button and the order money. A usable price (not empty,
     * no "--") then asks for the max buy quantity on buys with a code, and for the fee once both
     * price and amount are filled.
     */
    private final PriceAmountView.EditChangedListener editChangedListener = new PriceAmountView.EditChangedListener() {
        @Override
        public void onPriceChanged(String price) {
            updateSubmitButton();
            mPriceAmountView.setOrderMoney(tradeType);
            QlgLog.debug(TAG, "editPriceChanged:" + price);
            if (!TextUtils.isEmpty(price) && !price.contains("--")) {
                if (OrderTypeUtil.isBuy(tradeType) && !TextUtils.isEmpty(getStockCode())) {
                    requestTradeStockInfo();
                }
                if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                    requestOrderFee();
                }
            }
        }

        @Override
        public void onAmountChanged(String amountInfo) {
            // Every amount edit updates the submit button and the order money, and asks for the
            // fee when price and amount are both filled.
            updateSubmitButton();
            mPriceAmountView.setOrderMoney(tradeType);
            if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                requestOrderFee();
            }
            // On market 9 the lot count is the amount divided by the lot unit, rounded up. E.g.
            // 3,500,500 shares with a unit of 1000 gives 3501 lots, which is above 3000, so the
            // checkbox shows the unselected image.
            if (!mPriceAmountView.isAmountEmpty() && marketId == 9) {
                long amount = mPriceAmountView.getTradeAmount();
                if (tradeStock != null) {
                    lotCount = (long) Math.ceil((double) amount / (float) tradeStock.unit);
                    if (lotCount > maxLotsPerBatch) {
                        ivCheckSeparate.setImageResource(R.drawable.media_ic_preview_btn_un_selected);
                    } else {
                        ivCheckSeparate.setImageResource(R.drawable.media_ic_preview_btn_selected);
                    }
                    QlgLog.info("devlog", String.valueOf(lotCount));
                }
            }
        }
    };

    /**
     * Picking a holding works like a new search: the screen is reset with strategies, the mode and
     * market are applied, then code, name and lot unit are set and the stock query and trend
     * request are sent. initConfig attaches this listener only when fromWhere is not 1.
     */
    private final HoldStockPopWindow.OnHoldStockItemClickListener holdItemListener =
            new HoldStockPopWindow.OnHoldStockItemClickListener() {

                @Override
                public void onItemClick(TradeSearchBean search) {
                    // searchBean is stored even when the code turns out empty; the reset only
                    // happens for a real code.
                    if (search == null) {
                        return;
                    }
                    searchBean = search;
                    if (TextUtils.isEmpty(search.zqdm)) {
                        return;
                    }
                    resetView(true);
                    setupMode();
                    applySearchBean(search);
                    orderDone = false;
                    mTvHint.setVisibility(View.GONE);
                    setStockCode(search.zqdm);
                    mTvCodeName.setText(search.zqmc);
                    setMinTradeUnit(search.tradeMarket);
                    trade0X0600Presenter.queryStock(search.zqdm, search.tradeMarket);
                    requestTrendData(search.market, search.zqdm);
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_buy_sell;
    }

    @Override
    protected void initData() {
        // Steps run in a fixed order: intent state first, since labels, presenters and config
        // depend on marketId, tradeType and fromWhere; then presenters; then setupMode, which may
        // already query a stock; then the market request whose answer fills marketTags.
        ivBack.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.GONE);
        activity = this;
        // Must run first: everything below reads fromWhere, tradeType, marketId or tradeOrder.
        initFromIntentState();
        mPriceAmountView.setActivityInfo(this, llMain);
        // Changing an order (fromWhere 1 or 3) shows the change label on the button whatever the
        // side; sells also get the sell hint.
        if (fromWhere == 1 || fromWhere == 3) {
            btnSubMr.setText("改    单");
            if (OrderTypeUtil.isSell(tradeType)) {
                mPriceAmountView.setSellHint();
            }
        } else if (OrderTypeUtil.isSell(tradeType)) {
            btnSubMr.setText("卖    出");
            mPriceAmountView.setSellHint();
        }

        if (OrderTypeUtil.isStrategyTrade(tradeType)) {
            strategyView.setVisibility(View.VISIBLE);
        }
        // updateStrategyVisibility also hides the time chooser, which the change-order branch
        // below may show again.
        updateStrategyVisibility();
        updateSubmitButton();
        mSupportMarketPresenter = new SupportMarketPresenter(this, this);
        if (hqService == null) {
            hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        }
        // The presenters are only created here; onResume registers them.
        tipView.setVisibility(hqService.isShowDisclaimer() ? View.VISIBLE : View.GONE);
        entrustPresenter = new TradeEntrustPresenter(this);
        trade0X0600Presenter = new Trade0X0600Presenter(this);
        trade2602Presenter = new Trade2602Presenter(this);
        trade2304Presenter = new Trade2304Presenter(this);
        trade2309Presenter = new Trade2309Presenter(this);
        trade2502Presenter = new Trade2502Presenter(this);
        trade0602Presenter = new Trade0602Presenter(this);
        anPanPresenter = new AnPanTPresenter(this);
        buySellTopView.setIvHIntVisiable(fromWhere == 1 || fromWhere == 3);
        // setupMode must come after the presenters are created, because in special mode it queries
        // the stock through trade0X0600Presenter.
        setupMode();
        initConfig();
        initNewListPresenter();
        setListeners();
        // The answer arrives in onMarketTags and fills marketTags.
        mSupportMarketPresenter.requestMarkets(mApp.qsConfig);

        // Changing an order: holdings are hidden, the order's code, name, price and amount fill
        // the view, and the stock query and trend request use the order's exchange number.
        if (fromWhere == 1 && tradeOrder != null) {
            ivHoldStock.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.GONE);
            setStockCode(tradeOrder.stockCode);
            mTvCodeName.setText(tradeOrder.stockName);
            buySellTopView.setchangeOrderQuoType(marketId, tradeOrder.orderType);
            // Registered before the query is sent, since onResume has not registered the
            // presenters yet at this point.
            trade0X0600Presenter.register();
            trade0X0600Presenter.queryStock(tradeOrder.stockCode, tradeOrder.exchangeNum);
            // The quote-side market id is looked up from the trade exchange number through
            // findMarketConfigByTradeMid.
            requestTrendData((byte) TradeHqMarketUtil.findMarketConfigByTradeMid(this, tradeOrder.exchangeNum).getHq_mid(), tradeOrder.stockCode);
            mPriceAmountView.setIsChangeOrder(true);
            if (!quotationMode) {
                mPriceAmountView.setTradePrice(tradeOrder.entrustPrice);
            }
            mPriceAmountView.setTradeAmount(tradeOrder.entrustAmount);

            // Strategy numbers 0 to 5 decide the time options: 1 or 5 put the order's GTD time in
            // the view, show the time chooser and leave only GTD enabled; 2 or 4 leave only GTC
            // enabled; 0 and 3 disable both.
            int orderStrategyNum = tradeOrder.strategyNum;
            if (orderStrategyNum >= 0 && orderStrategyNum < 6) {
                boolean gtcEnabled = true;
                boolean gtdEnabled;
                if (orderStrategyNum == 1 || orderStrategyNum == 5) {
                    mPriceAmountView.setTimeAndEnable(tradeOrder.strategyGTDTime, false);
                    mPriceAmountView.setTimeChooseViewstatus(true);
                    gtdEnabled = true;
                    gtcEnabled = false;
                } else if (orderStrategyNum == 2 || orderStrategyNum == 4) {
                    mPriceAmountView.setTimeChooseViewstatus(false);
                    gtdEnabled = false;
                } else {
                    mPriceAmountView.setTimeChooseViewstatus(false);
                    gtdEnabled = false;
                    gtcEnabled = false;
                }
                strategyTypeView.set_GTC_GTD_Gray_enable(gtcEnabled, gtdEnabled, false);
            }
        } else if (fromWhere == 2 || fromWhere == 3) {
            shouldSwitchSearch = true;
            mTvHint.setVisibility(View.GONE);
            setStockCode(tradeOrder.stockCode);
            mTvCodeName.setText(tradeOrder.stockName);
            trade0X0600Presenter.register();
            trade0X0600Presenter.queryStock(tradeOrder.stockCode, tradeOrder.exchangeNum);
            requestTrendData((byte) TradeHqMarketUtil.findMarketConfigByTradeMid(this, tradeOrder.exchangeNum).getHq_mid(), tradeOrder.stockCode);
        } else {
            shouldSwitchSearch = true;
        }
        // The price view asks back through isTradeCodeEmpty whether a code is present.
        mPriceAmountView.setIsTradeCodeEmptyListener(this);
        updateTitleAndIcon();
        refreshMoneyType();
        updateQuoteButton();
        // Condition types are loaded up front so the trigger checks at submit usually find them.
        loadConditionTypes();
    }

    private void updateHoldButton() {
        // holdFlag follows the popup's holdings count for the current marketId, so a market switch
        // can disable the icon even though holdings exist on other markets.
        if (holdStockWindow != null && holdStockWindow.getHoldCount(marketId) > 0) {
            holdFlag = true;
            ivHoldStock.setBackgroundResource(R.drawable.image_hold_bg);
        } else {
            holdFlag = false;
            ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
        }
    }

    /*提交订单*/
    @Override
    public void onSubmitOrder() {
        // Entry for submits started outside this class; it joins the same chain as the submit
        // button: price mode, price step, validation, fee and confirm.
        checkTradePriceThenSubmit();
    }

    @Override
    protected void onNetStatusChanged(int type) {
        // A network status change releases the top view's resources.
        buySellTopView.release();
    }

    @Override
    public void onConditionOrderError(String error) {
        // Condition-order errors from trade2309Presenter are shown in the hint dialog.
        showHintDialog(error, false, null, null);
    }

    /*提交委托失败*/
    @Override
    public void onEntrustError(String error) {
        // For a split order each failure only counts; the summary dialog appears once successes
        // plus failures reach batchCount, e.g. 3 batches answered with 2 successes and 1 failure.
        if (marketId == 9 && lotCount > maxLotsPerBatch) {
            failBatches++;
            if (batchCount == successBatches + failBatches) {
                cancelDetailRequest();
                submitting = false;
                showHintDialog("您的订单已分批提交,其中成功:" + successBatches + "笔,失败:" + failBatches + "笔,请到委托明细菜单查看详情", false, null, null);
                hideKeyboards();
            }
        } else {
            cancelDetailRequest();
            hideKeyboards();
            submitting = false;
            showHintDialog(error, false, null, null);
        }
        // Any error other than the wrong-password text marks the password as verified, so under
        // setting "B" the next submit skips the password dialog.
        if (!error.equals("委托密码有误")) {
            mApp.pwdVerified = true;
        }
    }

    /**
     * Holdings are decoded in doInBackground. With quote permission the decoded list is sent for
     * holdings quotes of type 95 and the popup is filled later in onStockInfoList; without
     * permission it is filled at once without quotes.
     */
    @Override
    public void onHoldDataReceived(MDBFNew data) {
        holdData = data;
        new RxJavaUtils<List<TradeListContentModel>>().execute(new RxScheduler<List<TradeListContentModel>>() {

            @Override
            public List<TradeListContentModel> doInBackground() {
                return DecodeHoldStockUtil.decode(holdData, tableConfig, mContext, hqService, false);
            }

            @Override
            public void onResult(List<TradeListContentModel> result) {
                if (!result.isEmpty()) {
                    holdList = result;
                    if (hqService.hasHqPermission()) {
                        HkTradeGlobalUtil.requestTradeHq(mContext, result, hqService, 95, TradeBuySellActivity.this);
                    } else {
                        TradePositionUtil.mergeHqData(null, holdList, null, homePageConfig);
                        holdStockWindow.setData(holdList);
                        updateHoldButton();
                    }

                    // For sells, the sellable quantity of each holding feeds the price view's
                    // max-sell logic. When changing an order (fromWhere 1), calcAmount is applied
                    // first with the order's entrust amount and then with its bargained amount.
                    if (OrderTypeUtil.isSell(tradeType)) {
                        List<HoldStockInfo> holdStocks = new ArrayList<>();
                        for (TradeListContentModel contentModel : result) {
                            HoldStockInfo holdStockInfo = new HoldStockInfo();
                            holdStockInfo.stockCode = (String) contentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_STOCK_CODE);
                            if (fromWhere == 1) {
                                if (tradeOrder != null) {
                                    String holdCount = DigitFormatUtil.calcAmount(tradeOrder.entrustAmount, (String) contentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_SELLABLE), true);
                                    holdStockInfo.holdCount = DigitFormatUtil.calcAmount(holdCount, tradeOrder.bargAmount, false);
                                } else {
                                    holdStockInfo.holdCount = (String) contentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_SELLABLE);
                                }
                            } else {
                                holdStockInfo.holdCount = (String) contentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_SELLABLE);
                            }
                            holdStockInfo.moneyType = (String) contentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_MONEY_TYPE);
                            holdStocks.add(holdStockInfo);
                        }
                        mPriceAmountView.setSellTradeInfos(holdStocks);
                        // Once holdings are known, the max sell value for the current code is set
                        // right away.
                        if (OrderTypeUtil.isSell(tradeType) && !TextUtils.isEmpty(getStockCode())) {
                            mPriceAmountView.setSellMaxValue(tradeType, getStockCode());
                        }
                    }
                } else {
                    // An empty holdings list disables the holdings icon without touching the
                    // popup.
                    holdFlag = false;
                    ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
                }
            }
        });
    }

    @Override
    public void onOrderFeeReceived(OrderFeeBean orderFee) {
        this.orderFee = orderFee;
        // A fee that arrives while pendingConfirm is set opens the confirm dialog once; later fee
        // answers only refresh the fee display.
        if (pendingConfirm) {
            pendingConfirm = false;
            showOrderConfirm();
        }
        mPriceAmountView.updateFeeInfo(this.orderFee, tradeType, getStockCode());
    }

    @Override
    public void onOrderResult(OrderResultBean orderResult) {
        // Sells ask for holdings again at once, before any split bookkeeping, so the sellable
        // amounts shrink.
        if (OrderTypeUtil.isSell(tradeType)) {
            newListPresenter.requestHoldStock();
        }
        // For a split order each success only counts; when the last answer arrives, the summary
        // dialog and the same save_info follow-up as a single order run.
        if (marketId == 9 && lotCount > maxLotsPerBatch) {
            successBatches++;
            if (batchCount == successBatches + failBatches) {
                cancelDetailRequest();
                mApp.pwdVerified = true;
                orderDone = true;
                submitting = false;
                showHintDialog("您的订单已分批提交,其中成功:" + successBatches + "笔,失败:" + failBatches + "笔,请到委托明细菜单查看详情", false, null, null);
                hideKeyboards();
                if (QLSpUtils.getInstance().getBoolean("save_info")) {
                    mTvHint.setVisibility(View.GONE);
                    if (OrderTypeUtil.isSell(tradeType)) {
                        mPriceAmountView.resetSellRetryCount();
                        newListPresenter.requestHoldStock();
                    } else if (OrderTypeUtil.isBuy(tradeType)) {
                        requestTradeStockInfo();
                    }
                } else {
                    resetView(true);
                    mTvHint.setVisibility(View.VISIBLE);
                    mTvHint.setHint("输入" + HkTradeGlobalUtil.getMarketName(marketId) + "代码");
                }
            }
        } else {
            // A single order clears the loading state, marks the password as verified and sets
            // orderDone, which stops quotes from painting until a new stock is chosen.
            cancelDetailRequest();
            mApp.pwdVerified = true;
            orderDone = true;
            submitting = false;
            // A change order shows its success hint with finishWhenConfirm true; a new order shows
            // the entrust number.
            if (fromWhere == 1 || fromWhere == 3) {
                showHintDialog("改单成功", true, null, null);
            } else {
                showHintDialog("委托成功,合约编号：" + orderResult.enrustNo, false, null, null);
            }
            hideKeyboards();
            // With the save_info setting on, the stock stays and sellable or buyable amounts are
            // refreshed; otherwise the screen resets to an empty code.
            if (QLSpUtils.getInstance().getBoolean("save_info")) {
                mTvHint.setVisibility(View.GONE);
                if (OrderTypeUtil.isSell(tradeType)) {
                    mPriceAmountView.resetSellRetryCount();
                    newListPresenter.requestHoldStock();
                } else if (OrderTypeUtil.isBuy(tradeType)) {
                    requestTradeStockInfo();
                }
            } else {
                resetView(true);
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setHint("输入" + HkTradeGlobalUtil.getMarketName(marketId) + "代码");
            }
        }
    }

    /**
     * Holdings errors are ignored; the hold timer asks again every 6 seconds.
     */
    @Override
    public void onHoldDataError(String code) {

    }

    @Override
    public void onRequestStart() {

    }

    /**
     * One-button notice; both listener paths only dismiss it.
     */
    private void showHint(String hint) {
        CommonDialog dialog = new CommonDialog(mContext, "提示", hint, "确定", "");
        dialog.setOnDialogListener(new CommonDialog.OnDialogListener() {
            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int whichBtnID) {
                dialog.dismiss();
            }

            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int whichBtnID) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    private void showPwdClearDialog() {
        // Only one password dialog exists at a time; confirming it sends the order through
        // submitOrder.
        if (pwdClearDialog != null && pwdClearDialog.isShowing()) {
            pwdClearDialog.dismiss();
        }
        pwdClearDialog = new TradePwdClearDialog(mContext);
        pwdClearDialog.setClickCallBack(new IClickCallBack() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                submitOrder();
            }
        });
        pwdClearDialog.show();
    }

    /**
     * Parses the conditions_type JSON array into a SubType list with Gson, reading the app's
     * qsConfig through a new JsonParseUtil each call; for other markets conditionTypes keeps its
     * previous value.
     */
    private void loadConditionTypes() {
        if (QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketId))) {
            JsonParseUtil jsonParseUtil = new JsonParseUtil(QLHKMobileApp.getInstance().getAppContext(), QLHKMobileApp.getInstance().qsConfig);
            conditionTypes = new Gson().fromJson(jsonParseUtil.getJsonArray("conditions_type").toString(), new TypeToken<List<SubType>>() {
            }.getType());
        }
    }

    /**
     * One handler for all bound click targets; each branch below handles one view id.
     */
    @OnClick({R2.id.iv_back, R2.id.ll_code, R2.id.btn_sub_mr, R2.id.iv_hq, R2.id.iv_hold,
            R2.id.ll_price_zdf, R2.id.id_topview, R2.id.btn_baojia})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_code) {
            // In special mode the code row opens a search with request code 102, except when
            // changing an order (fromWhere 3), where it does nothing. Otherwise the normal search
            // opens only when shouldSwitchSearch allows.
            hideKeyboards();
            if (specialMode && fromWhere == 3) {
                return;
            }
            if (specialMode && fromWhere != 3) {
                Intent intent = new Intent(this, TradeSearchActivity.class);
                intent.putExtra("title", tvTitle.getText().toString());
                intent.putExtra("marketid", marketId);
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("markets", marketSub);
                startActivityForResult(intent, 102);
                return;
            }
            if (shouldSwitchSearch) {
                showSearchForSwitch();
            }
        } else if (id == R.id.btn_sub_mr) {
            // Same checks as keyboardConfirmListener, in the same order, before the common submit
            // chain.
            hideKeyboards();
            if (orderEnabled) {
                if (mApp.brokerId == 10024) {
                    submitConditionOrder();
                } else {
                    if (QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketId))
                            && conditionSubType.id != 0) {
                        if (TextUtils.isEmpty(targetPrice)) {
                            showHint("为确保触发条件生效，请输入一个正确的触发价格");
                            return;
                        }
                        String latestPrice = tvNewPrice.getText().toString();
                        if (latestPrice.contains("-")) {
                            return;
                        }
                        if (latestPrice.endsWith(upArrow) || latestPrice.endsWith(downArrow)) {
                            latestPrice = latestPrice.substring(0, latestPrice.length() - 1);
                        }
                        String conditionPrice = mPriceAmountView.getBuySellConditionsEditPrice();
                        if (!TextUtils.isEmpty(conditionPrice)) {
                            targetPrice = conditionPrice;
                        }
                        // Negative, zero or positive as the trigger is below, equal to or above
                        // the latest price.
                        int compareResult = compareDecimal(targetPrice, latestPrice);
                        if (conditionTypes == null) {
                            loadConditionTypes();
                        }
                        if (conditionTypes == null) {
                            return;
                        }
                        if (conditionTypes.get(1).name.equals(conditionSubType.name) && compareResult <= 0) {
                            showHint("为确保触发条件生效，请输入一个高于[" + latestPrice + "]的触发价格");
                            return;
                        } else if (conditionTypes.get(2).name.equals(conditionSubType.name) && compareResult >= 0) {
                            showHint("为确保触发条件生效，请输入一个低于[" + latestPrice + "]的触发价格");
                            return;
                        }
                    }
                    checkTradePriceThenSubmit();
                }
            }
        } else if (id == R.id.iv_hq) {
            // Flips the header between expanded (trend visible) and the sticky position.
            hqExpanded = !hqExpanded;
            if (hqExpanded) {
                snLayout.expandHeader();
            } else {
                snLayout.setStickNavAndScrollToNav();
            }
        } else if (id == R.id.iv_hold) {
            // Holdings are not offered in special mode, nor while holdFlag is false.
            if (specialMode) {
                return;
            }
            if (holdFlag) {
                holdStockWindow.showAsDropDownOf(tvZqTitle);
            }
        } else if (id == R.id.ll_price_zdf) {
            // Tapping the price line copies the latest price, arrow stripped, into the price field
            // unless quotationMode is on.
            String latestPrice = tvNewPrice.getText().toString();
            if (latestPrice.contains("-")) {
                return;
            }
            if (latestPrice.endsWith(upArrow) || latestPrice.endsWith(downArrow)) {
                latestPrice = latestPrice.substring(0, latestPrice.length() - 1);
            }
            if (!quotationMode) {
                mPriceAmountView.setTradePrice(latestPrice);
                mPriceAmountView.resetPriceType();
            }
        } else if (id == R.id.id_topview) {
            // Opens the stock detail only for a known code and only when the US or A-share
            // permissions needed for markets 16, 1 and 2 are present.
            if (stockBase != null && !TextUtils.isEmpty(stockBase.code)) {
                if (stockBase.market == 16 && (!HqPermUtils.hasUsPerm() || !HqPermUtils.hasUsRealtimePerm())) {
                    return;
                }
                if ((stockBase.market == 1 || stockBase.market == 2) && !HqPermUtils.hasAStockPerm()) {
                    return;
                }
                PageSwitchUtils.toStockDetail(this, stockBase);
            }
        } else if (id == R.id.btn_baojia) {  //点击按钮报价请求
            // While the remaining count is 0, the status check runs even without a code, since it
            // can lead to the apply dialog; with clicks left, a stock code is required first.
            btn_baojia.setEnabled(false);
            if (clickCount == 0) {
                requestUserStatus(1);
            } else {
                if (!TextUtils.isEmpty(getStockCode())) {
                    requestUserStatus(1);
                } else {
                    btn_baojia.setEnabled(true);
                    ToastUtil.show(mContext, "请输入股票代码!");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The top view is released after the base class has torn down.
        super.onDestroy();
        if (buySellTopView != null) {
            buySellTopView.release();
        }
    }

    /**
     * brokerId 10024 path: it sends through trade2309Presenter without the fee and confirm steps,
     * with 1 as the second argument when changing the launching order and 2 for a new order.
     */
    private void submitConditionOrder() {
        if (fromWhere == 1) {
            TradeOrderBean tradeOrderBean = new TradeOrderBean();
            tradeOrderBean.exchangeNum = marketId;
            tradeOrderBean.entrustNo = tradeOrder.entrustNo;
            tradeOrderBean.stockCode = getStockCode();
            String amount = String.valueOf(mPriceAmountView.getTradeAmount());
            // Same amount adjustment as in submitChangeOrder, for condition orders on brokerId
            // 10024.
            if (mApp.brokerId == 10024) {
                amount = DigitFormatUtil.calcAmount(amount, tradeOrder.bargAmount, true);
            }
            tradeOrderBean.entrustAmount = amount;
            tradeOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
            // The max quantity for this trade type goes along as the available amount.
            tradeOrderBean.available = String.valueOf(mPriceAmountView.getMaxQuantity(tradeType));
            tradeOrderBean.orderType = tradeOrder.orderType;
            tradeOrderBean.bsType = HkTradeGlobalUtil.getOrderSideType(tradeType);
            trade2309Presenter.submitOrder(tradeOrderBean, 1);
        } else {
            // New orders take the order type from the top view's quotation type when one is
            // chosen, and the money type from the market tags.
            TradeOrderBean tradeOrderBean = new TradeOrderBean();
            tradeOrderBean.stockCode = getStockCode();
            tradeOrderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
            tradeOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
            tradeOrderBean.exchangeNum = marketId;
            if (buySellTopView.getCurQuoType() != null) {
                tradeOrderBean.orderType = String.valueOf(buySellTopView.getCurQuoType().id);
            }
            tradeOrderBean.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
            tradeOrderBean.available = String.valueOf(mPriceAmountView.getMaxQuantity(tradeType));
            tradeOrderBean.bsType = HkTradeGlobalUtil.getOrderSideType(tradeType);

            trade2309Presenter.submitOrder(tradeOrderBean, 2);
        }
    }

    private void checkPwdThenSubmit() {
        // With a trade password required, an empty setting_clear or "A" asks every time, "B" asks
        // until pwdVerified is set, and any other value never asks.
        if (mApp.accountInfo.mBasicInfo.NeedTradePassword == 1) {
            String clearSetting = mApp.configStore.getString("setting_clear");
            if (TextUtils.isEmpty(clearSetting) || TextUtils.equals(clearSetting, "A")) {
                showPwdClearDialog();
            } else if (TextUtils.equals(clearSetting, "B")) {
                if (!mApp.pwdVerified) {
                    showPwdClearDialog();
                } else {
                    submitOrder();
                }
            } else {
                submitOrder();
            }
        } else {
            submitOrder();
        }
    }

    private void submitOrder() {
        // Set before the route is chosen; the result and error callbacks clear it, and a reconnect
        // event reads it.
        submitting = true;
        if (specialMode) {
            if (fromWhere == 3) {
                submitChangeOrder();
            } else {
                submitNormalOrder();
            }
        } else {
            // Outside special mode change orders win first; otherwise the market decides: 9
            // normal, then US delete, A-share modify and SP cancel, with the first matching test
            // winning.
            if (fromWhere == 1 || fromWhere == 3) {
                submitChangeOrder();
            } else if (marketId == 9) {
                submitNormalOrder();
            } else if (OrderTypeUtil.isUsMarket(marketId)) {
                submitDeleteOrder();
            } else if (OrderTypeUtil.isAShareMarket(marketId)) {
                submitModifyOrder();
            } else if (OrderTypeUtil.isSpMarket(marketId)) {
                submitCancelOrder();
            }
        }
    }

    /*普通下单*/
    private void submitNormalOrder() {
        // The loading timeout grows with the batch count, e.g. 5 batches pass (5 + 30) * 1000 =
        // 35000 to showLoading; a single order uses the batchCount left from the last confirm.
        showLoading(mContext, "", (batchCount + 30) * 1000);
        if (marketId == 9 && lotCount > maxLotsPerBatch) {
            // 分批下单，每笔之间间隔1秒
            ThreadPoolManager.getInstance().execute(() -> {
                // Both counters are reset for this run on the worker thread; the result and error
                // callbacks increment them as answers arrive.
                failBatches = 0;
                successBatches = 0;
                // Batches are numbered from 1 so the last one can be recognised by i ==
                // batchCount.
                for (int i = 1; i <= batchCount; i++) {
                    TradeOrderBean tradeOrderBean = new TradeOrderBean();
                    // Only the last batch takes the remainder, and it takes a full 3000 lots when
                    // lotCount divides evenly or the order is capped at 100 batches (as the confirm
                    // dialog announces). Example with a unit of 1000 and 3500 lots: batch 1
                    // sends 3,000,000 shares and batch 2 sends 500 lots, which is 500,000 shares.
                    if (i == batchCount) {
                        if (lotCount % maxLotsPerBatch == 0 || lotCount > maxLotsPerBatch * batchCount) {
                            tradeOrderBean.entrustAmount = String.valueOf(tradeStock.unit * maxLotsPerBatch);
                        } else {
                            tradeOrderBean.entrustAmount = String.valueOf((lotCount % maxLotsPerBatch)
                                    * tradeStock.unit);
                        }
                    } else {
                        tradeOrderBean.entrustAmount = String.valueOf(tradeStock.unit * maxLotsPerBatch);
                    }
                    // Price, quotation type, money type and available quantity are read from the
                    // views again for each batch.
                    tradeOrderBean.stockCode = getStockCode();
                    tradeOrderBean.entrustPrice = String.valueOf(mPriceAmountView
                            .getTradePrice());
                    tradeOrderBean.exchangeNum = marketId;
                    if (buySellTopView.getCurQuoType() != null) {
                        tradeOrderBean.orderType = String
                                .valueOf(buySellTopView.getCurQuoType().id);
                    }
                    tradeOrderBean
                            .moneyType = String
                            .valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                    tradeOrderBean.available = String.valueOf(mPriceAmountView
                            .getMaxQuantity(tradeType));
                    // Strategy trades send the GTD time only with strategyNum 5, and GTD trades
                    // only with strategyNum 1.
                    tradeOrderBean.strategyNum = strategyNum;
                    if (OrderTypeUtil.isStrategyTrade(tradeType)) {
                        if (strategyNum == 5) {
                            tradeOrderBean.strategyGTDTime = mPriceAmountView
                                    .getStrategyGTDTime();
                        }
                    } else if (OrderTypeUtil.isGtdTrade(tradeType)) {
                        if (strategyNum == 1) {
                            tradeOrderBean.strategyGTDTime = mPriceAmountView
                                    .getStrategyGTDTime();
                        }
                    }
                    // Only a condition named exactly with the "current price higher than or equal
                    // to" text gives "SPG"; any other name, including no condition, gives "SPL".
                    tradeOrderBean.programOrderType = "当现价高于或等于".equals(conditionSubType.name) ? "SPG" : "SPL";
                    tradeOrderBean.targetPrice = targetPrice;
                    // isConditionSet tells the presenter whether the condition fields apply.
                    entrustPresenter.submitEntrust(tradeOrderBean, tradeType, isConditionSet());

                    // One-second pause between batches; an interrupt ends the loop by rethrowing
                    // as a RuntimeException.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } else {
            // Single order: the whole amount from the view goes in one entrust with the same
            // fields as a batch.
            TradeOrderBean tradeOrderBean = new TradeOrderBean();
            tradeOrderBean.stockCode = getStockCode();
            tradeOrderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
            tradeOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
            tradeOrderBean.exchangeNum = marketId;
            if (buySellTopView.getCurQuoType() != null) {
                tradeOrderBean.orderType = String.valueOf(buySellTopView.getCurQuoType().id);
            }
            tradeOrderBean.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
            tradeOrderBean.available = String.valueOf(mPriceAmountView.getMaxQuantity(tradeType));
            tradeOrderBean.strategyNum = strategyNum;
            if (OrderTypeUtil.isStrategyTrade(tradeType)) {
                if (strategyNum == 5) {
                    tradeOrderBean.strategyGTDTime = mPriceAmountView.getStrategyGTDTime();
                }
            } else if (OrderTypeUtil.isGtdTrade(tradeType)) {
                if (strategyNum == 1) {
                    tradeOrderBean.strategyGTDTime = mPriceAmountView.getStrategyGTDTime();
                }
            }
            tradeOrderBean.programOrderType = "当现价高于或等于".equals(conditionSubType.name) ? "SPG" : "SPL";
            tradeOrderBean.targetPrice = targetPrice;
            entrustPresenter.submitEntrust(tradeOrderBean, tradeType, isConditionSet());
        }
    }

    /*修改交易*/
    private void submitChangeOrder() {
        // Carries the launching order's entrust number and strategy numbers together with the
        // amount and price now in the view, and goes through submitSimpleEntrust without condition
        // fields.
        TradeOrderBean changeOrderBean = new TradeOrderBean();
        changeOrderBean.exchangeNum = marketId;
        changeOrderBean.entrustNo = tradeOrder.entrustNo;
        changeOrderBean.strategyNum = tradeOrder.strategyNum;
        changeOrderBean.strategyStatusNum = tradeOrder.strategyStatusNum;
        changeOrderBean.stockCode = getStockCode();
        String amount = String.valueOf(mPriceAmountView.getTradeAmount());
        // For brokerId 10024, the entered amount is passed through calcAmount together with the
        // order's bargAmount before sending.
        if (mApp.brokerId == 10024) {
            amount = DigitFormatUtil.calcAmount(amount, tradeOrder.bargAmount, true);
        }
        changeOrderBean.entrustAmount = amount;
        changeOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
        changeOrderBean.available = String.valueOf(mPriceAmountView.getMaxQuantity(tradeType));
        entrustPresenter.submitSimpleEntrust(changeOrderBean, tradeType);
    }

    /**
     * Route for A-share markets; it adds the stock type when a trade stock is known, the money
     * type, and the condition fields.
     */
    private void submitModifyOrder() {
        TradeOrderBean modifyOrderBean = new TradeOrderBean();
        modifyOrderBean.stockCode = getStockCode();
        modifyOrderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
        modifyOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
        modifyOrderBean.exchangeNum = marketId;
        if (tradeStock != null) {
            modifyOrderBean.stockType = tradeStock.stocktype;
        }
        modifyOrderBean
                .moneyType = String
                .valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
        modifyOrderBean.programOrderType = "当现价高于或等于".equals(conditionSubType.name) ? "SPG" : "SPL";
        modifyOrderBean.targetPrice = targetPrice;
        entrustPresenter.modifyEntrust(modifyOrderBean, tradeType, isConditionSet());
    }

    /**
     * Route for SP markets; no condition fields are sent, although isConditionSet still goes
     * along.
     */
    private void submitCancelOrder() {
        TradeOrderBean cancelOrderBean = new TradeOrderBean();
        cancelOrderBean.stockCode = getStockCode();
        cancelOrderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
        cancelOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
        cancelOrderBean.exchangeNum = marketId;
        if (tradeStock != null) {
            cancelOrderBean.stockType = tradeStock.stocktype;
        }
        cancelOrderBean
                .moneyType = String
                .valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
        entrustPresenter.cancelEntrust(cancelOrderBean, tradeType, isConditionSet());
    }

    /**
     * Route for US markets; it sends the condition fields but no money type or stock type.
     */
    private void submitDeleteOrder() {
        TradeOrderBean deleteOrderBean = new TradeOrderBean();
        deleteOrderBean.stockCode = getStockCode();
        deleteOrderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
        deleteOrderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
        deleteOrderBean.exchangeNum = marketId;
        deleteOrderBean.programOrderType = "当现价高于或等于".equals(conditionSubType.name) ? "SPG" : "SPL";
        deleteOrderBean.targetPrice = targetPrice;
        entrustPresenter.deleteEntrust(deleteOrderBean, tradeType, isConditionSet());
    }

    private void refreshQuotation() {
        // Asks the top view to refresh its own data; called from onResume.
        buySellTopView.refresh();
    }

    /**
     * Reads the launch extras. wherefrom 1 to 3 take market, trade type and code from the
     * serialized order; other values read marketid (0 becomes 9, a missing extra stays -1) and
     * tradeType.
     */
    private void initFromIntentState() {
        Intent intent = getIntent();
        stockCode = intent.getStringExtra("stockCode");
        String stockName = intent.getStringExtra("stockName");
        mTvCodeName.setText(stockName);
        fromWhere = intent.getIntExtra("wherefrom", 0);
        if (fromWhere == 1 || fromWhere == 2 || fromWhere == 3) {
            tradeOrder = (TradeOrderBean) intent.getSerializableExtra("tradeOrder");
            // A change from fromWhere 3 copies the order's amount and price into the view here,
            // before initData runs its branches.
            if (fromWhere == 3 && tradeOrder != null) {
                mPriceAmountView.setTradeAmount(tradeOrder.entrustAmount);
                mPriceAmountView.setTradePrice(tradeOrder.entrustPrice);
                mPriceAmountView.setIsChangeOrder(true);
            }
            marketId = tradeOrder.exchangeNum;
            // The extra row exists only for market 9, where large orders can be split.
            if (marketId == 9) {
                llSeparate.setVisibility(View.VISIBLE);
            } else {
                llSeparate.setVisibility(View.GONE);
            }
            // The trade type is derived from the order's side, strategy number and fromWhere
            // rather than read from an extra.
            tradeType = HkTradeGlobalUtil.getQueryCode(tradeOrder.bsType, tradeOrder.strategyNum, fromWhere);
            // An order type of "7" puts the screen into special mode.
            if (TextUtils.equals(tradeOrder.orderType, "7")) {
                specialMode = true;
            }
            stockCode = tradeOrder.stockCode;
        } else {
            marketId = intent.getIntExtra("marketid", -1);
            if (marketId == 0) {
                marketId = 9;
            }
            tradeType = intent.getStringExtra("tradeType");

            if (OrderTypeUtil.isAnPanTrade(tradeType)) {
                specialMode = true;
            }
        }
        // Falls back to "-1" so later equals calls and OrderTypeUtil checks get a non-null string.
        if (tradeType == null) {
            tradeType = "-1";
        }
    }

    private String getStockCode() {
        // Trimmed label text; on SP markets " SP" is appended once, e.g. "1234" gives "1234 SP"
        // while "1234 SP" stays as it is.
        String code = mTvCode.getText().toString().trim();
        if (OrderTypeUtil.isSpMarket(marketId) && !code.endsWith(" SP")) {
            code = code + " SP";
        }
        return code;
    }

    @Override
    public void onOrderFeeError(String error) {
        // A failed fee still opens a pending confirm, with the fee shown as missing.
        orderFee = null;
        if (pendingConfirm) {
            pendingConfirm = false;
            showOrderConfirm();
        }
        mPriceAmountView.updateFeeInfo(null, tradeType, getStockCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CHOSEN answers are handled; 101 comes from showSearchForSwitch and 102 from
        // the special-mode search.
        if (resultCode == TradeSearchActivity.RESULT_CHOSEN) {
            switch (requestCode) {
                case 101:
                    searchBean = (TradeSearchBean) data.getSerializableExtra("searchBean");
                    String tradeTypeTmp = data.getStringExtra("tradeType");
                    // A result picked for a different trade type is dropped before any state
                    // changes.
                    if (!tradeType.equals(tradeTypeTmp)) return;
                    if (searchBean == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(searchBean.zqdm)) {
                        return;
                    }
                    // resetView(false) keeps the strategy choices while everything tied to the old
                    // stock is cleared.
                    resetView(false);
                    setupMode();
                    applySearchBean(searchBean);
                    // A-share picks set the money type again and reset the price view after
                    // applySearchBean has changed marketId.
                    if (OrderTypeUtil.isAShareMarket(searchBean.tradeMarket)) {
                        mPriceAmountView.setMoneyType(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                        mPriceAmountView.reset();
                    }
                    orderDone = false;
                    mTvHint.setVisibility(View.GONE);
                    setStockCode(searchBean.zqdm);
                    mTvCodeName.setText(searchBean.zqmc);
                    setMinTradeUnit(searchBean.tradeMarket);
                    trade0X0600Presenter.queryStock(searchBean.zqdm, searchBean.tradeMarket);
                    requestTrendData(searchBean.market, searchBean.zqdm);
                    updateQuoteButton();
                    // A new stock drops any click-quote detail, so pushed quotes paint the price
                    // line again.
                    hasDetail = false;
                    allowHqUpdate = true;
                    break;

                // Code 102 comes from the special-mode search. setupMode queries the chosen stock
                // on market 9; no trend is requested.
                case 102:
                    searchBean = (TradeSearchBean) data.getSerializableExtra("searchBean");
                    if (searchBean == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(searchBean.zqdm)) {
                        return;
                    }
                    resetView(false);
                    // stockCode is set before setupMode because special mode queries and shows
                    // that field.
                    stockCode = searchBean.zqdm;
                    setupMode();
                    applySearchBean(searchBean);
                    orderDone = false;
                    mTvHint.setVisibility(View.GONE);
                    setStockCode(searchBean.zqdm);
                    mTvCodeName.setText(searchBean.zqmc);
                    setMinTradeUnit(searchBean.tradeMarket);
                    updateQuoteButton();
                    hasDetail = false;
                    allowHqUpdate = true;
                    break;
            }
        }
    }

    /**
     * Fetches one click-quote snapshot for the current code. On success it stops the 3-second
     * refresh, flips hasDetail and allowHqUpdate, sets the trade price and remaining count, and
     * paints the price line and ten-level ladder from the snapshot.
     */
    private void requestStockDetail() {
        StockDetailDynDataV3Impl impl = new StockDetailDynDataV3Impl();
        impl.setParams(accountType, fundAccount, clientId, getStockCode());
        impl.request(new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                StockDetailDynDataV3Result result = impl.parse(StockDetailDynDataV3Result.class, "getStockDetailDynDataV3Result", response);
                if (result != null) {
                    // From here on pushed quotes no longer repaint, and applyPriceFields below
                    // does paint.
                    hasDetail = true;
                    allowHqUpdate = false;
                    stopRefreshTimer();
                    llYanshi.setVisibility(View.INVISIBLE);
                    mPriceAmountView.setTradePrice(result.getNowPrice());//设置报价点击后的价格
                    // The remaining count comes back as text and is parsed with Integer.parseInt.
                    clickCount = Integer.parseInt(result.getRemainCount());
                    updateQuoteCount(result.getRemainCount());
                    // Price fields are parsed with parseScaled using the market; the change rate
                    // uses 2 as the last argument, the others 0.
                    long nowPrice = TradeUtil.Companion.parseScaled(result.getNowPrice(), marketId, 0);
                    long preClose = TradeUtil.Companion.parseScaled(result.getPreClose(), marketId, 0);
                    long change = TradeUtil.Companion.parseScaled(result.getChange(), marketId, 0);
                    long changeRate = TradeUtil.Companion.parseScaled(result.getChangeRate(), marketId, 2);
                    // Without a pushed quote, a bare StockInfo is built here. Its market and
                    // decimals are 3/3 for HK markets and 16/4 for US markets; any other market
                    // leaves defaults.
                    StockInfo stockInfo = stockBase;
                    if (stockInfo == null) {
                        stockInfo = new StockInfo();
                        if (TradeUtil.Companion.isSpecialMarket(marketId)) {
                            stockInfo.market = 3;
                            stockInfo.priceDecimals = 3;
                        } else if (TradeUtil.Companion.isBjKind(marketId)) {
                            stockInfo.market = 16;
                            stockInfo.priceDecimals = 4;
                        }
                    }
                    // Paints the price line, because hasDetail was just set and allowHqUpdate
                    // cleared.
                    applyPriceFields(stockInfo, nowPrice, preClose, change, changeRate);
                    TradeUtil.Companion.updateTenBidData(result, stockInfo);
                    mBuySellTenView.setQuoteData(stockInfo);
                    btn_baojia.setEnabled(true);
                    // accountType "3" is set only for US markets in updateQuoteButton. Here it
                    // switches the amount unit to 1.
                    if (TextUtils.equals(accountType, "3")) {
                        mPriceAmountView.setTradeAmountUnitUS(1);
                    }
                } else {
                    // A response that cannot be parsed only re-enables the button.
                    btn_baojia.setEnabled(true);
                }
            }

            @Override
            public void onError(int type, String error) {
                btn_baojia.setEnabled(true);
                ToastUtil.show(mContext, error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onAbort() {

            }
        });
    }

    /**
     * True only on condition markets, with a condition other than the "send order immediately"
     * text, and with a trigger price entered.
     */
    private boolean isConditionSet() {
        return QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketId)) && !"立即传送订单".equals(conditionSubType.name) && !TextUtils.isEmpty(targetPrice);
    }

    /**
     * Turns the polled HTTP row into a StockInfo with five bid and ask levels; missing levels stay
     * 0, e.g. three buy rows fill levels 0 to 2 and leave 3 and 4 at 0.
     */
    private void applyHqData() {
        if (hqData == null) {
            return;
        }
        List<HttpHqResponse.Data.BuyRowByPxs> buyRowByPxs = hqData.getBuyRowByPxs();
        long[] bidPrices = new long[5];
        long[] bidVolumes = new long[5];
        long[] askPrices = new long[5];
        long[] askVolumes = new long[5];
        StockInfo stockInfo = new StockInfo();
        if (buyRowByPxs != null && !buyRowByPxs.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                if (i >= buyRowByPxs.size()) {
                    bidPrices[i] = 0;
                    bidVolumes[i] = 0;
                } else {
                    bidPrices[i] = buyRowByPxs.get(i).getPrice();
                    bidVolumes[i] = buyRowByPxs.get(i).getQty();
                }
            }
        }
        List<HttpHqResponse.Data.SellRowByPxs> sellRowByPxs = hqData.getSellRowByPxs();
        if (sellRowByPxs != null && !sellRowByPxs.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                if (i >= sellRowByPxs.size()) {
                    askPrices[i] = 0;
                    askVolumes[i] = 0;
                } else {
                    askPrices[i] = sellRowByPxs.get(i).getPrice();
                    askVolumes[i] = sellRowByPxs.get(i).getQty();
                }
            }
        }
        stockInfo.code = hqData.getSecurityId();
        stockInfo.bidPrices = bidPrices;
        stockInfo.bidVolumes = bidVolumes;
        stockInfo.askPrices = askPrices;
        stockInfo.askVolumes = askVolumes;
        stockInfo.market = (byte) marketId;
        // Prices from this source are treated as having 9 decimals throughout applyHqData and
        // onAnPanData.
        stockInfo.priceDecimals = 9;
        stockInfo.preClose = hqData.getPrevClosePrice();
        stockInfo.nowPrice = hqData.getPrice();
        // stockBase is replaced on every poll, so the AnPan handler scales from the latest row.
        stockBase = stockInfo;

        // A price of 0 asks the AnPan presenter for data with "T" and 10; onAnPanData handles type
        // 10 and fills the price from InitialPrice.
        if (hqData.getPrice() == 0) {
            anPanPresenter.requestAnPan("T", 10);
        } else {
            TradeStockBean stockInfoBean = new TradeStockBean();
            // Without a trade stock answer nothing is painted, because the lot unit and timeliness
            // come from it.
            if (tradeStock != null) {
                stockInfoBean.unit = tradeStock.unit;
                stockInfoBean.stockcode = stockCode;
                stockInfoBean.timeLiness = tradeStock.timeLiness;
                // Prices are turned into strings with 9 decimals in and 2 out.
                stockInfoBean.now = NumConverter.toDecimalString(hqData.getPrice(), stockBase.priceDecimals, 2);
                stockInfoBean.close = NumConverter.toDecimalString(hqData.getClosePrice(), stockBase.priceDecimals, 2);
                stockInfoBean.buy5 = stockInfo.bidPrices;
                stockInfoBean.sell5 = stockInfo.askPrices;
                stockInfoBean.priceTimes = stockBase.priceDecimals;
                applyStockBean(stockInfoBean);
                // The two-argument setStockInfo seeds the price view only for the first nonzero
                // price per stock; the one-argument call updates it on every poll.
                if (needPriceInit) {
                    mPriceAmountView.setStockInfo(stockInfoBean, tradeType);
                }
                mPriceAmountView.setStockInfo(stockInfoBean);
                StockItemData priceItem = DigitFormatUtil.getPriceItem(this, stockInfoBean.now, NumConverter.toDecimalString(stockInfo.preClose, stockBase.priceDecimals, 2));
                StockItemData changeItem = DigitFormatUtil.getChangeItem(this, stockInfoBean.now, NumConverter.toDecimalString(stockInfo.preClose, stockBase.priceDecimals, 2), 2);
                StockItemData rateItem = DigitFormatUtil.getChangeRateItem(this, stockInfoBean.now, NumConverter.toDecimalString(stockInfo.preClose, stockBase.priceDecimals, 2), 2);
                if (!hasDetail && allowHqUpdate) {
                    applyPriceData(priceItem, changeItem, rateItem);
                }
            }
            // Cleared after the first nonzero price even when no trade stock was known yet.
            needPriceInit = false;
        }

        // The ladder and plate are updated on every poll whether the price was 0 or not.
        mBuySellFiveView.setData(stockBase);
        mAnPanPlateView.setData(hqData);
    }

    private void hideKeyboards() {
        // Dismisses only keyboards that exist and are showing.
        if (priceKeyboard != null && priceKeyboard.isShowing()) {
            priceKeyboard.dismiss();
        }
        if (amountKeyboard != null && amountKeyboard.isShowing()) {
            amountKeyboard.dismiss();
        }
        if (conditionKeyboard != null && conditionKeyboard.isShowing()) {
            conditionKeyboard.dismiss();
        }
    }

    /**
     * Special mode swaps the ten-level ladder for the plate and five-level ladder with empty data,
     * hides the trend and holdings, and queries stockCode on market 9; normal mode only restores
     * which ladders are visible.
     */
    private void setupMode() {
        if (specialMode) {
            mPriceAmountView.enableDarkPool();
            ivHq.setVisibility(View.INVISIBLE);
            mTrendLayout.setVisibility(View.GONE);
            mAnPanPlateView.setVisibility(View.VISIBLE);
            mAnPanPlateView.setData(new HttpHqResponse.Data());
            mBuySellFiveView.setVisibility(View.VISIBLE);
            mBuySellFiveView.setData(new StockInfo());
            mBuySellTenView.setVisibility(View.GONE);
            setStockCode(stockCode);
            trade0X0600Presenter.queryStock(stockCode, 9);
            ivHoldStock.setVisibility(View.INVISIBLE);
        } else {
            mAnPanPlateView.setVisibility(View.GONE);
            mBuySellFiveView.setVisibility(View.GONE);
            mBuySellTenView.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        // Connects each listener field to its view; called once from initData.
        snLayout.setOnStickStateChangeListener(stickListener);
        buySellTopView.setQuotationSwitchListener(quotationListener);
        strategyView.setStrategyListener(strategyListener);
        strategyTypeView.setStrategyTypeListener(strategyTypeListener);
        mPriceAmountView.setEditChangedListener(editChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchListener);
        mBuySellTenView.setTenViewItemClickListener(tenViewListener);
        mBuySellFiveView.setFiveViewItemClickListener(fiveViewListener);
    }

    /**
     * The strategy type row shows only for brokerId 106 on market 9 outside special mode; the time
     * chooser is hidden on every call.
     */
    private void updateStrategyVisibility() {
        if (mApp.brokerId == 106 && marketId == 9 && !specialMode) {
            strategyTypeView.setVisibility(View.VISIBLE);
        } else {
            strategyTypeView.setVisibility(View.GONE);
        }
        mPriceAmountView.setTimeChooseViewstatus(false);
    }

    /**
     * Reads the holdstock_protocol table, builds a new holdings popup with it, and passes the
     * buy-sell page config. With fromWhere 1 no item listener is attached, so picking a holding
     * does nothing.
     */
    private void initConfig() {
        JsonConfig config = JsonConfig.getInstance();
        tableConfig = config.getTableProtocolMap().get("holdstock_protocol");
        holdStockWindow = new HoldStockPopWindow(mContext, tableConfig, "holdstock_protocol");
        homePageConfig = config.getHomePage();
        mPriceAmountView.setBuySellRelateDatas(config.getBuySellPage(), tradeType);
        if (fromWhere != 1) {
            holdStockWindow.setOnHoldStockItemClickListener(holdItemListener);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTitleAndIcon() {
        // In special mode the title shows only the direction and the code label gets stockCode;
        // otherwise it shows market, direction and modify label, and the hint asks for a code of
        // that market.
        if (specialMode) {
            tvTitle.setText(HkTradeGlobalUtil.getDirectionName(tradeType));
            mTvHint.setVisibility(View.GONE);
            mTvCode.setText(stockCode);
        } else {
            tvTitle.setText(HkTradeGlobalUtil.getMarketName(marketId) + HkTradeGlobalUtil.getDirectionName(tradeType) + HkTradeGlobalUtil.getModifyLabel(fromWhere));
            mTvHint.setHint("输入" + HkTradeGlobalUtil.getMarketName(marketId) + "代码");
        }
        // A special-mode change (fromWhere 3) recomputes the direction from the order's side and
        // strategy number.
        if (specialMode && fromWhere == 3) {
            tvTitle.setText(HkTradeGlobalUtil.getMarketName(marketId) + HkTradeGlobalUtil.getDirectionName(HkTradeGlobalUtil.getQueryCode(tradeOrder.bsType, tradeOrder.strategyNum, fromWhere)) + HkTradeGlobalUtil.getModifyLabel(fromWhere));
        }
        // A resource id of 0 means no icon was found, and the icon is hidden.
        int imageRes = ImageUtils.getMipmapId(mContext, ImageConfigUtils.getMarketIconName(marketId, marketTags));
        if (imageRes != 0) {
            ivMarketIcon.setVisibility(View.VISIBLE);
            ivMarketIcon.setImageResource(imageRes);
        } else {
            ivMarketIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void showSearchForSwitch() {
        Intent intent = new Intent(this, TradeSearchActivity.class);
        intent.putExtra("title", tvTitle.getText().toString());
        // Markets 33, 34 and 35 are folded into 32 before the search opens; this changes marketId
        // itself, not only the extra.
        if (marketId == 34 || marketId == 33 || marketId == 35) {
            marketId = 32;
        }
        intent.putExtra("marketid", marketId);
        intent.putExtra("tradeType", tradeType);
        intent.putExtra("markets", marketSub);
        // The answer arrives in onActivityResult with request code 101.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For brokerId 106 a nonzero FirstLogin closes the page.
        if (mApp.accountInfo.mBasicInfo.FirstLogin != 0 && mApp.brokerId == 106) {
            finish();
        }
        // Clears paused before the timers restart, so their quotes are painted again.
        paused = false;
        // Registers the presenters, refreshes the top view and restarts the hold, refresh and
        // money timers; onPause unregisters and cancels them.
        resumePresenters();
        refreshQuotation();
        refreshAll();
    }

    @Override
    public void onPause() {
        // Requests, timers and dialogs are stopped before paused is set, which applyStockBean
        // checks.
        super.onPause();
        cancelAllRequests();
        cancelTimers();
        dismissDialogs();
        paused = true;
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks; each field is nulled so the
     * start methods build new timers.
     */
    private void cancelTimers() {
        stopRefreshTimer();
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer.purge();
            holdTimer = null;
        }
        if (moneyTimer != null) {
            moneyTimer.cancel();
            moneyTimer.purge();
            moneyTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    private void cancelAllRequests() {
        // Cancels quote requests of types 10, 33 and 36 and unregisters every presenter that
        // exists; the null checks let it run before initData has built them.
        if (hqService != null) {
            hqService.cancelRequest(10);
            hqService.cancelRequest(33);
            hqService.cancelRequest(36);
        }
        if (entrustPresenter != null) {
            entrustPresenter.unregister();
        }
        if (trade0X0600Presenter != null) {
            trade0X0600Presenter.unregister();
        }
        if (newListPresenter != null) {
            newListPresenter.unregister();
        }
        if (trade2602Presenter != null) {
            trade2602Presenter.unregister();
        }
        if (trade2502Presenter != null) {
            trade2502Presenter.unregister();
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
        if (anPanPresenter != null) {
            anPanPresenter.unregister();
        }
    }

    /**
     * Closes the hint dialog, the top view's popup, the holdings popup and the price view's
     * dialogs, each only if present.
     */
    private void dismissDialogs() {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (buySellTopView != null) {
            buySellTopView.dismissPopup();
        }
        if (holdStockWindow != null && holdStockWindow.isShowing()) {
            holdStockWindow.dismiss();
        }
        if (mPriceAmountView != null) {
            mPriceAmountView.dismissDialogs();
        }
    }

    /**
     * Polls mApp.hqUrl with securityIds set to the code, first after 100 ms and then every 1000
     * ms; an empty code starts nothing.
     */
    private void startPolling(String code) {
        if (TextUtils.isEmpty(code)) return;
        Map<String, String> params = new HashMap<>(2);
        params.put("securityIds", code);
        // cancelTimers also stops the holdings, money and refresh timers. In special mode only this
        // one-second poll keeps running.
        cancelTimers();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    OkHttpRequestManager.getInstance().request(mApp.hqUrl, params, new IRequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            HttpHqResponse entity = new Gson().fromJson(response, HttpHqResponse.class);
                            // Only a response with code "000000" and at least one row is used; its
                            // first row replaces hqData and is applied. Failures are ignored until
                            // the next tick.
                            if (entity != null && TextUtils.equals(entity.getCode(), "000000")
                                    && entity.getData() != null && !entity.getData().isEmpty()) {
                                hqData = entity.getData().get(0);
                                applyHqData();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 100, 1000);
    }

    /**
     * Only when the market changes, or always on A-share markets, it updates marketId and
     * everything tied to it: strategy row, title, icon, quotation types, step settings, money type
     * and the holdings icon.
     */
    private void applySearchBean(TradeSearchBean bean) {
        // The separate row follows the picked market directly, even when marketId itself does not
        // change.
        if (bean.tradeMarket == 9) {
            llSeparate.setVisibility(View.VISIBLE);
        } else {
            llSeparate.setVisibility(View.GONE);
        }
        if (bean.tradeMarket != marketId || OrderTypeUtil.isAShareMarket(marketId)) {
            marketId = bean.tradeMarket;
            updateStrategyVisibility();
            tvTitle.setText(HkTradeGlobalUtil.getMarketName(marketId) + HkTradeGlobalUtil.getDirectionName(tradeType) + HkTradeGlobalUtil.getModifyLabel(fromWhere));
            // icon
            int imageRes = ImageUtils.getMipmapId(mContext, ImageConfigUtils.getMarketIconName(marketId, marketTags));
            if (imageRes != 0) {
                ivMarketIcon.setVisibility(View.VISIBLE);
                ivMarketIcon.setImageResource(imageRes);
            } else {
                ivMarketIcon.setVisibility(View.INVISIBLE);
            }
            for (MarketTagBean tag : marketTags) {
                // The first tag that matches marketId, or any A-share tag, is used; on an A-share
                // market that can be the tag of another A-share exchange.
                if (marketId == tag.tradeMarketId || OrderTypeUtil.isAShareMarket(tag.tradeMarketId)) {
                    if (marketId == 9) {
                        strategyTypeView.setStrategyInfo(tag.strategyInfo);
                        if (OrderTypeUtil.isStrategyTrade(tradeType)) {
                            strategyView.setStrategyInfo(tag.strategyInfo);
                        }
                    }
                    buySellTopView.setQuotationinfo(tag.quotationInfo, marketId, tradeType);
                    mPriceAmountView.setMinStep(tag.minStepBean, tag.minTradeBean, marketId, true);
                    break;
                }
            }
            refreshMoneyType();
            updateHoldButton();
        }
    }

    private void refreshAll() {
        // Restarts holdings, quote and money polling; used on resume, on reconnect and after an
        // account switch.
        startHoldTimer();
        startRefreshTimer();
        startMoneyTimer();
    }

    /**
     * Asks for holdings every 6 seconds, starting 6 seconds after the call; a previous timer is
     * cancelled first.
     */
    private void startHoldTimer() {
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer.purge();
            holdTimer = null;
        }
        holdTimer = new Timer();
        holdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    newListPresenter.requestHoldStock();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 6000, 6000);
    }

    /**
     * Every 3 seconds after a 3-second delay: hqSource 1 re-queries the trade-side stock, 2
     * re-requests list quotes, and 0 does nothing on the timer. With hqSource 0 one requestHq runs
     * right away instead.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hqSource == 1) {
                    requestHq();
                } else if (hqSource == 2) {
                    requestHqList();
                }
            }
        }, 3000, 3000);
        if (hqSource == 0) {
            requestHq();
        }
    }

    /**
     * Only buy trades get a money timer: buy info every 10 seconds after a 10-second delay, using
     * the order's money type for fromWhere 1 or 2 when it is set, and the market's money type
     * otherwise.
     */
    private void startMoneyTimer() {
        if (fromWhere == 3) {
            if (OrderTypeUtil.isBuy(tradeType)) {
                if (moneyTimer != null) {
                    moneyTimer.cancel();
                    moneyTimer.purge();
                    moneyTimer = null;
                }
                moneyTimer = new Timer();
                moneyTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (fromWhere == 1 || fromWhere == 2) {
                            if (!TextUtils.isEmpty(tradeOrder.moneyType)) {
                                trade2502Presenter.requestBuyInfo(Integer.valueOf(tradeOrder.moneyType));
                            } else {
                                trade2502Presenter.requestBuyInfo(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                            }
                        } else {
                            trade2502Presenter.requestBuyInfo(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                        }
                    }
                }, 10000, 10000);
            }
        } else {
            if (OrderTypeUtil.isBuy(tradeType)) {
                if (moneyTimer != null) {
                    moneyTimer.cancel();
                    moneyTimer.purge();
                    moneyTimer = null;
                }
                moneyTimer = new Timer();
                moneyTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (fromWhere == 1 || fromWhere == 2) {
                            if (!TextUtils.isEmpty(tradeOrder.moneyType)) {
                                trade2502Presenter.requestBuyInfo(Integer.valueOf(tradeOrder.moneyType));
                            } else {
                                trade2502Presenter.requestBuyInfo(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                            }
                        } else {
                            trade2502Presenter.requestBuyInfo(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
                        }
                    }
                }, 10000, 10000);
            }
        }
    }

    /**
     * Stops only the quote refresh; the other timers keep running.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Registers every presenter created in initData; it assumes initData has already built them.
     */
    private void resumePresenters() {
        entrustPresenter.register();
        trade0X0600Presenter.register();
        newListPresenter.register();
        trade2602Presenter.register();
        trade2502Presenter.register();
        trade2304Presenter.register();
        trade2309Presenter.register();
        trade0602Presenter.register();
        anPanPresenter.register();
    }

    private void initNewListPresenter() {
        // An account switch builds it again; the old one stops receiving answers.
        if (newListPresenter != null) {
            newListPresenter.unregister();
        }
        newListPresenter = new TradeNewListPresenter(this, tableConfig);
        // The new presenter is registered and asks for holdings at once rather than waiting for
        // the 6-second timer.
        newListPresenter.register();
        newListPresenter.requestHoldStock();
    }

    /**
     * Remaining clicks are total minus used for the account type ("2" reads the hk counts, "3" the
     * us counts) and are clamped at 0, e.g. 300 total and 305 used gives 0. clickType 1 means the
     * button started the check, which can lead to the detail request or the apply dialog.
     */
    private void requestUserStatus(final int clickType) {
        GetUserStatusImpl impl = new GetUserStatusImpl();
        impl.setParams(null, fundAccount, clientId, null);
        impl.request(new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                GetUserStatusResult result = impl.parse(GetUserStatusResult.class, "GetUserStatusResult", response);
                if (result != null) {
                    if (TextUtils.equals(accountType, "2")) {
                        clickCount = result.hkTotalCount - result.hkUsedCount;
                    } else if (TextUtils.equals(accountType, "3")) {
                        clickCount = result.usTotalCount - result.usUsedCount;
                    }
                    if (clickCount <= 0) {
                        clickCount = 0;
                    }
                    // The count label is updated before the result code is checked, so even failed
                    // statuses refresh it.
                    updateQuoteCount(String.valueOf(clickCount));
                    if (result.code == RT_CODE.CODE_0X00.getValue()) {//请求成功
                        if (clickType == 1) {//点击报价进行的请求
                            if (clickCount != 0) {
                                requestStockDetail();
                            } else {//次数为0，显示申领确认对话框
                                showQuoteRequestDialog();
                            }
                        }
                    } else {
                        if (result.code == RT_CODE.CODE_0X10.getValue()) {
                            ToastUtil.show(mContext, "点击报价:请求参数有误!");
                        } else if (result.code == RT_CODE.CODE_0X11.getValue()) {
                            ToastUtil.show(mContext, "点击报价:合作方代码不存在!");
                        } else if (result.code == RT_CODE.CODE_0X12.getValue()) {
                            ToastUtil.show(mContext, "点击报价:IP地址校验不通过!");
                        } else if (result.code == RT_CODE.CODE_0X13.getValue()) {
                            // Code 0x13 adds the account first and then repeats this status check
                            // with the same clickType.
                            addAccountThenRequest(clickType);
                        } else if (result.code == RT_CODE.CODE_0X14.getValue()) {
                            ToastUtil.show(mContext, "点击报价:账号被禁用!");
                        }
                        // After any non-success code the button is enabled again, including the
                        // add-account path.
                        btn_baojia.setEnabled(true);
                    }
                } else {
                    btn_baojia.setEnabled(true);
                    ToastUtil.show(mContext, "点击报价:获取用户状态出错!");
                }
            }

            @Override
            public void onError(int type, String error) {
                btn_baojia.setEnabled(true);
                ToastUtil.show(mContext, error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onAbort() {

            }
        });
    }

    private void updateQuoteCount(String count) {
        // A count of "0" turns the button into the apply label; the remaining count label shows
        // the string as given.
        if (count.equals("0")) {
            btn_baojia.setText("点击申请");
        } else {
            btn_baojia.setText("点击报价");
        }
        tv_surplus_num.setText("剩余点击次数:" + count + "次");
    }

    /**
     * Asks trade2304Presenter for the max quantity, and stops without a code or a usable price.
     * The lot unit comes from the source that shows the quote: tradeStock for hqSource 1,
     * selectedStockInfo for 2, and none for 0.
     */
    private void requestTradeStockInfo() {
        TradeStockInfo stockInfo = new TradeStockInfo();
        stockInfo.stockCode = getStockCode();
        if (TextUtils.isEmpty(stockInfo.stockCode)) {
            return;
        }
        stockInfo.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());
        if (TextUtils.isEmpty(stockInfo.entrustPrice) || stockInfo.entrustPrice.contains("--")) {
            return;
        }
        // When changing an order (fromWhere 1), its money type and order type are sent; otherwise
        // the market's money type and the chosen quotation type, or "0" when none is chosen.
        if (fromWhere == 1) {
            stockInfo.moneyType = tradeOrder.moneyType;
            stockInfo.orderType = tradeOrder.orderType;
        } else {
            stockInfo.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
            if (buySellTopView.getCurQuoType() != null) {
                stockInfo.orderType = String.valueOf(buySellTopView.getCurQuoType().id);
            } else {
                stockInfo.orderType = "0";
            }
        }
        stockInfo.exchangeNum = marketId;
        if (hqSource == 1 && tradeStock != null) {
            stockInfo.unit = String.valueOf(tradeStock.unit);
        } else if (hqSource == 2 && selectedStockInfo != null) {
            stockInfo.unit = String.valueOf(selectedStockInfo.tradeUnit);
        }
        trade2304Presenter.requestMaxQuantity(stockInfo, tradeType);
    }

    /**
     * Smallest amount step: 1 for market 32, 1000 for market 9 and 100 for any other market.
     */
    private void setMinTradeUnit(int marketId) {
        if (marketId == 32) {
            mPriceAmountView.setMinTradeAmountUnit(1);
        } else if (marketId == 9) {
            mPriceAmountView.setMinTradeAmountUnit(1000);
        } else {
            mPriceAmountView.setMinTradeAmountUnit(100);
        }
    }

    private void refreshMoneyType() {
        // Buys request buy info for the money type and set it on the price view; fromWhere 1 or 2
        // use the order's money type when it is not empty.
        if (OrderTypeUtil.isBuy(tradeType)) {// 买入
            int moneyType;
            if ((fromWhere == 1 || fromWhere == 2) && !TextUtils.isEmpty(tradeOrder.moneyType)) {
                moneyType = Integer.parseInt(tradeOrder.moneyType);
                trade2502Presenter.requestBuyInfo(moneyType);
            } else {
                moneyType = HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId);
                trade2502Presenter.requestBuyInfo(moneyType);
            }
            mPriceAmountView.setMoneyType(moneyType);
        } else if (OrderTypeUtil.isSell(tradeType)) {// 卖出
            int moneyType;
            if ((fromWhere == 1 || fromWhere == 2) && !TextUtils.isEmpty(tradeOrder.moneyType)) {
                moneyType = Integer.parseInt(tradeOrder.moneyType);
            } else {
                moneyType = HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId);
            }
            mPriceAmountView.setMoneyType(moneyType);

            if (!mPriceAmountView.isAmountEmpty() && !mPriceAmountView.isPriceEmpty()) {
                requestOrderFee();
                mPriceAmountView.setOrderMoney(tradeType);
            }
        }
    }

    private void requestHq() {
        // fromWhere 1 or 2 with an order re-query the order's stock; otherwise the last searched
        // stock is re-queried, if there is one.
        if (fromWhere == 1 || fromWhere == 2) {
            if (tradeOrder != null) {
                trade0X0600Presenter.queryStock(tradeOrder.stockCode, tradeOrder.exchangeNum);
                return;
            }
        }
        if (fromWhere != 1) {
            if (searchBean != null) {
                trade0X0600Presenter.queryStock(searchBean.zqdm, searchBean.tradeMarket);
            }
        }
    }

    private void requestOrderFee() {
        // brokerId 221 never requests a fee. It still consumes pendingConfirm here so the confirm
        // dialog opens.
        if (mApp.brokerId == 221) {
            if (pendingConfirm) {
                pendingConfirm = false;
                showOrderConfirm();
            }
            return;
        }
        // New orders send the current money type and quotation type ("0" when none); change orders
        // (fromWhere 1 or 3) send the launching order's money type, order type and entrust number,
        // with entrustType 1.
        TradeOrderBean orderBean = new TradeOrderBean();
        orderBean.bsType = HkTradeGlobalUtil.getOrderSideType(tradeType);
        orderBean.stockCode = getStockCode();
        orderBean.entrustAmount = String.valueOf(mPriceAmountView.getTradeAmount());
        orderBean.entrustPrice = String.valueOf(mPriceAmountView.getTradePrice());

        orderBean.exchangeNum = marketId;
        if (fromWhere != 1 && fromWhere != 3) {
            orderBean.moneyType = String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId));
            if (buySellTopView.getCurQuoType() != null) {
                orderBean.orderType = String.valueOf(buySellTopView.getCurQuoType().id);
            } else {
                orderBean.orderType = "0";
            }
        } else {
            orderBean.moneyType = tradeOrder.moneyType;
            orderBean.orderType = tradeOrder.orderType;
            orderBean.orderID = tradeOrder.entrustNo;
            orderBean.entrustType = 1;
        }
        // The answer comes back in onOrderFeeReceived or onOrderFeeError, where pendingConfirm is
        // consumed.
        trade2602Presenter.requestOrderFee(orderBean);
    }

    /**
     * List choices 0, 1 and 2 map to 300, 500 and 1000 clicks; with no choice the dialog stays
     * open and a hint asks for a count.
     */
    private void showQuoteRequestDialog() {
        CommonDialog dialog = new CommonDialog(mContext, R.layout.ql_ds_list_view, "", "立即申请", "取消");
        dialog.showListDialog();
        dialog.setOnDialogListener(new CommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int whichBtnID) {
                btn_baojia.setEnabled(true);
                int request = 0;
                if (whichBtnID == 0) {
                    request = 300;
                } else if (whichBtnID == 1) {
                    request = 500;
                } else if (whichBtnID == 2) {
                    request = 1000;
                }

                if (request == 0) {
                    showHintDialogByTitle(mContext, "点击报价", "请选择需要申请的点击数量!");
                } else {
                    dialog.dismiss();
                    showQuoteConfirm(request);
                }
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int whichBtnID) {
                btn_baojia.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for the chosen count; confirming applies for it through addAccountClickLimit.
     */
    private void showQuoteConfirm(final int request) {
        GetCurrentMonthBuyCountImpl impl = new GetCurrentMonthBuyCountImpl();
        impl.setParams(accountType, fundAccount, clientId, null);
        CommonDialog dialog = new CommonDialog(mContext, "提示", "您选择需要申请的点击数量为:" + request + "点,是否立即申请?", "确定", "取消");
        dialog.showDialog();
        dialog.setOnDialogListener(new CommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int whichBtnID) {
                btn_baojia.setEnabled(true);
                dialog.dismiss();
                addAccountClickLimit(request);
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int whichBtnID) {
                btn_baojia.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * On success the status is read again with clickType 0, which only refreshes the count and the
     * button label.
     */
    private void addAccountClickLimit(final int request) {
        AddAccountClickLimitImpl limitImpl = new AddAccountClickLimitImpl();
        limitImpl.setParams(accountType, fundAccount, clientId, request);
        limitImpl.request(new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                AddAccountClickLimitResult result = limitImpl.parseResult(response);
                if (result != null && result.isSuccess()) {
                    showHintDialogByTitle(mContext, "点击报价", "点击数量申请成功!");
                    requestUserStatus(0);
                } else {
                    showHintDialogByTitle(mContext, "点击报价", "点击数量申请失败!");
                }
            }

            @Override
            public void onError(int requestType, String error) {
                ToastUtil.show(mContext, error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onAbort() {

            }
        });
    }

    /**
     * After the account is added, the status check is repeated with the same clickType; a failed
     * add shows a hint instead.
     */
    private void addAccountThenRequest(final int clickType) {
        AddAccountImpl impl1 = new AddAccountImpl();
        impl1.setParams(fundAccount, clientId);
        impl1.request(new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                if (impl1.parseResult(response).isSuccess()) {//添加账号成功
                    requestUserStatus(clickType);//重新发起点击报价请求
                } else {
                    showHintDialogByTitle(mContext, "提示", "点击报价:添加账号出错,请联系客服!");
                }
            }

            @Override
            public void onError(int requestType, String error) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onAbort() {

            }
        });
    }

    /**
     * Builds a one-stock quote request from the order (fromWhere 1 or 2, with the quote market
     * looked up from the exchange number) or from the search; special mode and an empty code send
     * nothing.
     */
    private void requestHqList() {
        if (specialMode) {
            return;
        }
        List<StockBase> list = new ArrayList<>();
        StockBase stock = new StockInfo();
        if ((fromWhere == 1 || fromWhere == 2) && tradeOrder != null) {
            stock.code = tradeOrder.stockCode;
            stock.market = (byte) TradeHqMarketUtil.findMarketConfigByTradeMid(this,
                    tradeOrder.exchangeNum).getHq_mid();
        } else {
            if (searchBean != null) {
                stock.code = searchBean.zqdm;
                stock.market = searchBean.market;
            }
        }
        if (TextUtils.isEmpty(stock.code)) {
            return;
        }
        list.add(stock);
        // The field type list is sent as it stands with hq type 22, which onStockInfoList uses to
        // recognise this answer.
        List<Integer> types = new ArrayList<>();
        types.add(10);
        types.add(30);
        types.add(1);
        types.add(19);
        types.add(5);
        types.add(72);
        types.add(73);
        types.add(60);
        types.add(61);
        types.add(74);
        types.add(76);
        types.add(17);
        types.add(23);
        types.add(9);
        types.add(22);
        types.add(37);
        if (hqService != null) {
            hqService.requestStockList(list, types, 22, this);
        }
    }

    /**
     * Shows the click-quote row when isShowDjbj allows it for the broker, market and timeliness (0
     * when the market has none). It then fills the account fields and reads the remaining count
     * with clickType 0.
     */
    private void updateQuoteButton() {
        MarketTagBean.TimeLinessBean timeLinessBean = mApp.timeLinessMap.get(marketId);
        if (TradeUtil.Companion.isShowDjbj(mApp.brokerId, marketId, timeLinessBean == null ? 0 : timeLinessBean.timeLiness)) {
            ll_baojia.setVisibility(View.VISIBLE);
            clientId = mApp.partnerCode;
            fundAccount = mApp.accountInfo.mBasicInfo.ZJZH;
            // accountType changes only for HK markets ("2") or US markets ("3"); any other market
            // keeps the previous value.
            if (TradeUtil.Companion.isSpecialMarket(marketId)) {
                accountType = "2";
            } else if (TradeUtil.Companion.isBjKind(marketId)) {
                accountType = "3";
            }
            requestUserStatus(0);
        } else {
            ll_baojia.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTradeUiEvent event) {
        // After a reconnect the timers and the quote row are restarted; an order still marked
        // submitting gets a notice to check today's orders for its result.
        QlgLog.debug(TAG, "网络重连");
        refreshAll();
        updateQuoteButton();
        if (submitting) {
            showHintDialog("由于网络原因您的委托结果未能成功返回，请到今日订单查看当前委托结果。", false, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchAccountEvent event) {
        // An account switch clears the stock and hold state, then rebuilds the market request,
        // config, holdings presenter, money type, timers and quote row for the new account.
        FirstLoginUtil.check(mContext);
        holdFlag = false;
        ivHoldStock.setBackgroundResource(R.mipmap.hold_position_disable_icon);
        resetView(true);
        mTvHint.setVisibility(View.VISIBLE);
        mTvHint.setHint("输入" + HkTradeGlobalUtil.getMarketName(marketId) + "代码");
        mSupportMarketPresenter.requestMarkets(mApp.qsConfig);
        initConfig();
        initNewListPresenter();
        refreshMoneyType();
        refreshAll();
        updateQuoteButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceChangePwdEvent event) {
        // Passes the forced password change flag on to the top view.
        buySellTopView.setForceChangePwd(event.needChange);
    }

    /**
     * Empty strings count as "0", e.g. ("", "5") gives -1; non-numeric text makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private int compareDecimal(String triggerPrice, String latestPrice) {
        if (TextUtils.isEmpty(triggerPrice)) {
            triggerPrice = "0";
        }
        if (TextUtils.isEmpty(latestPrice)) {
            latestPrice = "0";
        }
        BigDecimal b1 = new BigDecimal(triggerPrice);
        BigDecimal b2 = new BigDecimal(latestPrice);
        return b1.compareTo(b2);
    }

    @Override
    public void onBuyInfoError(String results) {
        // A failed buy info clears the first info but still shows the second one.
        buyInfo = null;
        mPriceAmountView.updateBuyInfo(null, secondBuyInfo, tradeType);
    }

    /**
     * Stores the pushed quote and asks for the intraday trend (period 0) only while a stock name
     * is shown, with this activity as the callback.
     */
    private void applyStockInfo(StockInfo stockInfo) {
        stockBase = stockInfo;
        if (!TextUtils.isEmpty(mTvCodeName.getText().toString())) {
            TrendBean trendBean = new TrendBean();
            trendBean.code = stockInfo.code;
            trendBean.market = stockInfo.market;
            trendBean.period = 0;
            if (hqService != null) {
                hqService.requestTrend(trendBean, this);
            }
        }
    }

    private void applyStockBean(TradeStockBean stockBean) {
        // Quotes that land while paused are dropped.
        if (paused) {
            return;
        }
        // On market 9 the container shows unless timeliness is 4; on other exchanges it stays
        // hidden.
        if (stockBean.exchangeNum == 9) {
            llYanshi.setVisibility(stockBean.timeLiness != 4 ? View.VISIBLE : View.INVISIBLE);
        } else {
            llYanshi.setVisibility(View.INVISIBLE);
        }
        // An empty latest price falls back to the close price, so the decimal count and the change
        // are taken from that.
        String latestPrice = stockBean.now;
        if (TextUtils.isEmpty(latestPrice)) {
            latestPrice = stockBean.close;
        }
        int index = latestPrice.trim().indexOf(".");
        if (index != -1) {
            decimalDigits = latestPrice.length() - index - 1;
        }
        StockItemData priceItem = DigitFormatUtil.getPriceItem(this, latestPrice, stockBean.close);
        StockItemData changeItem = DigitFormatUtil.getChangeItem(this, latestPrice, stockBean.close, decimalDigits);
        StockItemData rateItem = DigitFormatUtil.getChangeRateItem(this, latestPrice, stockBean.close, 2);
        if (!hasDetail && allowHqUpdate) {
            applyPriceData(priceItem, changeItem, rateItem);
        }
    }

    @Override
    public void onTrendData(TrendData trendData) {
        // Only type 33 answers are handled. Missing US or A-share permission hides the trend
        // toggle and collapses the header; on market 3 without realtime or delay permission the
        // data is still set but the toggle is hidden and trendVisible is false.
        if (trendData != null && trendData.type == 33) {
            if (stockBase.market == 16 && (!HqPermUtils.hasUsPerm() || !HqPermUtils.hasUsRealtimePerm())) {
                ivHq.setVisibility(View.INVISIBLE);
                snLayout.setStickNavAndScrollToNav();
                return;
            }
            if ((stockBase.market == 1 || stockBase.market == 2) && !HqPermUtils.hasAStockPerm()) {
                ivHq.setVisibility(View.INVISIBLE);
                snLayout.setStickNavAndScrollToNav();
                return;
            }
            if (stockBase.market == 3 && !HqPermUtils.hasHkRealtimePerm() && !HqPermUtils.hasHkDelayPerm()) {
                ivHq.setVisibility(View.INVISIBLE);
                trendVisible = false;
            } else {
                ivHq.setVisibility(View.VISIBLE);
                trendVisible = true;
            }
            mTrendLayout.setTrendData(trendData);
            mTrendLayout.setStockInfo(stockBase);
            // On market 3 the hint shows unless realtime permission exists.
            if (stockBase.market == 3) {
                tvYanshiHInt.setVisibility(HqPermUtils.hasHkRealtimePerm() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onBuyInfo(TradeBuyInfoBean info) {
        // Stores the first buy info and shows it with the second one.
        buyInfo = info;
        mPriceAmountView.updateBuyInfo(info, secondBuyInfo, tradeType);
    }

    @Override
    public void onBuyInfoUpdated(TradeBuyInfoBean results) {
        // Buy side only. The second info fills the bottom items once per stock; with a code and
        // price entered it refreshes the order money, amount unit, max quantity and fee, and
        // without a price it just shows both infos.
        if (OrderTypeUtil.isBuy(tradeType)) {
            secondBuyInfo = results;
            if (buyBottomPending) {
                buyBottomPending = false;
                mPriceAmountView.setBuyBottomShowItems(results);
            }
            if (TextUtils.isEmpty(getStockCode())) {
                return;
            }
            if (!mPriceAmountView.isPriceEmpty()) {
                mPriceAmountView.setOrderMoney(tradeType);
                mPriceAmountView.setTradeAmountUnit();
                if (OrderTypeUtil.isBuy(tradeType)) {
                    requestTradeStockInfo();
                }
                if (!mPriceAmountView.isAmountEmpty()) {
                    requestOrderFee();
                }
            } else {
                mPriceAmountView.updateBuyInfo(buyInfo, secondBuyInfo, tradeType);
            }
        }
    }

    @Override
    public boolean isTradeCodeEmpty() {
        // Answers the price view's question whether any code is entered, after the SP suffix rule
        // of getStockCode.
        return TextUtils.isEmpty(getStockCode());
    }

    @Override
    public void onMarketTags(List<MarketTagBean> markets) {
        // Rebuilds marketSub from all tags and applies the settings of the tag that matches
        // marketId; 33 to 35 are matched as 32 and A-share markets as 128.
        marketTags = markets;
        HkTradeGlobalUtil.updateMarketTimeliness(markets, mApp);
        marketSub.markets.clear();
        int tagMarketId = marketId;
        if (marketId == 34 || marketId == 33 || marketId == 35) {
            tagMarketId = 32;
        }
        if (OrderTypeUtil.isAShareMarket(marketId)) {
            tagMarketId = 128;
        }
        for (MarketTagBean tag : markets) {
            marketSub.markets.add(tag.tradeMarketId);
            marketSub.icons.put(tag.tradeMarketId, tag.icon);
            if (tagMarketId == tag.tradeMarketId) {
                if (marketId == 9) {
                    strategyTypeView.setStrategyInfo(tag.strategyInfo);
                    if (OrderTypeUtil.isStrategyTrade(tradeType)) {
                        strategyView.setStrategyInfo(tag.strategyInfo);
                    }
                }
                // On A-share markets the matched tag's step unit is overwritten: "0.001" for
                // market 3 and "0.01" for 4, 12 or 128.
                if (OrderTypeUtil.isAShareMarket(marketId)) {
                    if (marketId == 3) {
                        tag.minStepBean.unit = "0.001";
                    } else if (marketId == 4 || marketId == 12 || marketId == 128) {
                        tag.minStepBean.unit = "0.01";
                    }
                }
                buySellTopView.setQuotationinfo(tag.quotationInfo, marketId, tradeType);
                mPriceAmountView.setMinStep(tag.minStepBean, tag.minTradeBean, marketId, true);
            }
        }
    }

    @Override
    public void show0X0600Error(String error) {
        // A failed stock query falls back to list quotes; sells also set the max sell value from
        // the raw code label, without the SP suffix rule.
        QlgLog.info(TAG, "show0X0600Error" + error);
        if (OrderTypeUtil.isSell(tradeType)) {
            mPriceAmountView.setSellMaxValue(tradeType, mTvCode.getText().toString());
        }
        requestHqList();
    }

    @Override
    public void onPriceMode(int priceMode) {
        // The mode goes to HKMarketPriceUtil and changes the price step unit;
        // checkTradePriceThenSubmit reads it too.
        this.priceMode = priceMode;
        HKMarketPriceUtil.setPriceMode(priceMode);
        mPriceAmountView.setPriceStepUnit();
    }

    @Override
    public void onStockInfoList(List<StockInfo> base) {
        // Answers are told apart by hqType: 22 is the stock quote from requestHqList and 95 the
        // holdings quotes from onHoldDataReceived.
        if (base != null && !base.isEmpty()) {
            if (base.get(0).hqType == 22) {
                selectedStockInfo = base.get(0);
                // A type 22 quote on market 16 sets marketId to 34 when subMarket is 3 and to 32
                // otherwise.
                if (selectedStockInfo.market == 16) {
                    if (selectedStockInfo.subMarket != 3) {
                        marketId = 32;
                    } else {
                        marketId = 34;
                    }
                }
                showStockInfo(base.get(0));
            } else if (base.get(0).hqType == 95) {
                // Holdings quotes are merged into the decoded list before the popup and the
                // holdings icon are updated.
                TradePositionUtil.mergeHqData(base, holdList, null, homePageConfig);
                holdStockWindow.setData(holdList);
                updateHoldButton();
            }
        }
    }

    /**
     * Stops after an order is done or without the US or A-share permission; otherwise it sets
     * hqSource to 2 and paints name, price view, price line and ladder.
     */
    private void showStockInfo(StockInfo stockInfo) {
        if (specialMode) {
            rlHq.setVisibility(View.VISIBLE);
        }
        if (orderDone) {
            return;
        }
        if (stockInfo.market == 16 && (!HqPermUtils.hasUsPerm() || !HqPermUtils.hasUsRealtimePerm())) {
            return;
        }
        if ((stockInfo.market == 1 || stockInfo.market == 2) && !HqPermUtils.hasAStockPerm()) {
            return;
        }

        hqSource = 2;
        if (!TextUtils.isEmpty(stockInfo.name))
            mTvCodeName.setText(stockInfo.name);
        mPriceAmountView.setStockInfo(stockInfo, tradeType);
        applyStockInfoUi(stockInfo);
        // The ladder is painted only while no click-quote detail is active.
        if (allowHqUpdate && !hasDetail) {
            mBuySellTenView.setData(stockInfo);
        }
        line.setVisibility(View.VISIBLE);
        // priceModeRequested limits the price-mode request to once per stock for quote-price apps. It is
        // sent with the current trade price.
        if (!priceModeRequested && TradeUtil.Companion.isUseNewJw(marketId) && TradeUtil.Companion.isQuotePriceApp(mApp.brokerId)) {
            trade0602Presenter.requestPriceMode(stockInfo.code, mPriceAmountView.getTradePriceStr());
            priceModeRequested = true;
        }
    }

    /**
     * On market 3 the container shows unless realtime permission exists; the price line is painted
     * only while no click-quote detail is active.
     */
    private void applyStockInfoUi(StockInfo stockInfo) {
        if (stockInfo.market == 3) {// 根据权限设置延时按钮是否显示
            llYanshi.setVisibility(HqPermUtils.hasHkRealtimePerm() ? View.INVISIBLE : View.VISIBLE);
        } else {
            llYanshi.setVisibility(View.INVISIBLE);
        }

        StockItemData priceItem = StockUtils.getPriceItem(this, stockInfo.nowPrice, stockInfo.preClose, stockInfo.priceDecimals, stockInfo.priceDecimals);
        StockItemData changeItem = StockUtils.getValueItem(this, stockInfo.change, stockInfo.priceDecimals, stockInfo.priceDecimals, true);
        StockItemData rateItem = StockUtils.getValueItem(this, stockInfo.changeRate, 2, 2, true);
        QlgLog.info("setNoPriceAndZdf>>>145,36请求");
        if (!hasDetail && allowHqUpdate) {
            applyPriceData(priceItem, changeItem, rateItem);
        }
    }

    /**
     * Formats scaled prices with the stock's decimals and paints them only while a click-quote
     * detail is active, the opposite of the pushed-quote paths.
     */
    private void applyPriceFields(StockInfo stockInfo, long nowPrice, long preClose, long change, long changeRate) {
        StockItemData priceItem = StockUtils.getPriceItem(this, nowPrice, preClose, stockInfo.priceDecimals, stockInfo.priceDecimals);
        StockItemData changeItem = StockUtils.getValueItem(this, change, stockInfo.priceDecimals, stockInfo.priceDecimals, true);
        StockItemData rateItem = StockUtils.getValueItem(this, changeRate, 2, 2, true);
        if (hasDetail && !allowHqUpdate) {
            applyPriceData(priceItem, changeItem, rateItem);
        }
    }

    private void applyPriceData(StockItemData priceItem, StockItemData changeItem, StockItemData rateItem) {
        // trend 0 adds the up arrow, -2 the down arrow and -1 none; any other trend value leaves
        // the old text and only the colour changes.
        tvNewPrice.setTextColor(priceItem.color);
        if (priceItem.text.contains("--")) {
            tvNewPrice.setText(priceItem.text);
        } else {
            if (priceItem.trend == 0) {
                tvNewPrice.setText(priceItem.text + upArrow);
            } else if (priceItem.trend == -2) {
                tvNewPrice.setText(priceItem.text + downArrow);
            } else if (priceItem.trend == -1) {
                tvNewPrice.setText(priceItem.text);
            }
        }
        // Change and rate are joined by two backspace characters inside the brackets, and the
        // label takes the change colour.
        tvZdf.setText("(" + changeItem.text + "\b\b" + rateItem.text + "%)");
        tvZdf.setTextColor(changeItem.color);
    }

    /**
     * Shows loading first; outside special mode it asks for a type 18 quote, which comes back
     * through onStockInfoChanged.
     */
    private void requestTrendData(byte market, String stockCode) {
        mTrendLayout.showLoading();
        if (hqService != null) {
            if (specialMode) {
                return;
            }
            hqService.requestStock(market, stockCode, this, 18);
        }
    }

    @Override
    public void onStockInfoChanged(boolean results, StockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        // After a completed order the trend is cleared and no quote is applied.
        if (orderDone) {
            mTrendLayout.clear();
            return;
        }
        // Only type 18 quotes, the ones requested by requestTrendData, are stored and lead to a
        // trend request.
        if (stockInfo.hqType == 18) {
            applyStockInfo(stockInfo);
        }
    }

    /**
     * Handles type 10 answers to applyHqData's request. The row for stockCode sets nowPrice from
     * InitialPrice scaled by priceDecimals, e.g. "2.5" with 9 decimals gives 2,500,000,000, and
     * with hqData and tradeStock known it repaints like applyHqData.
     */
    public void onAnPanData(List<AnPanBean> list, int type) {
        if (type == 10) {
            for (AnPanBean bean : list) {
                if (!TextUtils.equals(bean.StockCode, stockCode)) {
                    continue;
                }
                if (stockBase != null && !TextUtils.isEmpty(bean.InitialPrice)) {
                    stockBase.nowPrice = (long) (Double.parseDouble(bean.InitialPrice) * Math.pow(10.0, stockBase.priceDecimals));
                    if (hqData != null && tradeStock != null) {
                        TradeStockBean stockInfoBean = new TradeStockBean();
                        stockInfoBean.unit = tradeStock.unit;
                        stockInfoBean.stockcode = stockCode;
                        stockInfoBean.timeLiness = tradeStock.timeLiness;
                        stockInfoBean.now = NumConverter.toDecimalString(stockBase.nowPrice, stockBase.priceDecimals, 2);
                        stockInfoBean.close = NumConverter.toDecimalString(hqData.getClosePrice(), stockBase.priceDecimals, 2);
                        stockInfoBean.buy5 = stockBase.bidPrices;
                        stockInfoBean.sell5 = stockBase.askPrices;
                        stockInfoBean.priceTimes = stockBase.priceDecimals;
                        applyStockBean(stockInfoBean);
                        if (needPriceInit) {
                            mPriceAmountView.setStockInfo(stockInfoBean, tradeType);
                        }
                        mPriceAmountView.setStockInfo(stockInfoBean);
                        String preClose = NumConverter.toDecimalString(stockBase.preClose, stockBase.priceDecimals, 2);
                        StockItemData priceItem = DigitFormatUtil.getPriceItem(this, stockInfoBean.now, preClose);
                        // The change item is formatted with priceTimes as its decimal count,
                        // unlike applyHqData, which uses 2.
                        StockItemData changeItem = DigitFormatUtil.getChangeItem(this, stockInfoBean.now, preClose, stockInfoBean.priceTimes);
                        StockItemData rateItem = DigitFormatUtil.getChangeRateItem(this, stockInfoBean.now, preClose, 2);
                        if (!hasDetail && allowHqUpdate) {
                            applyPriceData(priceItem, changeItem, rateItem);
                        }
                    }
                }
                // Only the first row that matches the code is used.
                break;
            }
            // Cleared after any type 10 answer, matching row or not.
            needPriceInit = false;
        }
    }

    @Override
    public void onStatusChanged(TradeStockBean stockInfo) {
        // A missing stock falls back to list quotes.
        if (stockInfo == null) {
            requestHqList();
            return;
        }
        // The queried stock gives the lot unit of split orders whichever source shows the quote.
        tradeStock = stockInfo;
        int marketTmp = stockInfo.exchangeNum;
        // Only brokerId 101 adopts the exchange number returned with the stock.
        if (marketTmp > 0 && mApp.brokerId == 101) {
            marketId = marketTmp;
        }
        // needHqList is set on market 36, when the stock's timeliness exceeds the market's, or on
        // A-share markets; without a timeliness entry for the market it stays false.
        boolean needHqList = false;
        MarketTagBean.TimeLinessBean timeLinessBean = mApp.timeLinessMap.get(marketId);
        if (timeLinessBean != null) {
            if (marketId == 36
                    || stockInfo.timeLiness > timeLinessBean.timeLiness
                    || OrderTypeUtil.isAShareMarket(marketId)) {
                needHqList = true;
            }
        }
        // Otherwise the quote list is used whenever quote permission exists, except in special
        // mode, whose prices come from the HTTP poll (requestHqList does nothing there).
        if (!needHqList && HqPermUtils.hasHqPerm() && !specialMode) {
            requestHqList();
        } else {
            if (searchBean == null) {
                stockInfo.market = (byte) TradeHqMarketUtil.findMarketConfigByTradeMid(this, marketId).getHq_mid();
            } else {
                stockInfo.market = searchBean.market;
            }
            stockInfo.stockcode = stockCode;
            if (OrderTypeUtil.isAShareMarket(marketId) && HqPermUtils.hasAStockPerm()) {
                requestHqList();
            } else {
                applyTradeStock(stockInfo);
            }
        }
    }

    /**
     * Shows a trade-side stock answer: nothing after a completed order, and nothing for US stocks
     * with timeliness below 3.
     */
    private void applyTradeStock(TradeStockBean stock) {
        if (specialMode) {
            rlHq.setVisibility(View.VISIBLE);
        }
        if (orderDone) {
            return;
        }
        if (OrderTypeUtil.isUsMarket(stock.exchangeNum) && stock.timeLiness < 3) {
            return;
        }
        // A-share stocks without a step price get "0.001" on exchange 3 and "0.01" elsewhere.
        // A searched stock's market settings follow the exchange; a changed order has no search.
        if (OrderTypeUtil.isAShareMarket(stock.exchangeNum)) {
            if (searchBean != null) {
                searchBean.tradeMarket = stock.exchangeNum;
                applySearchBean(searchBean);
            }
            if (TextUtils.isEmpty(stock.stepprice)) {
                if (stock.exchangeNum == 3) {
                    stock.stepprice = "0.001";
                } else {
                    stock.stepprice = "0.01";
                }
            }
            mPriceAmountView.setMoneyType(stock.moneytype);
        }
        // From here the refresh timer re-queries the trade side and the lot unit comes from
        // tradeStock.
        hqSource = 1;
        if (!TextUtils.isEmpty(stock.stockname))
            mTvCodeName.setText(stock.stockname);
        // Normal mode paints the stock directly and seeds the price view once per stock; special
        // mode starts the HTTP poll instead.
        if (!specialMode) {
            applyStockBean(stock);
            mBuySellTenView.setData(stock);
            if (needFirstLoad) {
                needFirstLoad = false;
                mPriceAmountView.setStockInfo(stock, tradeType);
            }
        } else {
            startPolling(stockCode);
        }
        line.setVisibility(View.VISIBLE);
    }

    private void updateSubmitButton() {
        // Enabling needs a code, a price and an amount; brokerId 10024 uses its own drawables.
        // Trade types that are neither buy nor sell leave orderEnabled unchanged.
        if (OrderTypeUtil.isBuy(tradeType)) {//买入
            if (TextUtils.isEmpty(getStockCode()) || mPriceAmountView.isPriceEmpty() || mPriceAmountView.isAmountEmpty()) {
                orderEnabled = false;
                if (mApp.brokerId == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.btn_buy_nouse);
                }
                btnSubMr.setTextColor(SkinManager.getInstance().getColor(R.color.color_buy_text_btn_disable));
            } else {
                orderEnabled = true;
                if (mApp.brokerId == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_can_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.btn_trade_red_full);
                }
                btnSubMr.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
            }
        } else if (OrderTypeUtil.isSell(tradeType)) {//卖出
            if (TextUtils.isEmpty(getStockCode()) || mPriceAmountView.isPriceEmpty() || mPriceAmountView.isAmountEmpty()) {
                orderEnabled = false;
                if (mApp.brokerId == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_sell_no_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.sell_btn_disable);
                }
                btnSubMr.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_disable));
            } else {
                orderEnabled = true;
                if (mApp.brokerId == 10024) {
                    btnSubMr.setBackgroundResource(R.drawable.bg_jiayin_sell_can_click);
                } else {
                    btnSubMr.setBackgroundResource(R.drawable.sell_btn_full);
                }
                btnSubMr.setTextColor(SkinManager.getInstance().getColor(R.color.color_sell_text_btn_enable));
            }
        }
    }

    private void checkTradePriceThenSubmit() {
        // First step of the submit chain: priceMode 3 with a price above 1.0 asks for confirmation
        // before the step check; the price text is parsed only when the mode is 3.
        String tradePriceStr = mPriceAmountView.getTradePriceStr();
        if (priceMode == 3 && Double.parseDouble(tradePriceStr) > 1.0) {
            showHintDialog(mContext.getResources().getString(R.string.jlz_hint_text), false, "取消", new TradeHintDialog.SureClickListener() {
                @Override
                public void onSure() {
                    checkPriceThenSubmit();
                }
            });
        } else {
            checkPriceThenSubmit();
        }
    }

    private void checkPriceThenSubmit() {
        // On market 9 outside quotation mode, when the app needs it, a price that isOverPriceSteps
        // finds too far from the latest asks for confirmation; the message speaks of 24 price
        // steps.
        if (mApp.needPriceStepCheck() && marketId == 9 && !quotationMode) {
            String nowPrice = DigitFormatUtil.getNumber(tvNewPrice.getText().toString());
            if (HKMarketPriceUtil.isOverPriceSteps(mPriceAmountView.getTradePriceStr(), nowPrice)) {
                showHintDialog("您输入的价格超过24个价位(最新价:" + nowPrice + ",价格单位:" + mPriceAmountView.getTradePriceUnit()
                        + ")你确定要继续委托吗?", false, "取消", () -> validateInput());
            } else {
                validateInput();
            }
        } else {
            validateInput();
        }
    }

    /**
     * Collects every input error, joined by full-width commas. If the price-step text is the only
     * error, the user may still continue; any other error stops with a request to enter again.
     */
    private void validateInput() {
        int count = 0;
        StringBuilder errorMessage = new StringBuilder();
        String warnPrompt = "";
        // Price checks are skipped in quotation mode, where no price is typed.
        if (!quotationMode) {
            float tradePrice = mPriceAmountView.getTradePrice();
            String priceUnit = mPriceAmountView.getTradePriceUnit();
            if (mPriceAmountView.isPriceEmpty()) {
                errorMessage.append("价格不得为空");
                count++;
            } else if (tradePrice == 0) {
                errorMessage.append(count > 0 ? "，" : "");
                errorMessage.append("价格不得为0");
                count++;
            }
            // The price-step check applies only to marketId 9 outside brokerId 10024. Its message
            // is built with HTML font tags around the unit and the price.
            if (mApp.brokerId != 10024 && marketId == 9) {
                String priceStr = mPriceAmountView.getTradePriceStr();
                if (!DigitFormatUtil.isMultiple(priceStr, priceUnit)) {
                    errorMessage.append(count > 0 ? "，" : "");
                    String txt = mContext.getResources().getString(R.string.jw_hint_text);
                    int cDef = SkinManager.getInstance().getColor(R.color.color_basic_text);
                    String color = String.format("#%06X", 0xFFFFFF & cDef);
                    txt = txt.replace("minUnit", "<font color='" + color + "'>" + priceUnit + "</font>");
                    txt = txt.replace("nowPrice", "<font color='" + color + "'>" + priceStr + "</font>");
                    errorMessage.append(txt);
                    count++;
                    warnPrompt = txt;
                }
            }
        }

        long tradeAmount = mPriceAmountView.getTradeAmount();
        int amountUnit = mPriceAmountView.getTradeAmountUnit();
        if (mPriceAmountView.isAmountEmpty()) {
            errorMessage.append(count > 0 ? "，" : "");
            errorMessage.append("数量不得为空");
            count++;
        } else if (tradeAmount == 0) {
            errorMessage.append(count > 0 ? "，" : "");
            errorMessage.append("数量不得为0");
            count++;
        }
        // Outside brokerId 10024 the amount must be a multiple of the amount unit; a US unit of 0
        // is treated as 1.
        if (mApp.brokerId != 10024) {
            if (amountUnit == 0 && OrderTypeUtil.isUsMarket(marketId)) {
                amountUnit = 1;
            }
            boolean amountUnitSuccess = DigitFormatUtil.isMultiple(String.valueOf(tradeAmount), String.valueOf(amountUnit));
            // A-share sells may sell the exact max quantity even when it is not a multiple, e.g.
            // with a unit of 100 and a max of 150, an amount of 150 passes and 120 fails.
            if (OrderTypeUtil.isSell(tradeType) && OrderTypeUtil.isAShareMarket(marketId)) {
                if (tradeAmount != mPriceAmountView.getMaxQuantity(tradeType)) {//最大可卖数量
                    if (!amountUnitSuccess) {
                        errorMessage.append(count > 0 ? "，" : "");
                        errorMessage.append("数量必须为");
                        errorMessage.append(amountUnit);
                        errorMessage.append("的整数倍或者碎股全仓卖出");
                        count++;
                    }
                }
            } else if (!amountUnitSuccess) {
                errorMessage.append(count > 0 ? "，" : "");
                errorMessage.append("数量必须为");
                errorMessage.append(amountUnit);
                errorMessage.append("的整数倍");
                count++;
            }
        }

        // Input errors are reported only once a quote source is known; with hqSource 0 the fee
        // request and confirm follow without them.
        if (hqSource == 1 || hqSource == 2) {
            if (TextUtils.isEmpty(errorMessage.toString())) {
                // pendingConfirm makes the fee answer, or the fee error, open the confirm dialog.
                pendingConfirm = true;
                requestOrderFee();
            } else {
                if (TextUtils.equals(errorMessage.toString(), warnPrompt)) {
                    showHintDialog(errorMessage.append(",您确定要继续委托吗?").toString(), false, "取消", new TradeHintDialog.SureClickListener() {
                        @Override
                        public void onSure() {
                            pendingConfirm = true;
                            requestOrderFee();
                        }
                    });
                } else {
                    showHintDialog(errorMessage.append(",请重新输入！").toString(), false, null, null);
                }
            }
        } else {
            pendingConfirm = true;
            requestOrderFee();
        }
    }

    /**
     * Fills the confirm dialog from the price view and the top view; brokerId 213 shows the
     * quotation name on any market, other brokers only on market 9.
     */
    private void showOrderConfirm() {
        if (orderConfirmDialog != null && orderConfirmDialog.isShowing()) {
            orderConfirmDialog.cancel();
            orderConfirmDialog.dismiss();
            orderConfirmDialog = null;
        }
        QLHKMobileApp.getInstance().conditionMarkets.contains(String.valueOf(marketId));
        orderConfirmDialog = new OrderConfirDialog(mContext, "订单明细", 1);
        orderConfirmDialog.setCallback(new IClickCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                checkPwdThenSubmit();
            }
        });
        orderConfirmDialog.show();
        orderConfirmDialog.setFundDirection(buySellTopView.getUserAccount());
        orderConfirmDialog.setOrderType(tradeType);
        orderConfirmDialog.setFeeDetail(getStockCode());
        orderConfirmDialog.setAmountSumText(mTvCodeName.getText().toString());
        orderConfirmDialog.setVolume(mPriceAmountView.getTradeAmount());
        orderConfirmDialog.setEstimate(quotationMode, mPriceAmountView.getTradePrice(), mPriceAmountView.getOrderMoney());
        orderConfirmDialog.setFeeInfo(orderFee, mPriceAmountView.getOrderMoney(), tradeType);
        String quotationCode = "";
        if (mApp.brokerId == 213) {
            quotationCode = buySellTopView.getCurQuoType() != null ? buySellTopView.getCurQuoType().name : quotationCode;
            orderConfirmDialog.setStockInfo(buySellTopView.getQsName(), quotationCode, String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId)));
        } else {
            quotationCode = buySellTopView.getCurQuoType() != null && marketId == 9 ? buySellTopView.getCurQuoType().name : quotationCode;
            orderConfirmDialog.setStockInfo(buySellTopView.getQsName(), quotationCode, String.valueOf(HkTradeGlobalUtil.getMoneyTypeOfMarket(marketTags, marketId)));
        }

        // Split plan: batchCount is lots over 3000 rounded up and capped at 100. E.g. 7500 lots
        // gives 3 batches, and the message says the first 2 carry 3000 lots and the last 1500
        // lots, each times the unit.
        if (marketId == 9 && lotCount > maxLotsPerBatch) {
            // 超过3000手的订单分批提交，最多100笔
            String message;
            batchCount = (long) Math.ceil(lotCount / (double) maxLotsPerBatch);
            if (batchCount > 100) {
                batchCount = 100;
                message = String.format("该订单总笔数超过系统限制，将发送前%d笔委托，每笔%d股，总委托数量%d股", 100, tradeStock.unit * maxLotsPerBatch, tradeStock.unit * maxLotsPerBatch * 100);
            } else if (lotCount % maxLotsPerBatch == 0) {
                message = String.format("该订单将分成%d 笔委托，每笔%d股", batchCount, tradeStock.unit * maxLotsPerBatch);
            } else {
                message = String.format("该订单将分成%d 笔委托，前%d笔每笔%d股，最后一笔%d股"
                        , batchCount
                        , (batchCount - 1), tradeStock.unit * maxLotsPerBatch, (lotCount % maxLotsPerBatch) * tradeStock.unit);
            }
            orderConfirmDialog.setSeparateTip(message);
        }
        // A hint shows when the price view reports insufficient cash.
        orderConfirmDialog.setHintVisible(mPriceAmountView.isCashInsufficient());
        orderConfirmDialog.setSubType(conditionSubType, targetPrice);
    }

    /**
     * Clears everything tied to the current stock: the one-shot flags are armed again, hqSource
     * returns to 0, and labels, ladders, trend and strategy time are cleared; the empty code then
     * disables the submit button.
     */
    private void resetView(boolean withStrategyReset) {
        needFirstLoad = true;
        needPriceInit = true;
        buyBottomPending = true;
        hqSource = 0;
        setStockCode("");
        mTvCodeName.setText("");
        llYanshi.setVisibility(View.INVISIBLE);
        tvNewPrice.setText("");
        tvZdf.setText("");
        ivHq.setVisibility(View.INVISIBLE);
        trendVisible = false;
        snLayout.setStickNavAndScrollToNav();
        tvYanshiHInt.setVisibility(View.GONE);
        mPriceAmountView.resetAll(withStrategyReset);
        mBuySellTenView.clear();
        mBuySellFiveView.clear();
        line.setVisibility(View.GONE);
        mTrendLayout.clear();
        strategyTypeView.set_GTC_GTD_Gray_enable(false, false, true);
        mPriceAmountView.setTimeAndEnable(null, true);
        mPriceAmountView.setTimeChooseViewstatus(false);
        updateSubmitButton();
    }

    /**
     * Replaces any hint dialog that is showing; exceptions from building or showing the new dialog
     * are swallowed.
     */
    private void showHintDialog(String error, boolean finishWhenConfirm, String negative, TradeHintDialog.SureClickListener sureClickListener) {
        try {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.cancel();
                hintDialog.dismiss();
                hintDialog = null;
            }
            hintDialog = new TradeHintDialog(this, error, negative, "确定", finishWhenConfirm, sureClickListener);
            hintDialog.show();
        } catch (Exception e) {

        }
    }

    private void setStockCode(String code) {
        // Keeps the label and the stockCode field in step, so getStockCode and the special-mode
        // requests see the same code.
        mTvCode.setText(code);
        this.stockCode = code;
        // A new non-empty code on a price-mode market clears priceModeRequested. Apps that are not
        // quote-price apps ask for the price mode here with an empty price. Quote-price apps wait
        // for the first quote in showStockInfo.
        if (!TextUtils.isEmpty(code) && TradeUtil.Companion.isUseNewJw(marketId)) {
            priceModeRequested = false;
            if (!TradeUtil.Companion.isQuotePriceApp(mApp.brokerId)) {
                trade0602Presenter.requestPriceMode(code, "");
            }
        }
    }
}
