/*
 * Trade stand-in's answer to the AnPan (grey-market) stock query 37/64: the stocks of data.json whose "anpan" is the
 * requested period ("T" today, "F" future), with code, name and offer price (the stock's price).
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.common.net.TradePacket;

public class AnPanStandIn {
    static void register() {
        TradeStandIn.extra(MSG_ANPAN, SUB_ANPAN, (req, state) -> {
            String period = req.data.getString(F_ANPAN_PERIOD);
            TradePacket reply = req.reply(TradePacket.RESULT_OK);
            for (StandInData.Stock stock : TradeStandIn.data.stocks) {
                if (period != null && period.equals(stock.anpan)) {
                    reply.data.addRow().put(F_STOCK_CODE, stock.code).put(F_STOCK_NAME, stock.name)
                            .put(F_PRICE, stock.price);
                }
            }
            return reply;
        });
    }
}
