/*
 * The shared data of the stand-in servers: stubs/standin/data.json (accounts, stocks, currencies, banks; the file's
 * "_doc" describes each field). Each server loads its own copy and keeps its state in memory.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInData {
    public static class Currency {
        public String moneyType, name, code, rateToHKD;
    }

    public static class Stock {
        public String code, name, moneyType, price, preClose, anpan;
        public int tradeMarket, hqMarket, lotSize;
        public boolean noTradeYet;
    }

    public static class Holding {
        public String code, cost;
        public int tradeMarket;
        public long qty;
    }

    /** Fee schedule of a trade market (0 = every other market): commission rate with its minimum, tax rate. */
    public static class Fee {
        public int tradeMarket;
        public String rate, min, taxRate;
    }

    public static class BankAccount {
        public String bankId, bankAccount, moneyType;
    }

    public static class Bank {
        public String bankId, bankName;
    }

    public static class Account {
        public String account, password, tradePassword, name, branch, defaultAreaCode, sendWays;
        public String agreementStatus, agreementUrl, agreementType;
        public int needTradePassword, verificationType, ql2FAClient;
        public Map<String, String> money = new LinkedHashMap<>();
        public List<Holding> holdings = new ArrayList<>();
        public List<String> phones = new ArrayList<>(), emails = new ArrayList<>(), countries = new ArrayList<>();
        public List<BankAccount> bankAccounts = new ArrayList<>();
    }

    public List<Currency> currencies = new ArrayList<>();
    public List<Stock> stocks = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    /** The quote account's permissions (QuoteStandIn). */
    public List<String> hqPerms = new ArrayList<>();
    public List<Fee> fees = new ArrayList<>();

    public static StandInData load() throws IOException {
        try (Reader reader = new InputStreamReader(
                StandInData.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, StandInData.class);
        }
    }

    public Stock stock(String code, int tradeMarket) {
        for (Stock stock : stocks) {
            if (stock.code.equals(code) && (tradeMarket == 0 || stock.tradeMarket == tradeMarket)) {
                return stock;
            }
        }
        return null;
    }

    public Fee fee(int tradeMarket) {
        Fee other = null;
        for (Fee fee : fees) {
            if (fee.tradeMarket == tradeMarket) {
                return fee;
            }
            if (fee.tradeMarket == 0) {
                other = fee;
            }
        }
        return other;
    }

    public Currency currency(String moneyType) {
        for (Currency currency : currencies) {
            if (currency.moneyType.equals(moneyType)) {
                return currency;
            }
        }
        return null;
    }
}
