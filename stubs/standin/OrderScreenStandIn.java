/*
 * Trade stand-in's answers for the order screen (TradeBuySellActivity) and the quick order popup, registered by
 * StandIns.startAll() through TradeStandIn.extra; each is computed from data.json and the session's state:
 * - 6/0 stock query: code, name, trade market, currency, lot, last price, previous close, price step (the HK spread
 *   table at the last price; 0.01 on other markets), timeliness 4 (real time), ten bid and ask prices a step apart;
 * - 6/2 price mode: the decimals of the price step at the asked price (the last price when none is given);
 * - 35/4 maximum quantity: buy = whole lots that the available cash of the stock's currency (cash less the money
 *   reserved by orders) pays at the price; sell = holding less the shares reserved by orders;
 * - 35/9 condition check: the order as the order requests would take it (TradeStandIn.checkOrder), nothing kept;
 * - 37/4 holdings: per holding code, name, market, currency, last price, quantity, sellable, cost, value, profit;
 * - 38/2 order fee: the fee schedule of data.json ("fees"); buy total = amount + fees, sell total = amount - fees.
 * Unknown codes and bad prices or quantities are refused (102) with a text.
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.common.net.TradePacket;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OrderScreenStandIn {
    private static final String[] HK_BOUNDS = {"0.25", "0.5", "10", "20", "100", "200", "500", "1000", "2000", "5000"};
    private static final String[] HK_STEPS = {"0.001", "0.005", "0.01", "0.02", "0.05", "0.1", "0.2", "0.5", "1", "2",
            "5"};

    /** A refusal: its text goes back as the 102 answer. */
    private static class Refusal extends RuntimeException {
        Refusal(String text) {
            super(text);
        }
    }

    private static void on(int msgType, int msgSubType, TradeStandIn.Handler handler) {
        TradeStandIn.extra(msgType, msgSubType, (req, state) -> {
            try {
                return handler.handle(req, state);
            } catch (Refusal e) {
                return TradeStandIn.error(req, e.getMessage());
            }
        });
    }

    static void register() {
        on(MSG_STOCK, SUB_STOCK_QUERY, OrderScreenStandIn::stock);
        on(MSG_STOCK, SUB_PRICE_MODE, (req, state) -> {
            StandInData.Stock stock = stockOf(req);
            String price = req.data.getString(F_PRICE);
            BigDecimal step = step(stock, new BigDecimal(price == null || price.isEmpty() ? stock.price : price));
            TradePacket reply = req.reply(TradePacket.RESULT_OK);
            reply.data.put(F_PRICE_MODE, Math.max(0, step.stripTrailingZeros().scale()));
            return reply;
        });
        on(MSG_ORDER, SUB_MAX_AMOUNT, OrderScreenStandIn::maxAmount);
        on(MSG_ORDER, SUB_CONDITION_ORDER, (req, state) -> {
            String refusal = TradeStandIn.checkOrder(req, state);
            return refusal == null ? req.reply(TradePacket.RESULT_OK) : TradeStandIn.error(req, refusal);
        });
        on(MSG_MONEY, SUB_HOLD_STOCK, OrderScreenStandIn::holdings);
        on(MSG_ORDER_FEE, SUB_ORDER_FEE, OrderScreenStandIn::fee);
    }

    private static StandInData.Stock stockOf(TradePacket req) {
        StandInData.Stock stock = TradeStandIn.data.stock(req.data.getString(F_STOCK_CODE), req.data.getInt(F_EXCHANGE));
        if (stock == null) {
            throw new Refusal("证券代码不存在");
        }
        return stock;
    }

    private static BigDecimal positive(String text, String what) {
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.signum() > 0) {
                return value;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Refusal(what + "不正确");
    }

    private static BigDecimal step(StandInData.Stock stock, BigDecimal price) {
        if (stock.tradeMarket != 9) {
            return new BigDecimal("0.01");
        }
        for (int i = 0; i < HK_BOUNDS.length; i++) {
            // A price equal to a bound takes the next row's step here (0.25 gives 0.005, 10 gives
            // 0.02). The HKEX spread table and QuoteStandIn.tick give the lower step at the bound
            // (0.001 at 0.25). Above 5000, both this table and HKEX give 5.
            if (price.compareTo(new BigDecimal(HK_BOUNDS[i])) < 0) {
                return new BigDecimal(HK_STEPS[i]);
            }
        }
        return new BigDecimal(HK_STEPS[HK_STEPS.length - 1]);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static TradePacket stock(TradePacket req, TradeStandIn.State state) {
        StandInData.Stock stock = stockOf(req);
        BigDecimal price = new BigDecimal(stock.price);
        BigDecimal step = step(stock, price);
        StringBuilder bids = new StringBuilder();
        StringBuilder asks = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            BigDecimal bid = price.subtract(step.multiply(BigDecimal.valueOf(i)));
            if (bid.signum() > 0) {
                bids.append(i == 0 ? "" : ",").append(bid.toPlainString());
            }
            asks.append(i == 0 ? "" : ",").append(price.add(step.multiply(BigDecimal.valueOf(i + 1))).toPlainString());
        }
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(F_STOCK_CODE, stock.code).put(F_STOCK_NAME, stock.name).put(F_EXCHANGE, stock.tradeMarket)
                .put(F_MONEY_TYPE, stock.moneyType).put(F_PRICE, stock.price).put(F_CLOSE, stock.preClose)
                .put(F_STEP_PRICE, step.toPlainString()).put(F_UNIT, stock.lotSize).put(F_TIMELINESS, 4)
                .put(F_BUY_PRICES, bids).put(F_SELL_PRICES, asks);
        return reply;
    }

    private static long held(TradeStandIn.State state, StandInData.Stock stock) {
        long held = 0;
        for (StandInData.Holding h : state.account.holdings) {
            if (TradeStandIn.data.stock(h.code, h.tradeMarket) == stock) {
                held += h.qty;
            }
        }
        return held;
    }

    private static TradePacket maxAmount(TradePacket req, TradeStandIn.State state) {
        StandInData.Stock stock = stockOf(req);
        BigDecimal price = positive(req.data.getString(F_PRICE), "委托价格");
        BigDecimal cash = new BigDecimal(state.account.money.getOrDefault(stock.moneyType, "0"));
        BigDecimal available = cash.subtract(state.frozenMoney.getOrDefault(stock.moneyType, BigDecimal.ZERO));
        long max;
        if (req.data.getInt(F_BS_TYPE) == 2) {
            max = held(state, stock) - state.frozenQty.getOrDefault(stock, 0L);
        } else {
            BigDecimal lotCost = price.multiply(BigDecimal.valueOf(stock.lotSize));
            max = available.max(BigDecimal.ZERO).divide(lotCost, 0, RoundingMode.DOWN).longValue() * stock.lotSize;
        }
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(F_MAX_AMOUNT, max).put(F_AVAILABLE_MONEY, money(available)).put(F_CASH, money(cash))
                .put(F_MONEY_TYPE, stock.moneyType);
        return reply;
    }

    private static TradePacket holdings(TradePacket req, TradeStandIn.State state) {
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        for (StandInData.Holding h : state.account.holdings) {
            StandInData.Stock stock = TradeStandIn.data.stock(h.code, h.tradeMarket);
            BigDecimal qty = BigDecimal.valueOf(h.qty);
            BigDecimal value = new BigDecimal(stock.price).multiply(qty);
            reply.data.addRow().put(F_STOCK_CODE, stock.code).put(F_STOCK_NAME, stock.name)
                    .put(F_EXCHANGE, stock.tradeMarket).put(F_MONEY_TYPE, stock.moneyType).put(F_PRICE, stock.price)
                    .put(F_HOLD_AMOUNT, h.qty).put(F_SELLABLE, h.qty - state.frozenQty.getOrDefault(stock, 0L))
                    .put(F_COST_PRICE, h.cost).put(F_MARKET_VALUE, money(value))
                    .put(F_PROFIT, money(value.subtract(new BigDecimal(h.cost).multiply(qty))));
        }
        return reply;
    }

    private static TradePacket fee(TradePacket req, TradeStandIn.State state) {
        StandInData.Stock stock = stockOf(req);
        BigDecimal amount = positive(req.data.getString(F_PRICE), "委托价格")
                .multiply(positive(req.data.getString(F_AMOUNT), "委托数量"));
        StandInData.Fee schedule = TradeStandIn.data.fee(stock.tradeMarket);
        BigDecimal fees = amount.multiply(new BigDecimal(schedule.rate)).max(new BigDecimal(schedule.min))
                .add(amount.multiply(new BigDecimal(schedule.taxRate)));
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(F_TRADE_FEE, money(req.data.getInt(F_BS_TYPE) == 2 ? amount.subtract(fees) : amount.add(fees)))
                .put(F_TAX_FEE, money(fees));
        return reply;
    }
}
