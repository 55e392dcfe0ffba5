/*
 * Stand-in for the broker's trade server, the other end of the app's trade connection
 * (com.obnonia.hktrade.common.net.TradeNet). Loopback TCP at the port of the setting standin.trade.port (0 or unset:
 * any free port); StandIns points the app's setting hktrade.trade.port at it. Frames are TradePacket, request fields
 * as HKTradeNetProcess names them. State (cash, money and shares reserved by orders, orders, sessions, verification
 * codes) is seeded from data.json and changed by the requests; every answer is computed from it.
 * Requests answered: login 2/1, money by currency 37/2, exchange rate 37/3, withdrawal banks 38/7, verification
 * 41/16 (user info), 41/17 (send code), 41/18 (check code), orders 35/0, 35/2, 35/7, 35/8, 35/17, 35/35, 3/0, 41/0
 * (a new order, or a change of the order whose entrust number the request carries); other stand-in files answer
 * more pairs through extra() (see StandIns).
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.obnonia.hktrade.common.net.TradePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TradeStandIn {
    /** The requests that other stand-in files answer (see extra()), by msgType << 8 | msgSubType. */
    interface Handler {
        TradePacket handle(TradePacket req, State state);
    }

    private static final Map<Integer, Handler> extraHandlers = new ConcurrentHashMap<>();
    private static final Map<Integer, Handler> preLoginHandlers = new ConcurrentHashMap<>();

    /** Lets another stand-in file answer a request pair, with the caller's session state. */
    static void extra(int msgType, int msgSubType, Handler handler) {
        extraHandlers.put(msgType << 8 | msgSubType, handler);
    }

    /** As extra(), for a pair answered without a session (like login); the handler gets no state (null). */
    static void extraBeforeLogin(int msgType, int msgSubType, Handler handler) {
        preLoginHandlers.put(msgType << 8 | msgSubType, handler);
    }

    static class State {
        StandInData.Account account;
        final Map<String, BigDecimal> frozenMoney = new HashMap<>();
        final Map<StandInData.Stock, Long> frozenQty = new HashMap<>();
        int remainCodes = 5;
        /** The serial number of the code last sent, and whether a code check has passed. */
        String lastSerial;
        boolean codeChecked;
    }

    private static class Order {
        State owner;
        StandInData.Stock stock;
        int bsType;
        long amount;
        BigDecimal cost;
    }

    private static class Code {
        State owner;
        String code;
    }

    private static ServerSocket server;
    static StandInData data;
    private static final Map<String, State> states = new HashMap<>();
    private static final Map<String, State> sessions = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, Code> codes = new HashMap<>();
    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static final Random random = new Random();
    private static int serial = 100000;
    private static String lastCode;

    /** Starts once; returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            data = StandInData.load();
            for (StandInData.Account account : data.accounts) {
                State state = new State();
                state.account = account;
                states.put(account.account, state);
            }
            server = new ServerSocket(Integer.getInteger("standin.trade.port", 0), 50, InetAddress.getLoopbackAddress());
            Thread acceptor = new Thread(TradeStandIn::acceptLoop, "trade-standin");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return server.getLocalPort();
    }

    /** The last verification code "sent" (the SMS / e-mail outbox). */
    public static synchronized String lastVerifyCode() {
        return lastCode;
    }

    /** Set by a test: the next order request (35/x) is not answered, every connection drops instead. */
    public static volatile boolean dropAtNextOrder;

    /** Closes every client connection, as a server restart would. */
    public static void dropConnections() throws IOException {
        for (Socket client : clients) {
            client.close();
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "trade-standin-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                TradePacket req = TradePacket.read(in);
                if (dropAtNextOrder && req.msgType == MSG_ORDER) {
                    dropAtNextOrder = false;
                    dropConnections();
                    return;
                }
                handle(req).write(out);
            }
        } catch (IOException e) {
            // client gone
        } finally {
            clients.remove(client);
        }
    }

    private static synchronized TradePacket handle(TradePacket req) {
        try {
            if (req.msgType == MSG_LOGIN && req.msgSubType == SUB_LOGIN) {
                return login(req);
            }
            Handler preLogin = preLoginHandlers.get(req.msgType << 8 | req.msgSubType);
            if (preLogin != null) {
                return preLogin.handle(req, null);
            }
            State state = sessions.get(req.data.getString(F_LOGIN_INDEX));
            if (state == null) {
                return error(req, "未登录或登录已失效，请重新登录");
            }
            switch (req.msgType << 8 | req.msgSubType) {
                case 0x2502:
                    return money(req, state);
                case 0x2503:
                    return exchangeRate(req);
                case 0x2607:
                    return withdrawBanks(req, state);
                case 0x2910:
                    return verifyUserInfo(req, state);
                case 0x2911:
                    return sendCode(req, state);
                case 0x2912:
                    return checkCode(req, state);
                case 0x2300: case 0x2302: case 0x2307: case 0x2308: case 0x2311: case 0x2323: case 0x0300: case 0x2900:
                    return order(req, state);
                default:
                    Handler handler = extraHandlers.get(req.msgType << 8 | req.msgSubType);
                    return handler != null ? handler.handle(req, state)
                            : error(req, "不支持的请求 " + req.msgType + "/" + req.msgSubType);
            }
        } catch (RuntimeException e) {
            return error(req, "请求数据有误：" + e.getMessage());
        }
    }

    static TradePacket error(TradePacket req, String text) {
        TradePacket reply = req.reply(TradePacket.RESULT_ERROR);
        reply.errorMsg = text;
        return reply;
    }

    private static String amount(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static TradePacket login(TradePacket req) {
        State state = states.get(req.data.getString(F_ACCOUNT));
        if (state == null || !state.account.password.equals(req.data.getString(F_LOGIN_PWD))) {
            return error(req, "账号或密码错误");
        }
        String loginIndex = String.valueOf(++serial);
        sessions.put(loginIndex, state);
        StandInData.Account a = state.account;
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(F_ACCOUNT, a.account).put(23, a.name).put(4, a.branch).put(34, a.needTradePassword).put(35, 0)
                .put(21, new SimpleDateFormat("yyyyMMdd").format(new Date())).put(86, a.verificationType)
                .put(61, a.ql2FAClient).put(205, a.agreementStatus).put(206, a.agreementUrl).put(207, a.agreementType)
                .put(F_LOGIN_INDEX, loginIndex);
        return reply;
    }

    private static TradePacket money(TradePacket req, State state) {
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        for (StandInData.Currency c : data.currencies) {
            String cashText = state.account.money.get(c.moneyType);
            if (cashText == null) {
                continue;
            }
            BigDecimal cash = new BigDecimal(cashText);
            BigDecimal frozen = state.frozenMoney.getOrDefault(c.moneyType, BigDecimal.ZERO);
            BigDecimal available = cash.subtract(frozen);
            BigDecimal stockValue = BigDecimal.ZERO;
            for (StandInData.Holding h : state.account.holdings) {
                StandInData.Stock stock = data.stock(h.code, h.tradeMarket);
                if (stock != null && stock.moneyType.equals(c.moneyType)) {
                    stockValue = stockValue.add(new BigDecimal(stock.price).multiply(BigDecimal.valueOf(h.qty)));
                }
            }
            BigDecimal total = cash.add(stockValue);
            reply.data.addRow().put(F_MONEY_TYPE, c.moneyType).put(201, c.name).put(F_CASH, amount(cash))
                    .put(F_AVAILABLE_MONEY, amount(available)).put(F_BUYABLE_MONEY, amount(available))
                    .put(F_CASH_AVAILABLE, amount(available))
                    .put(1933, amount(frozen)).put(1130, amount(stockValue)).put(1129, amount(total))
                    .put(2010, amount(total)).put(678, c.rateToHKD).put(921, 0);
        }
        return reply;
    }

    /** exch_rate: units of the term currency for one unit of the base currency (sign "*": term = base * rate). */
    private static TradePacket exchangeRate(TradePacket req) {
        StandInData.Currency base = data.currency(req.data.getString(F_BASE_MONEY));
        StandInData.Currency term = data.currency(req.data.getString(F_TERM_MONEY));
        if (base == null || term == null) {
            return error(req, "不支持的币种");
        }
        BigDecimal rate = new BigDecimal(base.rateToHKD).divide(new BigDecimal(term.rateToHKD), 6, RoundingMode.HALF_UP);
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(2005, rate.setScale(4, RoundingMode.HALF_UP).toPlainString())
                .put(2006, BigDecimal.ONE.divide(rate, 4, RoundingMode.HALF_UP).toPlainString()).put(2007, "*");
        return reply;
    }

    private static TradePacket withdrawBanks(TradePacket req, State state) {
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        for (StandInData.BankAccount b : state.account.bankAccounts) {
            String bankName = "";
            for (StandInData.Bank bank : data.banks) {
                if (bank.bankId.equals(b.bankId)) {
                    bankName = bank.bankName;
                }
            }
            reply.data.addRow().put(F_FUND_BANK_NO, state.account.account).put(F_BANK_ID, b.bankId)
                    .put(F_BANK_NAME, bankName).put(F_BANK_ACCOUNT, b.bankAccount)
                    .put(201, data.currency(b.moneyType).name).put(F_MONEY_TYPE, b.moneyType);
        }
        return reply;
    }

    private static TradePacket verifyUserInfo(TradePacket req, State state) {
        StandInData.Account a = state.account;
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(1961, "0").put(2231, a.defaultAreaCode).put(1963, String.join(",", a.phones))
                .put(2230, String.join(",", a.countries)).put(1981, String.join(",", a.emails))
                .put(F_SEND_WAYS, a.sendWays);
        return reply;
    }

    /** Contact "" = the first one; "+852-91234567" = area code, '-', number. Type 3 = e-mail, else phone. */
    private static TradePacket sendCode(TradePacket req, State state) {
        List<String> contacts = req.data.getInt(F_CODE_TYPE) == 3 ? state.account.emails : state.account.phones;
        String contact = req.data.getString(F_MOBILE);
        if (contact == null || contact.isEmpty()) {
            contact = contacts.isEmpty() ? "" : contacts.get(0);
        } else if (contact.startsWith("+") && contact.contains("-")) {
            contact = contact.substring(contact.indexOf('-') + 1);
        }
        if (!contacts.contains(contact)) {
            return error(req, "联系方式不正确");
        }
        if (state.remainCodes <= 0) {
            return error(req, "验证码获取次数已用完");
        }
        state.remainCodes--;
        Code code = new Code();
        code.owner = state;
        code.code = String.format("%06d", random.nextInt(1000000));
        String serialNo = String.valueOf(++serial);
        codes.put(serialNo, code);
        state.lastSerial = serialNo;
        lastCode = code.code;
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(1961, "0").put(1969, state.remainCodes).put(F_SERIAL_NO, serialNo);
        return reply;
    }

    /** Without a serial number (a direct check) the code last sent to the account is checked. */
    private static TradePacket checkCode(TradePacket req, State state) {
        String serialNo = req.data.getString(F_SERIAL_NO);
        if (serialNo == null) {
            serialNo = state.lastSerial;
        }
        Code code = serialNo == null ? null : codes.get(serialNo);
        if (code == null || code.owner != state || !code.code.equals(req.data.getString(F_VERIFY_CODE))) {
            return error(req, "验证码错误");
        }
        codes.remove(serialNo);
        state.codeChecked = true;
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(1961, "0");
        return reply;
    }

    private static TradePacket order(TradePacket req, State state) {
        // Accounts with needTradePassword 1 send the trade password with each order.
        if (state.account.needTradePassword == 1
                && !state.account.tradePassword.equals(req.data.getString(F_TRADE_PWD))) {
            return error(req, "委托密码有误");
        }
        String entrustNo = req.data.getString(F_ENTRUST_NO);
        Order old = null;
        if (entrustNo != null && !entrustNo.isEmpty()) {
            old = orders.get(entrustNo);
            if (old == null || old.owner != state) {
                return error(req, "委托不存在：" + entrustNo);
            }
            release(old);
        }
        Order order = new Order();
        order.owner = state;
        order.stock = data.stock(req.data.getString(F_STOCK_CODE), req.data.getInt(F_EXCHANGE));
        order.bsType = old != null && req.data.getInt(F_BS_TYPE) == 0 ? old.bsType : req.data.getInt(F_BS_TYPE);
        String refusal = reserve(order, req.data.getString(F_AMOUNT), req.data.getString(F_PRICE));
        if (refusal != null) {
            if (old != null) {
                freeze(old);
            }
            return error(req, refusal);
        }
        if (old == null) {
            entrustNo = String.valueOf(++serial);
        }
        orders.put(entrustNo, order);
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(F_ENTRUST_NO, entrustNo).put(196, old == null ? "委托成功" : "改单成功");
        return reply;
    }

    /**
     * Checks an order request (a new one, or a change of the order whose entrust number it carries) as order()
     * would take it, and keeps nothing; returns the refusal or null.
     */
    static String checkOrder(TradePacket req, State state) {
        String entrustNo = req.data.getString(F_ENTRUST_NO);
        Order old = null;
        if (entrustNo != null && !entrustNo.isEmpty()) {
            old = orders.get(entrustNo);
            if (old == null || old.owner != state) {
                return "委托不存在：" + entrustNo;
            }
            release(old);
        }
        Order order = new Order();
        order.owner = state;
        order.stock = data.stock(req.data.getString(F_STOCK_CODE), req.data.getInt(F_EXCHANGE));
        order.bsType = old != null && req.data.getInt(F_BS_TYPE) == 0 ? old.bsType : req.data.getInt(F_BS_TYPE);
        String refusal = reserve(order, req.data.getString(F_AMOUNT), req.data.getString(F_PRICE));
        if (refusal == null) {
            release(order);
        }
        if (old != null) {
            freeze(old);
        }
        return refusal;
    }

    /** Checks the order against the account and reserves its money (buy) or shares (sell); returns a refusal. */
    private static String reserve(Order order, String amountText, String priceText) {
        if (order.stock == null) {
            return "证券代码不存在";
        }
        if (order.bsType != 1 && order.bsType != 2) {
            return "买卖方向不正确";
        }
        BigDecimal price;
        try {
            price = new BigDecimal(priceText);
            order.amount = new BigDecimal(amountText).longValue();
        } catch (RuntimeException e) {
            return "委托价格或数量不正确";
        }
        if (price.signum() <= 0) {
            return "委托价格不正确";
        }
        if (order.amount <= 0 || order.amount % order.stock.lotSize != 0) {
            return "委托数量须为每手股数(" + order.stock.lotSize + ")的整数倍";
        }
        State s = order.owner;
        if (order.bsType == 1) {
            order.cost = price.multiply(BigDecimal.valueOf(order.amount));
            String moneyType = order.stock.moneyType;
            BigDecimal cash = new BigDecimal(s.account.money.getOrDefault(moneyType, "0"));
            BigDecimal available = cash.subtract(s.frozenMoney.getOrDefault(moneyType, BigDecimal.ZERO));
            if (order.cost.compareTo(available) > 0) {
                return "可用资金不足，可用" + amount(available);
            }
        } else {
            long held = 0;
            for (StandInData.Holding h : s.account.holdings) {
                if (data.stock(h.code, h.tradeMarket) == order.stock) {
                    held += h.qty;
                }
            }
            long sellable = held - s.frozenQty.getOrDefault(order.stock, 0L);
            if (order.amount > sellable) {
                return "可卖数量不足，可卖" + sellable + "股";
            }
        }
        freeze(order);
        return null;
    }

    private static void freeze(Order order) {
        change(order, 1);
    }

    private static void release(Order order) {
        change(order, -1);
    }

    private static void change(Order order, int sign) {
        State s = order.owner;
        if (order.bsType == 1) {
            s.frozenMoney.merge(order.stock.moneyType, order.cost.multiply(BigDecimal.valueOf(sign)), BigDecimal::add);
        } else {
            s.frozenQty.merge(order.stock, sign * order.amount, Long::sum);
        }
    }
}
