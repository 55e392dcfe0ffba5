/*
 * Stand-in for the click-quote web service (点击报价) at ws.stockapp.example/ClickQuote/Service.svc/<method>:
 * form-posted parameters, JSON answers {"<method>Result": {...}} (the members of the app's result beans), a refused
 * quote as {"Fault": {"code", "message"}}. State in memory: the registered fund accounts, each with HK and US clicks
 * (total, used) and the clicks bought per month. AddAccount registers an account; AddAccountClickLimit adds
 * clicks; getStockDetailDynDataV3 uses one click and answers the stock's quote (QuoteStandIn's price walk).
 * Codes as RT_CODE: 0x10 missing parameter, 0x11 unknown partner (the partners are PARTNERS), 0x12 caller not on
 * loopback, 0x13 account not registered; 0x15 (a fault) no clicks left.
 */
package standin;

import static standin.QuoteStandIn.map;

import standin.HttpStandIn.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClickQuoteStandIn {
    private static final String SERVICE = "ws.stockapp.example/ClickQuote/Service.svc/";
    static final List<String> PARTNERS = Arrays.asList("QLHK");

    /** One registered account: clicks by account type ("2" HK, "3" US). */
    static class Account {
        final Map<String, Integer> total = new HashMap<>();
        final Map<String, Integer> used = new HashMap<>();
        /** Clicks bought, by account type + month (yyyyMM). */
        final Map<String, Integer> bought = new HashMap<>();

        int remain(String type) {
            return total.getOrDefault(type, 0) - used.getOrDefault(type, 0);
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    static void register() {
        HttpStandIn.route(SERVICE + "GetUserStatus", req -> {
            int code = check(req, true);
            Account a = ACCOUNTS.get(String.valueOf(req.params.get("fundAccount")));
            return result("GetUserStatus", code != 0 ? map("code", code) : map("code", 0,
                    "hkTotalCount", a.total.getOrDefault("2", 0), "hkUsedCount", a.used.getOrDefault("2", 0),
                    "usTotalCount", a.total.getOrDefault("3", 0), "usUsedCount", a.used.getOrDefault("3", 0)));
        });
        HttpStandIn.route(SERVICE + "AddAccount", req -> {
            int code = check(req, false);
            if (code == 0) {
                ACCOUNTS.putIfAbsent(req.params.get("fundAccount"), new Account());
            }
            return result("AddAccount", map("code", code));
        });
        HttpStandIn.route(SERVICE + "AddAccountClickLimit", req -> {
            int code = check(req, true);
            String type = req.params.get("accountType");
            int count = parseInt(req.params.get("count"));
            if (code == 0 && (!isType(type) || count <= 0)) {
                code = 0x10;
            }
            if (code == 0) {
                Account a = ACCOUNTS.get(req.params.get("fundAccount"));
                a.total.merge(type, count, Integer::sum);
                a.bought.merge(type + month(), count, Integer::sum);
            }
            return result("AddAccountClickLimit", map("code", code));
        });
        HttpStandIn.route(SERVICE + "GetCurrentMonthBuyCount", req -> {
            int code = check(req, true);
            Account a = ACCOUNTS.get(String.valueOf(req.params.get("fundAccount")));
            String type = req.params.get("accountType");
            return result("GetCurrentMonthBuyCount", code != 0 ? map("code", code)
                    : map("code", 0, "buyCount", a.bought.getOrDefault(type + month(), 0)));
        });
        HttpStandIn.route(SERVICE + "getStockDetailDynDataV3", req -> {
            int code = check(req, true);
            String type = req.params.get("accountType");
            StandInData.Stock stock = isType(type) ? QuoteStandIn.stock("2".equals(type) ? 3 : 16,
                    String.valueOf(req.params.get("stockCode"))) : null;
            if (code == 0 && stock == null) {
                return fault(0x10, "点击报价:没有该代码的报价");
            }
            if (code != 0) {
                return fault(code, "点击报价:请求被拒绝(" + code + ")");
            }
            Account a = ACCOUNTS.get(req.params.get("fundAccount"));
            synchronized (a) {
                if (a.remain(type) <= 0) {
                    return fault(0x15, "点击报价:点击次数已用完");
                }
                a.used.merge(type, 1, Integer::sum);
            }
            return result("getStockDetailDynDataV3", quote(stock, String.valueOf(a.remain(type))));
        });
    }

    /** The code of the common checks: parameters, partner, caller's address, and the account when needed. */
    private static int check(Req req, boolean needAccount) {
        if (isEmpty(req.params.get("fundAccount")) || isEmpty(req.params.get("clientId"))) {
            return 0x10;
        }
        if (!PARTNERS.contains(req.params.get("clientId"))) {
            return 0x11;
        }
        if (!req.clientAddress.startsWith("127.") && !req.clientAddress.equals("0:0:0:0:0:0:0:1")) {
            return 0x12;
        }
        return needAccount && !ACCOUNTS.containsKey(req.params.get("fundAccount")) ? 0x13 : 0;
    }

    private static Map<Object, Object> quote(StandInData.Stock stock, String remain) {
        long now = System.currentTimeMillis();
        int d = QuoteStandIn.decimals(stock);
        BigDecimal price = QuoteStandIn.price(stock, now);
        BigDecimal preClose = new BigDecimal(stock.preClose);
        String[] bidPrice = new String[10], bidVolume = new String[10], askPrice = new String[10], askVolume = new String[10];
        for (int i = 0; i < 10; i++) {
            bidPrice[i] = QuoteStandIn.level(stock, price, i, true).setScale(d, RoundingMode.HALF_UP).toPlainString();
            askPrice[i] = QuoteStandIn.level(stock, price, i, false).setScale(d, RoundingMode.HALF_UP).toPlainString();
            bidVolume[i] = String.valueOf(QuoteStandIn.volume(stock, i, true, now));
            askVolume[i] = String.valueOf(QuoteStandIn.volume(stock, i, false, now));
        }
        return map("m_strNowPrice", price.setScale(d, RoundingMode.HALF_UP).toPlainString(),
                "m_strPreClose", preClose.setScale(d, RoundingMode.HALF_UP).toPlainString(),
                "m_strChange", price.subtract(preClose).setScale(d, RoundingMode.HALF_UP).toPlainString(),
                "m_strChangeRate", QuoteStandIn.rate(price, preClose).toPlainString(), "m_strRemainCount", remain,
                "m_strBidPrice", bidPrice, "m_strBidVolume", bidVolume, "m_strAskPrice", askPrice, "m_strAskVolume", askVolume);
    }

    private static HttpStandIn.Resp result(String method, Object value) {
        return QuoteStandIn.json(map(method + "Result", value));
    }

    private static HttpStandIn.Resp fault(int code, String message) {
        return QuoteStandIn.json(map("Fault", map("code", code, "message", message)));
    }

    private static boolean isType(String type) {
        return "2".equals(type) || "3".equals(type);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String month() {
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }
}
