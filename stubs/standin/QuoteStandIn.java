/*
 * Stand-in for the quote server (HTTP + JSON on hq.stockapp.example, reached through the HTTP stand-in):
 *   quote/perm    the quote account's permissions (data.json "hqPerms"), as HqPermUtils names them;
 *   quote/stocks  stocks=market:code,... (fields= is accepted; every field is answered): per stock the members of
 *                 com.gallenor.base.bean.StockInfo - name, price, previous close, change, rate, lot, ten levels;
 *   quote/trend   market, code: the minute trend of the last TREND_MINUTES minutes (TrendData's members);
 *   anpan/quote   securityIds=code,...: the grey-market feed (HttpHqResponse: code "000000", prices x 10^9, five
 *                 levels) of the stocks with "anpan"; a stock not trading today ("F") or not traded yet
 *                 ("noTradeYet") has price 0.
 * Stocks are those of data.json (code, hqMarket, lotSize, price, preClose). The price walks deterministically
 * with the clock around the stock's price (a sum of slow waves, rounded to the market's tick), so every answer
 * follows from the data and the time; the ten-level book lies tick by tick around it.
 */
package standin;

import com.google.gson.Gson;

import standin.HttpStandIn.Resp;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuoteStandIn {
    static final int TREND_MINUTES = 240;
    private static StandInData data;

    static void register() throws IOException {
        data = StandInData.load();
        HttpStandIn.route("hq.stockapp.example/quote/perm", req -> json(map("perms", data.hqPerms, "valid", true)));
        HttpStandIn.route("hq.stockapp.example/quote/stocks", req -> {
            List<Object> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (String item : req.params.getOrDefault("stocks", "").split(",")) {
                String[] marketCode = item.split(":", 2);
                StandInData.Stock stock = marketCode.length == 2 ? stock(Integer.parseInt(marketCode[0]), marketCode[1]) : null;
                if (stock != null) {
                    list.add(stockInfo(stock, now));
                }
            }
            return json(map("code", 0, "data", list));
        });
        HttpStandIn.route("hq.stockapp.example/quote/trend", req -> {
            StandInData.Stock stock = stock(Integer.parseInt(req.params.get("market")), req.params.get("code"));
            return stock == null ? new Resp(404, "text/plain", new byte[0]) : json(trend(stock, System.currentTimeMillis()));
        });
        HttpStandIn.route("hq.stockapp.example/anpan/quote", req -> {
            List<Object> list = new ArrayList<>();
            for (String code : req.params.getOrDefault("securityIds", "").split(",")) {
                for (StandInData.Stock stock : data.stocks) {
                    if (stock.code.equals(code) && stock.anpan != null) {
                        list.add(anPan(stock, System.currentTimeMillis()));
                    }
                }
            }
            return json(map("code", "000000", "data", list));
        });
    }

    static StandInData.Stock stock(int hqMarket, String code) {
        for (StandInData.Stock stock : data.stocks) {
            if (stock.hqMarket == hqMarket && stock.code.equals(code)) {
                return stock;
            }
        }
        return null;
    }

    /** Price decimals of the quote market: HK 3, US 4, others 2. */
    static int decimals(StandInData.Stock stock) {
        return stock.hqMarket == 3 ? 3 : stock.hqMarket == 16 ? 4 : 2;
    }

    /** The price step at a price: the HK spread table, 0.01 elsewhere. */
    static BigDecimal tick(StandInData.Stock stock, BigDecimal price) {
        if (stock.hqMarket != 3) {
            return new BigDecimal("0.01");
        }
        // The rows follow the HKEX spread table up to 2000, and a price equal to a bound takes
        // that row's step, as on HKEX (0.25 gives 0.001). Every price above 2000 gets 2 here,
        // while HKEX moves to a step of 5 above 5000.
        String[][] table = {{"0.25", "0.001"}, {"0.5", "0.005"}, {"10", "0.01"}, {"20", "0.02"}, {"100", "0.05"},
                {"200", "0.1"}, {"500", "0.2"}, {"1000", "0.5"}, {"2000", "1"}};
        for (String[] row : table) {
            if (price.compareTo(new BigDecimal(row[0])) <= 0) {
                return new BigDecimal(row[1]);
            }
        }
        return new BigDecimal("2");
    }

    /** The price at a time: the data price moved by up to about 3% by waves of 1 h, 7 min and 45 s. */
    static BigDecimal price(StandInData.Stock stock, long timeMs) {
        double s = timeMs / 1000.0;
        double phase = Math.floorMod(stock.code.hashCode(), 1000) / 1000.0 * 2 * Math.PI;
        double move = 0.02 * Math.sin(2 * Math.PI * s / 3600 + phase) + 0.008 * Math.sin(2 * Math.PI * s / 420 + 2 * phase)
                + 0.003 * Math.sin(2 * Math.PI * s / 45 + 3 * phase);
        BigDecimal raw = new BigDecimal(stock.price).multiply(BigDecimal.valueOf(1 + move));
        BigDecimal tick = tick(stock, raw);
        return raw.divide(tick, 0, RoundingMode.HALF_UP).max(BigDecimal.ONE).multiply(tick);
    }

    /** Level i (0 = best) of the book: bids at and below the price, asks above, volumes in lots from the time. */
    static BigDecimal level(StandInData.Stock stock, BigDecimal price, int i, boolean bid) {
        BigDecimal tick = tick(stock, price);
        return bid ? price.subtract(tick.multiply(BigDecimal.valueOf(i))).max(BigDecimal.ZERO)
                : price.add(tick.multiply(BigDecimal.valueOf(i + 1)));
    }

    static long volume(StandInData.Stock stock, int i, boolean bid, long timeMs) {
        int h = Math.floorMod((stock.code + i + bid + timeMs / 5000).hashCode(), 40);
        return (long) stock.lotSize * (1 + h);
    }

    static long scaled(BigDecimal value, int decimals) {
        return value.movePointRight(decimals).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** Change rate in percent, 2 decimals. */
    static BigDecimal rate(BigDecimal price, BigDecimal preClose) {
        return price.subtract(preClose).multiply(BigDecimal.valueOf(100)).divide(preClose, 2, RoundingMode.HALF_UP);
    }

    private static Map<Object, Object> stockInfo(StandInData.Stock stock, long now) {
        int d = decimals(stock);
        BigDecimal price = price(stock, now);
        BigDecimal preClose = new BigDecimal(stock.preClose);
        long[] bidPrices = new long[10], bidVolumes = new long[10], askPrices = new long[10], askVolumes = new long[10];
        for (int i = 0; i < 10; i++) {
            bidPrices[i] = scaled(level(stock, price, i, true), d);
            askPrices[i] = scaled(level(stock, price, i, false), d);
            bidVolumes[i] = volume(stock, i, true, now);
            askVolumes[i] = volume(stock, i, false, now);
        }
        return map("code", stock.code, "market", stock.hqMarket, "name", stock.name, "priceDecimals", d,
                "tradeUnit", stock.lotSize, "nowPrice", scaled(price, d), "preClose", scaled(preClose, d),
                "change", scaled(price.subtract(preClose), d), "changeRate", scaled(rate(price, preClose), 2),
                "buyPrice1", bidPrices[0], "sellPrice1", askPrices[0], "bidPrices", bidPrices, "bidVolumes", bidVolumes,
                "askPrices", askPrices, "askVolumes", askVolumes);
    }

    private static Map<Object, Object> trend(StandInData.Stock stock, long now) {
        int d = decimals(stock);
        int[] times = new int[TREND_MINUTES + 1];
        long[] prices = new long[TREND_MINUTES + 1], volumes = new long[TREND_MINUTES + 1];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i <= TREND_MINUTES; i++) {
            long t = now - (TREND_MINUTES - i) * 60000L;
            calendar.setTimeInMillis(t);
            times[i] = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
            prices[i] = scaled(price(stock, t), d);
            volumes[i] = volume(stock, i, true, t) * 10;
        }
        return map("code", stock.code, "market", stock.hqMarket, "priceDecimals", d,
                "preClose", scaled(new BigDecimal(stock.preClose), d), "times", times, "prices", prices, "volumes", volumes);
    }

    private static Map<Object, Object> anPan(StandInData.Stock stock, long now) {
        boolean trading = "T".equals(stock.anpan) && !stock.noTradeYet;
        BigDecimal price = price(stock, now);
        List<Object> buys = new ArrayList<>(), sells = new ArrayList<>();
        for (int i = 0; trading && i < 5; i++) {
            buys.add(map("price", scaled(level(stock, price, i, true), 9), "qty", volume(stock, i, true, now)));
            sells.add(map("price", scaled(level(stock, price, i, false), 9), "qty", volume(stock, i, false, now)));
        }
        long preClose = scaled(new BigDecimal(stock.preClose), 9);
        return map("securityId", stock.code, "price", trading ? scaled(price, 9) : 0, "prevClosePrice", preClose,
                "closePrice", preClose, "buyRowByPxs", buys, "sellRowByPxs", sells);
    }

    static Map<Object, Object> map(Object... keyValues) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static Resp json(Object value) {
        return Resp.json(new Gson().toJson(value));
    }
}
