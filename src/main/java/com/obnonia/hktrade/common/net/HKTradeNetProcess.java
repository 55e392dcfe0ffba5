/*
 * Builds and sends every trade request through static helpers. Each helper creates a TradePacket
 * from a message type, sub type and context id, puts its fields into packet.data by field number,
 * and passes the packet to TradeNet.send together with the TradeLoginInfo. Session requests start
 * from request, which first stamps the account and login index from loginInfo. Login and account
 * recovery build their packet directly with context 0. Order-like requests share orderPacket, so
 * the order row layout is defined in one place. Nothing is returned; replies arrive later.
 */
package com.obnonia.hktrade.common.net;

import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.bean.TradeStockInfo;
import com.obnonia.hktrade.trade.bean.VerifyInfo;
import com.obnonia.net.MDBF;

/**
 * 交易请求的组包与发送. 每个请求是一帧 (msgType, msgSubType, contextId) 加一行字段, 都带会话字段
 * 1 资金账号、89 登录序列号; 应答由 BasePresenter.onEvent 在主线程收到 (同一对 msgType/msgSubType, 同一 contextId).
 * 请求字段号: 与应答同义者用同一字段号 (1 账号, 22 交易市场, 183 证券代码, 193 委托编号, 200 币种, 1968 序列号),
 * 其余见下方常量.
 */
public class HKTradeNetProcess {
    /** 登录 */
    public static final int MSG_LOGIN = 2, SUB_LOGIN = 1;
    /** 找回账户 (登录前, 按登记的手机号) */
    public static final int SUB_RESET_ACCOUNT = 18;
    /** 验证: 41/16 查询验证用户信息, 41/17 发送验证码, 41/18 校验验证码, 41/19 校验通过后的交易密码标志 (经 sendQuery) */
    public static final int MSG_VERIFY = 41, SUB_VERIFY_USER_INFO = 16, SUB_VERIFY_SEND = 17, SUB_VERIFY_CHECK = 18,
            SUB_VERIFY_FOLLOW_UP = 19;
    /** 委托 */
    public static final int MSG_ORDER = 35, SUB_ORDER = 0, SUB_SIMPLE_ORDER = 2, SUB_DELETE_ORDER = 7,
            SUB_CANCEL_ORDER = 8, SUB_STRATEGY_ORDER = 17, SUB_SMART_TRANSFER_ORDER = 35;
    /**
     * Modify uses message type 3 rather than MSG_ORDER, so its reply has to be matched on 3/0.
     */
    public static final int MSG_MODIFY_ORDER = 3, SUB_MODIFY_ORDER = 0;
    /**
     * Shares message type 41 with MSG_VERIFY, so sub type 0 is the only thing separating OTC
     * modify from the verification requests 16 to 19.
     */
    public static final int MSG_OTC_MODIFY_ORDER = 41, SUB_OTC_MODIFY_ORDER = 0;
    /** eDDA 银行账户: 8/17 银行列表, 8/18 提交 (新增/修改/删除), 8/20 客户银行账户及授权状态, 8/23 授权记录 */
    public static final int MSG_BANK = 8, SUB_BANK_LIST = 17, SUB_BANK_COMMIT = 18, SUB_BANK_ACCOUNTS = 20,
            SUB_BANK_RECORDS = 23;

    // 会话与登录字段
    public static final int F_ACCOUNT = 1, F_LOGIN_PWD = 2, F_TRADE_PWD = 3, F_LOGIN_INDEX = 89;
    // 委托字段
    public static final int F_EXCHANGE = 22, F_STOCK_CODE = 183, F_BS_TYPE = 185, F_AMOUNT = 186, F_PRICE = 187,
            F_ORDER_TYPE = 188, F_STOCK_TYPE = 189, F_STRATEGY = 190, F_STRATEGY_STATUS = 191, F_GTD_TIME = 192,
            F_ENTRUST_NO = 193, F_PROGRAM_ORDER_TYPE = 194, F_TARGET_PRICE = 195, F_AVAILABLE = 197, F_MONEY_TYPE = 200;
    // 验证字段
    public static final int F_CODE_TYPE = 1964, F_MOBILE = 1965, F_IS_MOBILE = 1966, F_VERIFY_CODE = 1967,
            F_SERIAL_NO = 1968, F_CLIENT_IP = 1970, F_DEVICE_ID = 1971, F_SEND_WAYS = 1982;
    // 汇率字段
    public static final int F_BASE_MONEY = 2001, F_TERM_MONEY = 2002, F_ZF_CODE = 2003;
    // 银行账户字段 (银行列表、授权记录、提交同用)
    public static final int F_BANK_ID = 383, F_FUND_BANK_NO = 384, F_BANK_NAME = 386, F_BANK_ACCOUNT = 1238,
            F_BANK_STATUS = 2401, F_BANK_STATUS_NAME = 2402, F_BANK_OPEN_ACCOUNT = 2403, F_DEBTOR_ACC_ID_TYPE = 2404,
            F_DEBTOR_ID_NUMBER = 2405, F_LICENSE_STATE = 2406, F_BANK_DETAILS = 2407, F_BANK_TYPE = 2408,
            F_BANK_REMARK = 2409, F_CLIENT_BANK_EPR_STATE = 2410, F_BANK_ACC_MONEY_TYPE = 2411, F_BACC_TYPE = 2412,
            F_BANK_AUDIT_ID = 2413, F_DELETE_BANK_ACC = 2414, F_BANK_LOGO_PATH = 2415, F_BANK_ADD_STATE = 2416;

