/*
 * Queries one contract's details and order-book prices, then passes a filled TradeStockBean to the
 * view. queryStock sends the code and the exchange number. onEvent parses only the first row of a
 * successful reply. In that parse, split turns comma-separated price lists into arrays, and scale
 * converts the first five prices of each list into fixed-point longs.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.trade.bean.TradeStockBean;
import com.obnonia.hktrade.trade.view.ITrade0X0600View;
import com.obnonia.net.MDBFNew;

import java.math.BigDecimal;

/**
 * 合约查询 0x0600: 名称、每手股数、价位、最新价、昨收、十档价格
 */
public class Trade0X0600Presenter extends BasePresenter {
    /** 五档价格(buy5/sell5)放大 10^3 */
    private static final int PRICE_TIMES = 3;
    private final QLHKMobileApp app;
    private final ITrade0X0600View view;

    public Trade0X0600Presenter(ITrade0X0600View view) {
        this.view = view;
        app = QLHKMobileApp.getInstance();
    }

    public void queryStock(String stockCode, int exchangeNum) {
        HKTradeNetProcess.queryStock(app.tradeNet, app.tradeLoginInfo, stockCode, exchangeNum);
    }

    @Override
    public void onEvent(int event, int result, int msgType, int msgSubType, Object data, int contextId) {
        if (TradeNet.EVENT_TRADE_DATA != event || msgType != MSG_STOCK || msgSubType != SUB_STOCK_QUERY) {
            return;
        }
        if (result == TradePacket.RESULT_OK && data instanceof MDBFNew) {
            MDBFNew mdbf = (MDBFNew) data;
            // An empty table is reported as a null bean instead of being parsed.
            view.onStatusChanged(mdbf.getRowCount() == 0 ? null : parse(mdbf));
        } else if (result == TradePacket.RESULT_ERROR) {
            view.show0X0600Error((String) data);
        }
    }

    private static TradeStockBean parse(MDBFNew mdbf) {
        mdbf.moveToRow(0);
        TradeStockBean bean = new TradeStockBean();
        bean.stockcode = mdbf.getString(F_STOCK_CODE);
        bean.stockname = mdbf.getString(F_STOCK_NAME);
        bean.exchangeNum = mdbf.getInt(F_EXCHANGE);
        bean.moneytype = mdbf.getInt(F_MONEY_TYPE);
        bean.stocktype = mdbf.getString(F_STOCK_TYPE);
        bean.timeLiness = mdbf.getInt(F_TIMELINESS);
        bean.unit = mdbf.getInt(F_UNIT);
        // stepprice keeps the default that TradeStockBean gives it when the field is absent.
        if (mdbf.getString(F_STEP_PRICE) != null) {
            bean.stepprice = mdbf.getString(F_STEP_PRICE);
        }
        bean.now = mdbf.getString(F_PRICE);
        bean.close = mdbf.getString(F_CLOSE);
        bean.tenBuyprice = split(mdbf.getString(F_BUY_PRICES));
        bean.tenSellprice = split(mdbf.getString(F_SELL_PRICES));
        // priceTimes tells readers of buy5 and sell5 how many decimal places were shifted.
        bean.priceTimes = PRICE_TIMES;
        bean.buy5 = scale(bean.tenBuyprice);
        bean.sell5 = scale(bean.tenSellprice);
        return bean;
    }

    private static String[] split(String prices) {
        // A null or empty list gives an empty array, and "1.1,1.2" gives two entries; String.split
        // drops trailing empty entries.
        return prices == null || prices.isEmpty() ? new String[0] : prices.split(",");
    }

    private static long[] scale(String[] prices) {
        // Exactly five slots are used: missing levels stay 0 and levels beyond the fifth are
        // ignored.
        long[] scaled = new long[5];
        for (int i = 0; i < scaled.length && i < prices.length; i++) {
            // Each price is shifted three decimal places and truncated, so "12.34" becomes 12340
            // and "1.2345" becomes 1234.
            scaled[i] = new BigDecimal(prices[i]).movePointRight(PRICE_TIMES).longValue();
        }
        return scaled;
    }
}
