/*
 * Process-wide holder of trade-module state, created once by init. It has connection and session
 * objects, login flags, account lists and server addresses that other trade code reads and writes
 * directly. Fields are public and mutable with no locking.
 */
package com.obnonia.hktrade.app;

import android.app.Application;
import android.content.Context;

import com.obnonia.hktrade.common.net.TradeLoginInfo;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.utils.SPUtils;
import com.obnonia.hktrade.common.utils.TradeUtil;
import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.hktrade.trade.bean.LoginedInfo;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.login.manager.TradeReLoginManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 港股交易模块的全局对象, 由宿主 Application 启动时创建
 */
public class QLHKMobileApp {
    /**
     * Null until init; getInstance returns whatever the last init created.
     */
    private static QLHKMobileApp instance;

    /**
     * The application context, so the static instance never retains an Activity.
     */
    private final Context appContext;

    /** 交易服务器连接 */
    public final TradeNet tradeNet = new TradeNet();
    /** 交易会话信息 */
    public final TradeLoginInfo tradeLoginInfo = new TradeLoginInfo();
    /** 券商代码 */
    public int brokerId;
    /** 当前登录的交易账户 */
    public AccountInfo accountInfo;
    /** 交易是否已登录 */
    public boolean tradeLoggedIn;
    /** 本次运行中已登录过的交易账户 (登录成功时记下, 当前账户在前), 快捷下单切换账户时用其重新登录 */
    public List<LoginedInfo> loginedInfos = new ArrayList<>();
    /** 切换账户中为 false, 切换完成为 true */
    public boolean accountSwitchDone = true;
    /** 快捷下单的账户栏显示资金账号 (mBasicInfo.ZJZH) 而不是登录账号 */
    public boolean showFundAccount;
    /** 交易设置存储 (清空设置 setting_clear、已登录账户 logined_account_info 等) */
    public final SPUtils configStore;
    /** 登录页入口开关: 在线开户二维码、找回账户、iAsia 验证勾选 */
    public boolean showOnlineOpenAccount = true;
    public boolean showResetAccount = true;
    public boolean showIasiaVerify = true;
    /** 未登录时交易连接断开过 */
    public boolean tradeDisconnected;
    /** 当前券商交易配置文件名(assets 下, 如 trade_server101.json), 登录成功时取登录页的 tradefile */
    public String qsConfig;
    /** 本次登录已通过交易密码校验(清空设置为 "B" 时下单不再要密码) */
    public boolean pwdVerified;
    /** 支持条件单的交易市场编号 (下单页的 marketId): 登录时取自券商配置的 conditions_markets */
    public List<String> conditionMarkets = new ArrayList<>();
    /** 各交易市场的行情时效, 按放入顺序遍历 */
    public Map<Integer, MarketTagBean.TimeLinessBean> timeLinessMap = new LinkedHashMap<>();
    /** 设备识别码 (登录时取得, 无权限时为 "NoPermissionGetIMEI"), 校验验证码时带上 */
    public String imei;
    /** 暗盘行情接口(HTTP), 参数 securityIds */
    public String hqUrl = "http://hq.stockapp.example/anpan/quote";
    /** 点击报价服务的合作方代码 */
    public String partnerCode = "QLHK";
    /** eDDA 证明文件上传地址与上传用户号 (Long.decode 可解析) */
    public String uploadUrl = "http://www.stockapp.example/SecurityInterface/UploadFile.ashx";
    /**
     * Kept as text for Long.decode: "0" gives 0, and a hex form such as "0x10" would give 16.
     */
    public String uploadUserId = "0";
    /** 已上传文件的地址前缀 (接授权记录 Details 中的文件名) */
    public String fileServerUrl = "http://www.stockapp.example/UploadFiles/";
    /** 银行图标地址前缀 (接银行列表的 LogoPath) */
    public String imageUrlPrefix = "http://www.stockapp.example/BankLogo/";

    /**
     * Private: init is the only way to build one, and it replaces any earlier instance.
     */
    private QLHKMobileApp(Context context) {
        appContext = context.getApplicationContext();
        configStore = SPUtils.getInstance(appContext);
    }

    public static synchronized void init(Context context) {
        // Assigned before TradeReLoginManager.init runs, so getInstance already works inside it;
        // the cast needs getApplicationContext() to return an Application.
        instance = new QLHKMobileApp(context);
        // 交易连接断开时重登
        TradeReLoginManager.getInstance().init((Application) instance.appContext);
    }

    public static QLHKMobileApp getInstance() {
        return instance;
    }

    /**
     * The application context stored by the constructor; non-null once init has run.
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 港股下单是否检查委托价离最新价超过 24 个价位: 与价格模式同由配置 min_step.isUseNewJW 打开
     */
    public boolean needPriceStepCheck() {
        // Delegates to TradeUtil with a fixed argument; this object keeps no copy of the flag.
        return TradeUtil.Companion.isUseNewJw(9);
    }
}