    /**
     * Common start of every session request: a new packet whose row already holds loginInfo's
     * account and login index, so callers only add their own fields.
     */
    private static TradePacket request(TradeLoginInfo loginInfo, int msgType, int msgSubType, int contextId) {
        TradePacket packet = new TradePacket(msgType, msgSubType, contextId);
        // put returns the row, which is why the field writes throughout this class are chained.
        packet.data.put(F_ACCOUNT, loginInfo.account).put(F_LOGIN_INDEX, loginInfo.loginIndex);
        return packet;
    }

    /** 登录; 成功应答的 1 账号 / 89 登录序列号 记入 loginInfo, 应答 (MDBF) 交 AccountInfo.SetAccountInfo 解析 */
    public static void sendLogin(TradeNet tradeNet, TradeLoginInfo loginInfo, String account, String loginPwd,
                                 String tradePwd) {
        // Built without request, so no login index is sent. The account comes from the argument
        // rather than from loginInfo, and the context id is always 0.
        TradePacket packet = new TradePacket(MSG_LOGIN, SUB_LOGIN, 0);
        packet.data.put(F_ACCOUNT, account).put(F_LOGIN_PWD, loginPwd).put(F_TRADE_PWD, tradePwd);
        tradeNet.send(packet, loginInfo);
    }

    /** 找回账户 (0x0212): 登录前发送, mobile 为登记的手机号 */
    public static void sendResetAccount(TradeNet tradeNet, TradeLoginInfo loginInfo, String mobile) {
        // Also travels on the login message type with context 0 and skips request, so the mobile
        // number is the only field sent.
        TradePacket packet = new TradePacket(MSG_LOGIN, SUB_RESET_ACCOUNT, 0);
        packet.data.put(F_MOBILE, mobile);
        tradeNet.send(packet, loginInfo);
    }

    /** 通用查询: msgType/msgSubType 由调用方给出, contextId 原样带回 */
    public static void sendQuery(TradeNet tradeNet, TradeLoginInfo loginInfo, int msgType, int msgSubType,
                                 int contextId) {
        // With no extra fields, the row holds only the account and login index, so the query is
        // identified purely by msgType and msgSubType.
        tradeNet.send(request(loginInfo, msgType, msgSubType, contextId), loginInfo);
    }

    /** 资金查询 (各币种) */
    public static void sendMoneyQuery(TradeNet tradeNet, TradeLoginInfo loginInfo, int msgType, int msgSubType,
                                      int contextId) {
        // Sends exactly the packet that sendQuery sends.
        sendQuery(tradeNet, loginInfo, msgType, msgSubType, contextId);
    }

    /** 汇率 (点差) 查询 */
    public static void queryExchangeRate(TradeNet tradeNet, TradeLoginInfo loginInfo, int msgType, int msgSubType,
                                         String baseMoneyType, String termMoneyType, String zfCode, int requestID) {
        // requestID becomes the context id, so the caller can match this rate reply among others.
        // The three money and code values go in as strings.
        TradePacket packet = request(loginInfo, msgType, msgSubType, requestID);
        packet.data.put(F_BASE_MONEY, baseMoneyType).put(F_TERM_MONEY, termMoneyType).put(F_ZF_CODE, zfCode);
        tradeNet.send(packet, loginInfo);
    }

    /** 查询验证用户信息 (联系方式、国家区号、邮箱、发送方式) */
    public static void queryVerificationUserInfo(TradeNet tradeNet, TradeLoginInfo loginInfo, AccountInfo accountInfo) {
        // After request has written the session account, the account field is written again with
        // accountInfo.mBasicInfo.ZJZH.
        TradePacket packet = request(loginInfo, MSG_VERIFY, SUB_VERIFY_USER_INFO, 0);
        packet.data.put(F_ACCOUNT, accountInfo.mBasicInfo.ZJZH);
        tradeNet.send(packet, loginInfo);
    }

