package com.gallenor.base.utils.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallenor.base.utils.webservice.base.BaseWebService;
import com.gallenor.base.utils.webservice.base.RequestCallBack;
import com.gallenor.base.utils.webservice.bean.GetCurrentMonthBuyCountResult;
import com.gallenor.base.utils.webservice.bean.GetUserStatusResult;
import com.gallenor.base.utils.webservice.bean.RT_CODE;
import com.gallenor.base.utils.webservice.bean.StockDetailDynDataV3Result;
import com.gallenor.base.utils.webservice.wsimpl.AddAccountClickLimitImpl;
import com.gallenor.base.utils.webservice.wsimpl.AddAccountImpl;
import com.gallenor.base.utils.webservice.wsimpl.GetCurrentMonthBuyCountImpl;
import com.gallenor.base.utils.webservice.wsimpl.GetUserStatusImpl;
import com.gallenor.base.utils.webservice.wsimpl.StockDetailDynDataV3Impl;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.wealth.hq.router.QuoteServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The click-quote calls of the order screen against the web-service stand-in, as TradeBuySellActivity makes them. */
@RunWith(RobolectricTestRunner.class)
public class ClickQuoteTest {
    /** A fund account of its own, so that the stand-in's state starts empty for it. */
    private final String account = "CQ" + System.nanoTime();
    private String partner;

    /** What reached the callback: the answer or the error. */
    private static class Answer implements RequestCallBack {
        String response;
        int errorType;
        String error;
        boolean finished;

        @Override
        public void onSuccess(String response) {
            this.response = response;
        }

        @Override
        public void onError(int type, String error) {
            this.errorType = type;
            this.error = error;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        @Override
        public void onAbort() {
        }
    }

    @Before
    public void setUp() throws Exception {
        standin.StandIns.startAll();
        partner = QLHKMobileApp.getInstance().partnerCode;
    }

    private static Answer call(BaseWebService service) throws Exception {
        Answer answer = new Answer();
        service.request(answer);
        QuoteServiceTest.waitFor(() -> answer.finished);
        return answer;
    }

    private GetUserStatusResult status(String clientId) throws Exception {
        GetUserStatusImpl impl = new GetUserStatusImpl();
        impl.setParams(null, account, clientId, null);
        return impl.parse(GetUserStatusResult.class, "GetUserStatusResult", call(impl).response);
    }

    private Answer quote() throws Exception {
        StockDetailDynDataV3Impl impl = new StockDetailDynDataV3Impl();
        impl.setParams("2", account, partner, "00700");
        return call(impl);
    }

    @Test
    public void registerBuyClicksAndQuote() throws Exception {
        assertEquals(RT_CODE.CODE_0X11.getValue(), status("NOPE").code);
        assertEquals("an unregistered account", RT_CODE.CODE_0X13.getValue(), status(partner).code);

        AddAccountImpl addAccount = new AddAccountImpl();
        addAccount.setParams(account, partner);
        assertTrue(addAccount.parseResult(call(addAccount).response).isSuccess());
        GetUserStatusResult status = status(partner);
        assertEquals(RT_CODE.CODE_0X00.getValue(), status.code);
        assertEquals(0, status.hkTotalCount - status.hkUsedCount);

        // 没有点击数时报价被拒绝: 错误码到 onError
        Answer refused = quote();
        assertNull(refused.response);
        assertEquals(0x15, refused.errorType);
        assertEquals("点击报价:点击次数已用完", refused.error);

        AddAccountClickLimitImpl buy = new AddAccountClickLimitImpl();
        buy.setParams("2", account, partner, 300);
        assertTrue(buy.parseResult(call(buy).response).isSuccess());
        GetCurrentMonthBuyCountImpl month = new GetCurrentMonthBuyCountImpl();
        month.setParams("2", account, partner, null);
        assertEquals(300, month.parse(GetCurrentMonthBuyCountResult.class, "GetCurrentMonthBuyCountResult",
                call(month).response).buyCount);

        StockDetailDynDataV3Impl detail = new StockDetailDynDataV3Impl();
        StockDetailDynDataV3Result result = detail.parse(StockDetailDynDataV3Result.class,
                "getStockDetailDynDataV3Result", quote().response);
        assertEquals("299", result.getRemainCount());
        assertEquals("375.200", result.getPreClose());
        double now = Double.parseDouble(result.getNowPrice());
        assertTrue(result.getNowPrice(), Math.abs(now - 380) < 380 * 0.04);
        assertEquals(now - 375.2, Double.parseDouble(result.getChange()), 1e-6);
        assertEquals(10, result.m_strBidPrice.length);
        assertEquals(result.getNowPrice(), result.m_strBidPrice[0]);

        status = status(partner);
        assertEquals(300, status.hkTotalCount);
        assertEquals(1, status.hkUsedCount);
    }
}
