package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.MSG_MONEY;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.SUB_MONEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnonia.hktrade.trade.bean.MoneyInfoBean;
import com.obnonia.hktrade.trade.bean.OrderResultBean;
import com.obnonia.hktrade.trade.bean.TradeOrderBean;
import com.obnonia.hktrade.trade.view.ITrade0X2502View;
import com.obnonia.hktrade.trade.view.ITradeEntrustView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeOrderPresentersTest extends TradeTestBase {
    private OrderResultBean result;
    private String error;
    private List<MoneyInfoBean> money;

    private final ITradeEntrustView entrustView = new ITradeEntrustView() {
        @Override
        public void onOrderResult(OrderResultBean orderResult) {
            result = orderResult;
        }

        @Override
        public void onEntrustError(String msg) {
            error = msg;
        }
    };

    private final ITrade0X2502View moneyView = new ITrade0X2502View() {
        @Override
        public void onMoneyInfoResult(List<MoneyInfoBean> list) {
            money = list;
        }

        @Override
        public void onMoneyInfoError(String msg) {
            error = msg;
        }
    };

    /**
     * Sets moneyType "4", the same money type that hkdAvailable picks out of the money rows.
     */
    private static TradeOrderBean order(String code, String amount, String price) {
        TradeOrderBean bean = new TradeOrderBean();
        bean.exchangeNum = 9;
        bean.stockCode = code;
        bean.entrustAmount = amount;
        bean.entrustPrice = price;
        bean.moneyType = "4";
        return bean;
    }

    private List<MoneyInfoBean> queryMoney() throws Exception {
        TradeNew0X2502Presenter presenter = new TradeNew0X2502Presenter(moneyView, null);
        presenter.register();
        // Cleared before the request, so a list from an earlier query cannot end the wait.
        money = null;
        presenter.requestMoneyInfo(MSG_MONEY, SUB_MONEY);
        waitFor(() -> money != null);
        presenter.unregister();
        return money;
    }

    private BigDecimal hkdAvailable() throws Exception {
        for (MoneyInfoBean bean : queryMoney()) {
            if ("4".equals(bean.moneyType)) {
                return new BigDecimal(bean.avaiable);
            }
        }
        // Thrown only when no row has money type 4.
        throw new AssertionError("no HKD row");
    }

    @Test
    public void buyReservesMoneyAndSellBeyondHoldingIsRefused() throws Exception {
        login("80001234", "123456");
        // Set after login. The moneyRows test shows that brokerId decides the order of the money
        // rows.
        app.brokerId = 209;
        BigDecimal before = hkdAvailable();
        TradeEntrustPresenter presenter = new TradeEntrustPresenter(entrustView);
        presenter.register();

        presenter.submitEntrust(order("00700", "100", "380"), "nt001", false);
        waitFor(() -> result != null || error != null);
        // error doubles as the assertion message, so a refusal shows the server's text.
        assertNotNull(error, result);
        assertNotNull(result.enrustNo);
        // 100 shares at 380 reserve 100 × 380 = 38000 of the available funds.
        assertEquals(0, before.subtract(hkdAvailable()).compareTo(new BigDecimal("38000")));

        // 改单: 带委托编号的简单委托改的是这张单
        String entrustNo = result.enrustNo;
        result = null;
        TradeOrderBean change = order("00700", "100", "379");
        change.entrustNo = entrustNo;
        presenter.submitSimpleEntrust(change, "nt001");
        waitFor(() -> result != null || error != null);
        assertNotNull(error, result);
        // After the amend to 379 only 100 × 379 = 37900 stays reserved, so the change replaced the
        // first order rather than adding a second one.
        assertEquals(0, before.subtract(hkdAvailable()).compareTo(new BigDecimal("37900")));

        result = null;
        // A sell of 600 under nt002 is expected to be refused with an insufficient sellable
        // quantity.
        presenter.submitEntrust(order("00700", "600", "380"), "nt002", false);
        waitFor(() -> result != null || error != null);
        assertTrue(error, error.contains("可卖数量不足"));
        presenter.unregister();
    }

    @Test
    public void moneyRowsFollowTheBrokersOrder() throws Exception {
        login("80001234", "123456");
        // 一般券商: 港币排第一, 其余按应答顺序 (人民币, 美元)
        app.brokerId = 209;
        List<MoneyInfoBean> rows = queryMoney();
        assertEquals("4", rows.get(0).moneyType);
        assertEquals("1", rows.get(1).moneyType);
        assertEquals("2", rows.get(2).moneyType);
        // 101 等券商: 按配置的币种顺序 (港币, 美元, 人民币)
        app.brokerId = 101;
        rows = queryMoney();
        assertEquals("4", rows.get(0).moneyType);
        assertEquals("2", rows.get(1).moneyType);
        assertEquals("1", rows.get(2).moneyType);
    }
}