    /** 发送验证码: randomCodeType 1 短信 3 邮件, mobile 为接收的联系方式 */
    public static void sendVerifyCode(TradeNet tradeNet, TradeLoginInfo loginInfo, AccountInfo accountInfo,
                                      int randomCodeType, String mobile, boolean isMobile) {
        TradePacket packet = request(loginInfo, MSG_VERIFY, SUB_VERIFY_SEND, 0);
        // isMobile travels as an int flag: true becomes 1 and false becomes 0.
        packet.data.put(F_ACCOUNT, accountInfo.mBasicInfo.ZJZH).put(F_CODE_TYPE, randomCodeType)
                .put(F_MOBILE, mobile).put(F_IS_MOBILE, isMobile ? 1 : 0);
        tradeNet.send(packet, loginInfo);
    }

    /**
     * 校验验证码: direct 为真时只带验证码与验证方式, 否则带联系方式、发送验证码时的序列号与发送方式;
     * 取得客户端 IP 时一并带上, deviceId 为设备识别码
     */
    public static void checkVerifyCode(TradeNet tradeNet, TradeLoginInfo loginInfo, AccountInfo accountInfo,
                                       VerifyInfo verifyInfo, boolean direct, String deviceId) {
        TradePacket packet = request(loginInfo, MSG_VERIFY, SUB_VERIFY_CHECK, 0);
        // These four fields are put in both branches; only the identity fields that follow depend
        // on direct.
        packet.data.put(F_ACCOUNT, accountInfo.mBasicInfo.ZJZH).put(F_VERIFY_CODE, verifyInfo.veriyCode)
                .put(F_CLIENT_IP, verifyInfo.clientIP).put(F_DEVICE_ID, deviceId);
        if (direct) {
            packet.data.put(F_CODE_TYPE, verifyInfo.verifyType);
        } else {
            packet.data.put(F_MOBILE, verifyInfo.contactEncrypt).put(F_SERIAL_NO, verifyInfo.seiralNo)
                    .put(F_SEND_WAYS, verifyInfo.sendways);
        }
        tradeNet.send(packet, loginInfo);
    }

    /** 提交银行账户 (8/18): DeleteBankAcc 0 新增 (BankAuditId 0) 或修改, 1 删除 */
    public static void commitBankAccount(TradeNet tradeNet, TradeLoginInfo loginInfo, AuthorizationRecordItem item,
                                         int contextId) {
        // contextId is passed through so the caller can tell this commit's reply apart. Every item
        // field is sent each time, including for a delete.
        TradePacket packet = request(loginInfo, MSG_BANK, SUB_BANK_COMMIT, contextId);
        packet.data.put(F_BANK_NAME, item.BankName).put(F_BANK_ID, item.BankID).put(F_BANK_ACCOUNT, item.BAccount)
                .put(F_BANK_OPEN_ACCOUNT, item.BOpenAccount).put(F_BANK_TYPE, item.BankType)
                .put(F_BANK_DETAILS, item.Details).put(F_BANK_AUDIT_ID, item.BankAuditId)
                .put(F_DELETE_BANK_ACC, item.DeleteBankAcc);
        tradeNet.send(packet, loginInfo);
    }

