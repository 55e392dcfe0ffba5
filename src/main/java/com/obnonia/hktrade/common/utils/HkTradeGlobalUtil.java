/*
 * Static helpers for a Hong Kong/US/A-share trading app. They turn numeric or "ntXXX" codes into
 * display names, protocol keys, ISO currency codes and order sides, and fold related market ids
 * into one id. updateMarketTimeliness fills the shared QLHKMobileApp.timeLinessMap from quote
 * permissions, and getHqTipText/showHqTip later read that map to build the quote-timeliness tip,
 * so the map has to be filled first or the combined tip comes out empty. requestTradeHq turns
 * trade list rows into a quote request.
 */
package com.obnonia.hktrade.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.jsonbean.JsonConfig;
import com.obnonia.hktrade.common.jsonbean.MaximumSupportMoneytypesBean;
import com.obnonia.hktrade.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq36View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HkTradeGlobalUtil {


    /**
     * Rebuilds app.timeLinessMap with one TimeLinessBean per market tag, keyed by trade market id.
     * A null or empty list returns before the clear, so the previous map is kept. Hong Kong (9),
     * US (32) and A-share markets get a timeLiness level from HqPermUtils. Any other market keeps
     * whatever initial timeLiness a new TimeLinessBean has. Example: tags 9 and 32 for broker 1
     * give keys 9, 32, 33, 34 and 35.
     */
    public static void updateMarketTimeliness(List<MarketTagBean> marketTagBeans, QLHKMobileApp app) {
        if (marketTagBeans == null || marketTagBeans.isEmpty()) {
            return;
        }
        // The map is cleared before refilling, so markets missing from the new list lose their old
        // entries.
        app.timeLinessMap.clear();

        for (MarketTagBean marketTagBean : marketTagBeans) {
            MarketTagBean.TimeLinessBean timeLinessBean = new MarketTagBean.TimeLinessBean();
            timeLinessBean.tradeMarketId = marketTagBean.tradeMarketId;
            timeLinessBean.moneyType = marketTagBean.moneyType;
            timeLinessBean.mHqSourceBean = marketTagBean.hqSourceBean;

            if (marketTagBean.tradeMarketId == 9) {
                //港股行情时效性用行情权限
                if (HqPermUtils.hasHkPerm() && HqPermUtils.isPermValid()) {
                    timeLinessBean.timeLiness = 4;
                } else {
                    timeLinessBean.timeLiness = 2;
                }
            } else if (marketTagBean.tradeMarketId == 32) {
                //美股行情时效性用行情权限
                if (HqPermUtils.hasUsPerm() && HqPermUtils.isPermValid()) {
                    timeLinessBean.timeLiness = 3;
                } else {
                    timeLinessBean.timeLiness = 0;
                }
                // Keys 33 to 35 point at the same bean object as 32. The else branch below then
                // also stores it under 32, so getHqTipText finds the US level under any of the
                // four ids.
                app.timeLinessMap.put(33, timeLinessBean);
                app.timeLinessMap.put(34, timeLinessBean);
                app.timeLinessMap.put(35, timeLinessBean);
            } else if (OrderTypeUtil.isAShareMarket(marketTagBean.tradeMarketId)) {
                //沪深行情时效性用行情权限
                if ((HqPermUtils.hasAbPerm(1) ||
                        HqPermUtils.hasAbPerm(2)) && HqPermUtils.isPermValid()) {
                    timeLinessBean.timeLiness = 4;
                } else if ((HqPermUtils.hasAbBasicPerm() && HqPermUtils.isPermValid())) {
                    timeLinessBean.timeLiness = 3;
                } else {
                    timeLinessBean.timeLiness = 0;
                }
            }

            //编号为101且市场为128时，3、4、12、128共用同一时效性
            if (app.brokerId == 101 && marketTagBean.tradeMarketId == 128) {
                app.timeLinessMap.put(4, timeLinessBean);
                app.timeLinessMap.put(3, timeLinessBean);
                app.timeLinessMap.put(12, timeLinessBean);
                app.timeLinessMap.put(128, timeLinessBean);
            } else {
                // Each market not matched by the broker 101 rule is stored under its own id. A
                // duplicate id in the list overwrites the earlier bean.
                app.timeLinessMap.put(marketTagBean.tradeMarketId, timeLinessBean);
            }
        }
    }


    /**
     * Maps currency type "1" to "13" to a Chinese name, and any other value to "其他". A null
     * argument throws NullPointerException, because a String switch calls hashCode.
     */
    public static String getCurrencyName(String currencyType) {
        switch (currencyType) {
            case "1":
                return "人民币";
            case "2":
                return "美元";
            case "3":
                return "欧元";
            case "4":
                return "港币";
            case "5":
                return "澳币";
            case "6":
                return "英镑";
            case "7":
                return "日元";
            case "8":
                return "加元";
            case "9":
                return "瑞士法郎";
            case "10":
                return "纽元";
            case "11":
                return "马币";
            case "12":
                return "星元";
            case "13":
                return  "新元";
            default:
                return "其他";
        }
    }

    /**
     * 获取请求代码的名字
     */
    public static String getQueryTypeName(String code) {
        // Only nt003 to nt008 have names here. Every other code, including nt016 which
        // getProtocolName accepts, returns "".
        String name = "";
        switch (code) {
            case "nt003"://委托明细
                name = "委托明细";
                break;
            case "nt004"://资金流水
                name = "资金流水";
                break;
            case "nt005"://可撤/可改订单
                name = "可撤/可改订单";
                break;
            case "nt006"://成交明细
                name = "成交明细";
                break;
            case "nt007"://成交合并
                name = "成交合并";
                break;
            case "nt008"://股票来往
                name = "股票来往";
                break;
        }
        return name;
    }

    public static String getProtocolName(String code) {
        // Keys nt003 to nt008 and nt016 each map to a protocol name. The three ipo keys map to
        // themselves. An unknown code returns "".
        String protocolName = "";
        switch (code) {
            case "nt003"://委托明细
                protocolName = "entrust_detail_protocol";
                break;
            case "nt004"://资金流水
                protocolName = "money_history_protocol";
                break;
            case "nt005"://可撤/可改订单
                protocolName = "disentrust_order_protocol";
                break;
            case "nt006"://成交明细
                protocolName = "barg_detail_protocol";
                break;
            case "nt007"://成交合并
                protocolName = "barg_merge_protocol";
                break;
            case "nt008"://股票来往
                protocolName = "stock_history_protocol";
                break;
            case "nt016"://股票划转记录
                protocolName = "transfer_flow_protocol";
                break;
            case "ipo_history_protocol":// 新股认购历史协议
                protocolName = "ipo_history_protocol";
                break;
            case "vip_ipo_history_protocol":// VIP ipo历史协议
                protocolName = "vip_ipo_history_protocol";
                break;
            case "ipo_apply_page_config"://ipo申购页面配置
                protocolName = "ipo_apply_page_config";
                break;

        }
        return protocolName;
    }

    /**
     * 获取最大支持币种的Bean
     * 当币种类型列表里没有传入的币种类型时，返回新建的空Bean
     */
    public static MaximumSupportMoneytypesBean findMaxMoneyTypeBean(String currencyType) {
        // A fresh bean is the fallback, so callers never get null, even when no configured money
        // type matches.
        MaximumSupportMoneytypesBean maximumSupportMoneytypesBean = new MaximumSupportMoneytypesBean();
        List<MaximumSupportMoneytypesBean> maximumSupportMoneytypesBeans = JsonConfig.getInstance().getMaximumSupportMoneytypesBeans();
        // The loop does not break, so when several configured beans share the money type, the last
        // one wins. The int money type is turned into a String before comparing. A null
        // currencyType never matches and returns the fresh bean.
        for (MaximumSupportMoneytypesBean currency : maximumSupportMoneytypesBeans) {
            if (TextUtils.equals(String.valueOf(currency.getMoneytype()), currencyType)) {
                maximumSupportMoneytypesBean = currency;
            }
        }
        return maximumSupportMoneytypesBean;
    }

    /**
     * Same "1" to "13" table as getCurrencyName, with "资产" appended. Unknown types give "其他资产".
     */
    public static String getCurrencyAssetName(String currencyType) {
        switch (currencyType) {
            case "1":
                return "人民币资产";
            case "2":
                return "美元资产";
            case "3":
                return "欧元资产";
            case "4":
                return "港币资产";
            case "5":
                return "澳币资产";
            case "6":
                return "英镑资产";
            case "7":
                return "日元资产";
            case "8":
                return "加元资产";
            case "9":
                return "瑞士法郎资产";
            case "10":
                return "纽元资产";
            case "11":
                return "马币资产";
            case "12":
                return "星元资产";
            case "13":
                return "新元资产";
            default:
                return "其他资产";
        }
    }

    public static String getCurrencyCode(String currencyType) {
        // This check keeps a null type from reaching the String switch, which would throw. Null
        // and "" both return "".
        if (TextUtils.isEmpty(currencyType)) {
            return "";
        }
        String currencyCode = "";
        // Types "12" and "13" map to SGD and TWD. Any type outside "1" to "13" leaves the code "".
        switch (currencyType) {
            case "1"://人民币
                currencyCode = "CNY";
                break;
            case "2"://美元
                currencyCode = "USD";
                break;
            case "3"://欧元
                currencyCode = "EUR";
                break;
            case "4"://港币
                currencyCode = "HKD";
                break;
            case "5"://澳币
                currencyCode = "AUD";
                break;
            case "6"://英镑
                currencyCode = "GBP";
                break;
            case "7"://日元
                currencyCode = "JPY";
                break;
            case "8"://加元
                currencyCode = "CAD";
                break;
            case "9"://瑞士法郎
                currencyCode = "CHF";
                break;
            case "10"://纽元
                currencyCode = "NZD";
                break;
            case "11"://马币
                currencyCode = "MYR";
                break;
            case "12"://星元
                currencyCode = "SGD";
                break;
            case "13"://新元
                currencyCode = "TWD";
                break;
        }
        return currencyCode;
    }

    public static String getDirectionName(String directionType) {
        // Names only the four plain and grey-market buy/sell codes. nt014 and nt015 return "",
        // although getOrderSideType classifies them.
        String name = "";
        switch (directionType) {
            case "nt001"://买入
                name = "买入";
                break;
            case "nt002"://卖出
                name = "卖出";
                break;
            case "nt011"://暗盘买入
                name = "暗盘买入";
                break;
            case "nt012"://暗盘卖出
                name = "暗盘卖出";
                break;
        }
        return name;
    }

    /**
     * 买入类返回1，卖出类返回2，其他返回0
     */
    public static int getOrderSideType(String code) {
        // -1 marks an unknown code. The first switch turns the code into a side index, and the
        // second folds indices 0 to 2 into buy (1) and 3 to 5 into sell (2). Example: "nt015"
        // gives 5, which returns 2. "nt099" stays -1, which returns 0.
        int orderSideType = -1;
        switch (code) {
            case "nt001"://买入
                orderSideType = 0;
                break;
            case "nt002"://卖出
                orderSideType = 3;
                break;
            case "nt011"://暗盘买入
                orderSideType = 1;
                break;
            case "nt012"://暗盘卖出
                orderSideType = 4;
                break;
            case "nt014":
                orderSideType = 2;
                break;
            case "nt015":
                orderSideType = 5;
                break;
        }
        switch (orderSideType) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 是否是美股(32~35)或沪深(3、4、12、128)交易市场
     *
     * @param marketTradeId 交易市场id
     */
    public static boolean isNorthMarket(String marketTradeId) {
        // Uses the same id set as normalizeMarketId: 32 to 35 and 3, 4, 12, 128. Compares strings,
        // so "032" is not matched, and null throws.
        switch (marketTradeId) {
            case "32":
            case "33":
            case "34":
            case "35":
            case "4":
            case "3":
            case "128":
            case "12":
                return true;
            default:
                return false;
        }

    }

    /**
     * Returns the money type for a trade market. 33 to 35 are first folded into 32. The A-share
     * ids return fixed values without reading the list: 3 gives 2, 12 or 128 give 1, and 4 gives
     * 4. Any other id returns the moneyType of the first tag with that id, or 0 when none matches.
     * Example: 34 becomes 32, and a tag {32, moneyType 2} returns 2.
     */
    public static int getMoneyTypeOfMarket(List<MarketTagBean> marketTagBeans, int tradeMarketId) {
        //美股的33、34、35统一按32处理
        if (tradeMarketId == 34
                || tradeMarketId == 33
                || tradeMarketId == 35) {
            tradeMarketId = 32;
        }

        if (tradeMarketId == 3) {
            return 2;
        } else if (tradeMarketId == 12
                || tradeMarketId == 128) {
            return 1;
        } else if (tradeMarketId == 4) {
            return 4;
        }

        for (MarketTagBean marketTagBean : marketTagBeans) {
            if (marketTagBean.tradeMarketId == tradeMarketId) {
                return marketTagBean.moneyType;
            }
        }

        return 0;
    }

    /**
     * 行情时效提示文字
     */
    public static String getHqTipText(int hqBtnId, SparseArray<Integer> marketList) {

        // marketList maps a trade market id to a timeliness level that is compared with the
        // app-wide level. A null or empty list gives "".
        String hqTipText = "";
        if (marketList == null || marketList.size() == 0) {
            return hqTipText;
        }
        //避免美股有好几个市场的行情，只显示“美股”
        if (marketList.get(33) != null) {
            marketList.remove(33);
            marketList.put(32, 1);
        }
        if (marketList.get(34) != null) {
            marketList.remove(34);
            marketList.put(32, 1);
        }
        if (marketList.get(35) != null) {
            marketList.remove(35);
            marketList.put(32, 1);
        }

        StringBuilder noHqBuilder = new StringBuilder();
        StringBuilder newNoHqText = new StringBuilder();

        StringBuilder t1StringBuilder = new StringBuilder();
        StringBuilder newT1Text = new StringBuilder();

        StringBuilder delayStringBuilder = new StringBuilder();
        StringBuilder newDelayText = new StringBuilder();
        List<Integer> noHqTradeIds = new ArrayList<>();
        List<Integer> t1TradeIds = new ArrayList<>();
        List<Integer> delayTradeIds = new ArrayList<>();
        String nohqTipText = "";
        String t1TipText = "";
        String delayTipText = "";
        QLHKMobileApp mobileApp = QLHKMobileApp.getInstance();
        // hqBtnId 0 builds a combined tip for every market in timeLinessMap. Any other value
        // builds the tip for that one market only.
        if (hqBtnId == 0) {
            StringBuilder resultStringBuilder = new StringBuilder();
            for (Map.Entry<Integer, MarketTagBean.TimeLinessBean> entry : mobileApp.timeLinessMap.entrySet()) {
                // Key 0 is skipped. getMarketName maps 0 to "证券", and it is never listed here.
                if (entry.getKey() == 0) {
                    continue;
                }
                Integer marketTimeliness = marketList.get(entry.getKey());
                MarketTagBean.TimeLinessBean value = entry.getValue();
                if (marketTimeliness != null) {
                    // The higher of the app level and the list level wins, and only levels 0, 1
                    // and 2 produce text. Example: app level 4 with list level 1 gives 4, so that
                    // market is left out of the tip.
                    int newTimeliness = max(value.timeLiness, marketTimeliness);
                    if (newTimeliness == 0) {//无行情
                        noHqTradeIds.add(entry.getKey());
                        // Each group keeps only the tip text of the last market added to it, so
                        // markets grouped together show one shared tip.
                        nohqTipText = value.mHqSourceBean.nohqtip;
                    } else if (newTimeliness == 1) {
                        t1TradeIds.add(entry.getKey());
                        t1TipText = value.mHqSourceBean.t1Tip;
                    } else if (newTimeliness == 2) {//延时行情
                        delayTradeIds.add(entry.getKey());
                        delayTipText = value.mHqSourceBean.delayTip;
                    }
                }
            }

            //处理无行情
            for (Integer noHqTradeId : noHqTradeIds) {
                // Market names are joined with "、" in the map's iteration order. An id that
                // getMarketName does not know adds an empty name.
                noHqBuilder.append(getMarketName(noHqTradeId));
                noHqBuilder.append("、");
            }
            String noHqText = "";
            if (!TextUtils.isEmpty(noHqBuilder.toString())) {
                //去掉末尾的顿号
                if (noHqBuilder.toString().endsWith("、")) {
                    newNoHqText = new StringBuilder(noHqBuilder.substring(0, noHqBuilder.length() - 1));
                } else {
                    newNoHqText = noHqBuilder;
                }
                 // The result has the form "港股、美股：<tip>". If the tip field is null, string
                 // concatenation writes "null".
                 noHqText = newNoHqText + "：" + nohqTipText;
            }


            //处理T1
            for (Integer t1TradeId : t1TradeIds) {
                t1StringBuilder.append(getMarketName(t1TradeId));
                t1StringBuilder.append("、");
            }
            String t1Text = "";
            if (!TextUtils.isEmpty(t1StringBuilder.toString())) {
                //去掉末尾的顿号
                if (t1StringBuilder.toString().endsWith("、")) {
                    newT1Text = new StringBuilder(t1StringBuilder.substring(0, t1StringBuilder.length() - 1));
                } else {
                    newT1Text = t1StringBuilder;
                }
                t1Text = newT1Text + "：" + t1TipText;
            }


            //处理延时
            for (Integer delayTradeId : delayTradeIds) {
                delayStringBuilder.append(HkTradeGlobalUtil.getMarketName(delayTradeId));
                delayStringBuilder.append("、");
            }
            String delayText = "";
            if (!TextUtils.isEmpty(delayStringBuilder.toString())) {
                //去掉末尾的顿号
                if (delayStringBuilder.toString().endsWith("、")) {
                    newDelayText = new StringBuilder(delayStringBuilder.substring(0, delayStringBuilder.length() - 1));
                } else {
                    newDelayText = delayStringBuilder;
                }
                delayText = newDelayText + "：" + delayTipText;
            }

            // Groups are joined in a fixed order, delayed first, then T+1, then no quotes, each
            // followed by ";".
            if (!TextUtils.isEmpty(delayText)) {
                resultStringBuilder.append(delayText);
                resultStringBuilder.append(";");
            }
            if (!TextUtils.isEmpty(t1Text)) {
                resultStringBuilder.append(t1Text);
                resultStringBuilder.append(";");
            }
            if (!TextUtils.isEmpty(noHqText)) {
                resultStringBuilder.append(noHqText);
                resultStringBuilder.append(";");
            }

            // The trailing ";" is dropped, so two groups read "A：x;B：y". No groups gives "".
            String s = resultStringBuilder.toString();
            if (s.endsWith(";")) {
                hqTipText = s.substring(0, s.length() - 1);
            } else {
                hqTipText = s;
            }
        } else {
            // This branch uses only hqBtnId's entries. It returns "" when marketList has no level
            // for that market, or when the level is 3 or above.
            MarketTagBean.TimeLinessBean timeLinessBean = mobileApp.timeLinessMap.get(hqBtnId);
            Integer newTimeliness = marketList.get(hqBtnId);
            if (newTimeliness == null) {
                return hqTipText;
            }
            newTimeliness = max(timeLinessBean.timeLiness, newTimeliness);
            if (newTimeliness == 0) {//无行情
                hqTipText = timeLinessBean.mHqSourceBean.nohqtip;
            } else if (newTimeliness == 1) {//t+1时效行情
                hqTipText = timeLinessBean.mHqSourceBean.t1Tip;
            } else if (newTimeliness == 2) {//延时行情
                hqTipText = timeLinessBean.mHqSourceBean.delayTip;
            }

            if (TextUtils.isEmpty(hqTipText)) {
                return hqTipText;
            }
        }

        return hqTipText;
    }

    /**
     * 切换内容视图和空视图，未使用外部皮肤时更换空视图图片
     */
    public static void switchEmptyState(View vgContent, View llEmpty, ImageView ivEmpty, boolean isFeaturedListEmpty) {
        // A null content view or empty view makes this a no-op. ivEmpty is only touched when the
        // list is empty and no external skin is in use.
        if (vgContent == null || llEmpty == null) {
            return;
        }
        if (isFeaturedListEmpty) {
            llEmpty.setVisibility(View.VISIBLE);
            vgContent.setVisibility(View.GONE);
            if (!SkinManager.getInstance().isExternalSkin()) {
                ivEmpty.setImageResource(R.mipmap.query_empty_black);
            }
        } else {
            llEmpty.setVisibility(View.GONE);
            vgContent.setVisibility(View.VISIBLE);
        }
    }

    public static void requestTradeHq(Context context, List<TradeListContentModel> modelList, QlgSdkGetHqService mQlgSdkGetHqService, int requestCode, IHq36View iHq36View) {
        if (modelList == null || modelList.isEmpty()) {
            return;
        }

        List<StockBase> stockList = new ArrayList<>();
        for (TradeListContentModel tradeListContentModel : modelList) {
            // One StockInfo is built per row, in row order, so quote results line up with
            // modelList by position.
            StockBase stockInfo = new StockInfo();
            stockInfo.code = (String) tradeListContentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_STOCK_CODE);
            // The exchange field is parsed as an int trade market id. A missing or non-numeric
            // value makes Integer.parseInt throw NumberFormatException. If no config is found,
            // market is left at its default.
            TradeHqMarketConfigBean tradeHqMarketConfigBean = TradeHqMarketUtil
                    .findMarketConfigByTradeMid(context, Integer.parseInt((String) tradeListContentModel.getFieldAllDataMap().get(HKTradeNetProcess.F_EXCHANGE)));
            if (null != tradeHqMarketConfigBean) {
                stockInfo.market = (byte) tradeHqMarketConfigBean.getHq_mid();
            }
            stockList.add(stockInfo);
        }

        // The same fixed quote field ids are requested for every stock in the list.
        List<Integer> fieldIdList = new ArrayList<>();
        fieldIdList.add(10);
        fieldIdList.add(12);
        fieldIdList.add(1);
        fieldIdList.add(5);
        fieldIdList.add(9);
        fieldIdList.add(19);
        fieldIdList.add(37);
        // With a null service nothing is sent, but the stock list is still built. requestCode and
        // iHq36View are passed on unchanged.
        if (mQlgSdkGetHqService != null) {
            mQlgSdkGetHqService.requestStockList(stockList, fieldIdList, requestCode, iHq36View);
        }
    }

    /**
     * Wraps Math.max. getHqTipText uses it to take the higher of two timeliness levels.
     */
    private static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static void showHqTip(TextView tipView, Context context, int hqBtnId, SparseArray<Integer> marketList) {
        // The tip is computed before the null check on tipView. getHqTipText's folding of US ids
        // into marketList therefore happens even when there is no view to update.
        String hqTipText = getHqTipText(hqBtnId, marketList);
        if (tipView == null) {
            return;
        }
        // Broker 10024 only recolors the text. Visibility is still decided below.
        if (QLHKMobileApp.getInstance().brokerId == 10024) {
            tipView.setTextColor(context.getResources().getColor(R.color.color_jiayin_clickable));
        }
        if (!TextUtils.isEmpty(hqTipText)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(hqTipText);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // This runs after the visibility set above, so broker 213 always hides the tip, even
        // when there is text.
        if (QLHKMobileApp.getInstance().brokerId == 213) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns false, whatever the device.
     */
    public static boolean isDeviceRooted() {
        return false;
    }

    /**
     * True only for broker ids 101, 103, 106, 109 and 221.
     */
    public static boolean useConfiguredMoneyOrder(int brokerId) {
        return brokerId == 101
                || brokerId == 103
                || brokerId == 106
                || brokerId == 109
                || brokerId == 221;
    }

    /**
     * Folds US ids "32" to "35" into "32" and A-share ids "3", "4", "12", "128" into "128". Any
     * other id is returned unchanged, for example "9" stays "9". A null id throws.
     */
    public static String normalizeMarketId(String resMId) {
        switch (resMId) {
            case "32":
            case "33":
            case "34":
            case "35":
                return "32";
            case "4":
            case "3":
            case "128":
            case "12":
                return "128";
        }
        return resMId;
    }

    /**
     * Only operation types 1 and 3 get the "改单" label. Every other type gets "".
     */
    public static String getModifyLabel(int operationType) {
        return (operationType == 1 || operationType == 3) ? "改单" : "";
    }


    /**
     * Builds the order code that getOrderSideType and getDirectionName read. bsType 1 is buy and 2
     * is sell. Example: bsType 2, strategyNum 4, fromWhere 1 gives "nt015", which getOrderSideType
     * turns into 2 (sell) and getDirectionName turns into "".
     */
    public static String getQueryCode(int bsType,int strategyNum,int fromWhere)
    {
        String queryCode = "";
        if (bsType == 1) {
            // fromWhere 3 is checked before strategyNum, so fromWhere 3 with strategyNum 5 gives
            // nt011/nt012, not nt014/nt015. A bsType other than 1 or 2 returns "".
            if (fromWhere == 3) {
                queryCode = "nt011";
            } else if (strategyNum >= 3) {
                queryCode = "nt014";
            } else {
                queryCode = "nt001";
            }
        }else if (bsType == 2)
        {
            if (fromWhere == 3) {
                queryCode = "nt012";
            } else if (strategyNum >= 3) {
                queryCode = "nt015";
            } else {
                queryCode = "nt002";
            }
        }

        return queryCode;
    }


    /**
     * Numbers 1 to 10 map to consecutive Unicode characters, U+2460 + num − 1. Any other number,
     * including 0 and negatives, returns "".
     */
    public static String getCircledNumber(int num) {
        String circledNumberCharacter = "";
        switch (num) {
            case 1:
                circledNumberCharacter = "\u2460";
                break;
            case 2:
                circledNumberCharacter = "\u2461";
                break;
            case 3:
                circledNumberCharacter = "\u2462";
                break;
            case 4:
                circledNumberCharacter = "\u2463";
                break;
            case 5:
                circledNumberCharacter = "\u2464";
                break;
            case 6:
                circledNumberCharacter = "\u2465";
                break;
            case 7:
                circledNumberCharacter = "\u2466";
                break;
            case 8:
                circledNumberCharacter = "\u2467";
                break;
            case 9:
                circledNumberCharacter = "\u2468";
                break;
            case 10:
                circledNumberCharacter = "\u2469";
                break;
        }
        return circledNumberCharacter;
    }

    /**
     * Used by getHqTipText for market names. US ids 32 to 35 share "美股" and A-share ids 3, 4, 12,
     * 128 share "沪深". An unknown id returns "", which still leaves its "、" separator in the tip.
     */
    public static String getMarketName(int marketTradeId) {
        switch (marketTradeId) {
            case 0:
                return "证券";
            case 32:
            case 33:
            case 34:
            case 35:
                return "美股";
            case 12:
            case 128:
            case 3:
            case 4:
                return "沪深";
            case 9://港股
                return "港股";
            case 36:
                return "新加坡股";
            default:
                return "";
        }
    }

}
