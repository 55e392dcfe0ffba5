/*
 * Stand-in for the quote server's stock search and stock page (HTTP on hq.stockapp.example, reached through the
 * HTTP stand-in), from the stocks of data.json:
 *   quote/search  key=text: the stocks whose code or name contains the text (at most 20), as
 *                 {"code":0,"data":[{code, name, market (quote market), stockType, subMarket, tradeUnit}]};
 *   quote/detail  market, code: a small HTML page with the stock's name, code, last price and previous close
 *                 (the price of QuoteStandIn's moving quote at this time).
 */
package standin;

import standin.HttpStandIn.Resp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StockSearchStandIn {
    static final int MAX_RESULTS = 20;

    static void register() throws IOException {
        StandInData data = StandInData.load();
        HttpStandIn.route("hq.stockapp.example/quote/search", req -> {
            String key = req.params.getOrDefault("key", "").trim();
            List<Object> list = new ArrayList<>();
            for (StandInData.Stock stock : data.stocks) {
                if (!key.isEmpty() && list.size() < MAX_RESULTS && (stock.code.contains(key) || stock.name.contains(key))) {
                    list.add(QuoteStandIn.map("code", stock.code, "name", stock.name, "market", stock.hqMarket,
                            "stockType", 0, "subMarket", 0, "tradeUnit", stock.lotSize));
                }
            }
            return QuoteStandIn.json(QuoteStandIn.map("code", 0, "data", list));
        });
        HttpStandIn.route("hq.stockapp.example/quote/detail", req -> {
            StandInData.Stock stock = QuoteStandIn.stock(Integer.parseInt(req.params.get("market")), req.params.get("code"));
            if (stock == null) {
                return new Resp(404, "text/plain", new byte[0]);
            }
            String price = QuoteStandIn.price(stock, System.currentTimeMillis()).toPlainString();
            return Resp.text("text/html; charset=utf-8", "<html><body><h3>" + stock.name + " " + stock.code
                    + "</h3><p>最新价 " + price + "</p><p>昨收 " + stock.preClose + "</p></body></html>");
        });
    }
}