    /**
     * The public order helpers below differ only in the msgType and msgSubType they pass; all of
     * them send the same orderPacket row.
     */
    public static void sendOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_ORDER, orderBean);
    }

    /**
     * Smart-transfer and strategy orders change only the sub type (35 and 17), so any data
     * specific to them must already be in the bean's fields.
     */
    public static void sendSmartTransferOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_SMART_TRANSFER_ORDER, orderBean);
    }

    public static void sendStrategyOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_STRATEGY_ORDER, orderBean);
    }

    public static void sendModifyOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        // Goes on 3/0 instead of 35 but sends the same order row.
        sendOrder(tradeNet, loginInfo, MSG_MODIFY_ORDER, SUB_MODIFY_ORDER, orderBean);
    }

    public static void sendOtcModifyOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_OTC_MODIFY_ORDER, SUB_OTC_MODIFY_ORDER, orderBean);
    }

    public static void sendCancelOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        // Cancel and delete (sub 8 and 7) also send the full order row, entrust number included.
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_CANCEL_ORDER, orderBean);
    }

    public static void sendDeleteOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_DELETE_ORDER, orderBean);
    }

    /** 改单 (带委托编号) */
    public static void sendSimpleOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        sendOrder(tradeNet, loginInfo, MSG_ORDER, SUB_SIMPLE_ORDER, orderBean);
    }

    /** 委托请求: 订单的各字段与会话的交易密码放入一行; 委托编号非空时为对该笔委托的修改 */
    private static void sendOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, int msgType, int msgSubType,
                                  TradeOrderBean orderBean) {
        // orderPacket fixes the context id at 0, so order replies can be matched only by msgType
        // and msgSubType.
        tradeNet.send(orderPacket(loginInfo, msgType, msgSubType, orderBean), loginInfo);
    }

    private static TradePacket orderPacket(TradeLoginInfo loginInfo, int msgType, int msgSubType,
                                           TradeOrderBean orderBean) {
        // Starts from request, so the account and login index come first. All order fields are
        // then put whether or not they are set, and the trade password is added last from
        // loginInfo, not from the bean.
        TradePacket packet = request(loginInfo, msgType, msgSubType, 0);
        MDBF row = packet.data;
        row.put(F_EXCHANGE, orderBean.exchangeNum).put(F_STOCK_CODE, orderBean.stockCode)
                .put(F_BS_TYPE, orderBean.bsType).put(F_AMOUNT, orderBean.entrustAmount)
                .put(F_PRICE, orderBean.entrustPrice).put(F_ORDER_TYPE, orderBean.orderType)
                .put(F_STOCK_TYPE, orderBean.stockType).put(F_STRATEGY, orderBean.strategyNum)
                .put(F_STRATEGY_STATUS, orderBean.strategyStatusNum).put(F_GTD_TIME, orderBean.strategyGTDTime)
                .put(F_ENTRUST_NO, orderBean.entrustNo).put(F_PROGRAM_ORDER_TYPE, orderBean.programOrderType)
                .put(F_TARGET_PRICE, orderBean.targetPrice).put(F_AVAILABLE, orderBean.available)
                .put(F_MONEY_TYPE, orderBean.moneyType).put(F_TRADE_PWD, loginInfo.tradePwd);
        return packet;
    }

    /** 暗盘股票查询: period "T" 今日暗盘 / "F" 未来暗盘, type 作为 contextId 随应答带回; 应答行 183 代码 184 名称 187 招股价 */
    public static final int MSG_ANPAN = 37, SUB_ANPAN = 64, F_STOCK_NAME = 184, F_ANPAN_PERIOD = 230;

    /**
     * type doubles as the context id, so a caller can ask for both periods at once and route each
     * reply by its contextId.
     */
    public static void queryAnPan(TradeNet tradeNet, TradeLoginInfo loginInfo, String period, int type) {
        TradePacket packet = request(loginInfo, MSG_ANPAN, SUB_ANPAN, type);
        packet.data.put(F_ANPAN_PERIOD, period);
        tradeNet.send(packet, loginInfo);
    }

    /** 合约查询 6/0 (0x0600): 请求 183 代码、22 交易市场; 应答一行 183 184 22 200 189, 187 最新价, 下列字段 */
    public static final int MSG_STOCK = 6, SUB_STOCK_QUERY = 0, SUB_PRICE_MODE = 2;
    /** 昨收, 价位, 每手股数, 行情时效 (4 实时), 十档买价与卖价 (逗号分隔, 一档在前) */
    public static final int F_CLOSE = 240, F_STEP_PRICE = 241, F_UNIT = 242, F_TIMELINESS = 243,
            F_BUY_PRICES = 244, F_SELL_PRICES = 245;
    /** 价格模式 6/2 (0x0602): 请求 183 代码、187 价格 (空为最新价); 应答 246 价格的小数位数 */
    public static final int F_PRICE_MODE = 246;
    /** 最大可买卖数量 35/4 (0x2304): 请求同委托字段; 应答 247 最大数量, 212 可用资金, 210 现金 */
    public static final int SUB_MAX_AMOUNT = 4, F_MAX_AMOUNT = 247, F_CASH = 210, F_AVAILABLE_MONEY = 212;
    /** 条件检查 35/9 (0x2309): 委托字段加 250 检查方式 (1 改单 2 新单); 通过时应答为空 */
    public static final int SUB_CONDITION_ORDER = 9, F_CHECK_MODE = 250;
    /** 购买力 37/2 (0x2502, 同资金查询), contextId 为所查币种; 应答每币种一行 200, 210, 212, 216 购买力, 1931 现金可用 */
    public static final int MSG_MONEY = 37, SUB_MONEY = 2, F_BUYABLE_MONEY = 216, F_CASH_AVAILABLE = 1931;
    /** 持仓 37/4 (0x2504): 应答每只一行 183 184 22 200 187, 下列字段 */
    public static final int SUB_HOLD_STOCK = 4;
    /** 持仓数量, 可卖数量, 成本价, 市值, 浮动盈亏 */
    public static final int F_HOLD_AMOUNT = 251, F_SELLABLE = 212, F_COST_PRICE = 252, F_MARKET_VALUE = 253,
            F_PROFIT = 254;
    /** 委托费用 38/2 (0x2602): 请求同委托字段; 应答 248 含费用的金额, 249 税费佣金 */
    public static final int MSG_ORDER_FEE = 38, SUB_ORDER_FEE = 2, F_TRADE_FEE = 248, F_TAX_FEE = 249;

    public static void queryStock(TradeNet tradeNet, TradeLoginInfo loginInfo, String stockCode, int exchangeNum) {
        // Context 0, and only the code and exchange are sent beyond the session fields.
        TradePacket packet = request(loginInfo, MSG_STOCK, SUB_STOCK_QUERY, 0);
        packet.data.put(F_STOCK_CODE, stockCode).put(F_EXCHANGE, exchangeNum);
        tradeNet.send(packet, loginInfo);
    }

    public static void queryPriceMode(TradeNet tradeNet, TradeLoginInfo loginInfo, String stockCode, String price) {
        TradePacket packet = request(loginInfo, MSG_STOCK, SUB_PRICE_MODE, 0);
        // Unlike queryStock, no exchange is sent here, only the code and the price.
        packet.data.put(F_STOCK_CODE, stockCode).put(F_PRICE, price);
        tradeNet.send(packet, loginInfo);
    }

    public static void queryMaxAmount(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeStockInfo stockInfo, int bsType) {
        // Uses MSG_ORDER with sub 4 but builds its own row from TradeStockInfo instead of
        // orderPacket. As a result, no trade password, amount or strategy fields are sent. F_UNIT
        // (242) carries the shares-per-lot value in the request, the same field number the stock
        // reply uses for it.
        TradePacket packet = request(loginInfo, MSG_ORDER, SUB_MAX_AMOUNT, 0);
        packet.data.put(F_STOCK_CODE, stockInfo.stockCode).put(F_EXCHANGE, stockInfo.exchangeNum)
                .put(F_BS_TYPE, bsType).put(F_PRICE, stockInfo.entrustPrice).put(F_MONEY_TYPE, stockInfo.moneyType)
                .put(F_ORDER_TYPE, stockInfo.orderType).put(F_UNIT, stockInfo.unit);
        tradeNet.send(packet, loginInfo);
    }

    public static void sendConditionOrder(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean, int mode) {
        // Reuses the complete order row, so the check gets the same fields a real order would, and
        // then appends F_CHECK_MODE.
        TradePacket packet = orderPacket(loginInfo, MSG_ORDER, SUB_CONDITION_ORDER, orderBean);
        packet.data.put(F_CHECK_MODE, mode);
        tradeNet.send(packet, loginInfo);
    }

    public static void queryBuyInfo(TradeNet tradeNet, TradeLoginInfo loginInfo, int moneyType) {
        // The money type is sent twice, as field 200 and as the context id, so each reply can be
        // matched to its request when several currencies are queried in a row. For example,
        // moneyType 1 comes back with contextId 1.
        TradePacket packet = request(loginInfo, MSG_MONEY, SUB_MONEY, moneyType);
        packet.data.put(F_MONEY_TYPE, moneyType);
        tradeNet.send(packet, loginInfo);
    }

    public static void queryHoldStock(TradeNet tradeNet, TradeLoginInfo loginInfo) {
        // Hold-stock shares message type 37 with the money and AnPan queries. Only sub 4
        // identifies it, and it sends no fields beyond the session ones.
        sendQuery(tradeNet, loginInfo, MSG_MONEY, SUB_HOLD_STOCK, 0);
    }

    /** 改单的费用带原委托编号 (orderID) */
    public static void queryOrderFee(TradeNet tradeNet, TradeLoginInfo loginInfo, TradeOrderBean orderBean) {
        // Adds orderID under F_ENTRUST_NO after orderPacket has already put entrustNo under that
        // same field number.
        TradePacket packet = orderPacket(loginInfo, MSG_ORDER_FEE, SUB_ORDER_FEE, orderBean);
        packet.data.put(F_ENTRUST_NO, orderBean.orderID);
        tradeNet.send(packet, loginInfo);
    }
}
