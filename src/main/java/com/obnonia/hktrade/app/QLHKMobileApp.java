package com.obnonia.hktrade.app;

import android.content.Context;

import com.obnonia.hktrade.common.net.TradeLoginInfo;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.bean.AccountInfo;

/**
 * 港股交易模块的全局对象, 由宿主 Application 启动时创建
 */
public class QLHKMobileApp {
    private static QLHKMobileApp instance;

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
    /** eDDA 证明文件上传地址与上传用户号 (Long.decode 可解析) */
    public String uploadUrl = "http://www.stockapp.example/SecurityInterface/UploadFile.ashx";
    public String uploadUserId = "0";
    /** 已上传文件的地址前缀 (接授权记录 Details 中的文件名) */
    public String fileServerUrl = "http://www.stockapp.example/UploadFiles/";
    /** 银行图标地址前缀 (接银行列表的 LogoPath) */
    public String imageUrlPrefix = "http://www.stockapp.example/BankLogo/";

    private QLHKMobileApp(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new QLHKMobileApp(context);
    }

    public static QLHKMobileApp getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }
}
