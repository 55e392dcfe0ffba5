/*
 * The eDDA bank-account part of the stand-ins (the broker's trade server and its file server).
 * Trade requests, answered through TradeStandIn.extra from the caller's session: 8/17 the bank list, 8/18 add,
 * edit (BankAuditId of an existing account) or delete (DeleteBankAcc 1) a bank account of the client, 8/20 the
 * client's bank accounts with their status, 8/23 the authorization records (newest first; every submission adds
 * one). An added or edited account waits for review (status 0); its number must be 8 to 25 digits and it needs at
 * least one proof file. Status: 0 审核中, 1 已授权, 2 审核不通过 (to be edited and sent again), 3 已删除 (records).
 * HTTP (host www.stockapp.example): the upload of a proof file (multipart part "file", form field "fileName")
 * stores the file and answers {"errorCode":100,"fileName":name}, or errorCode 201 without a file; the stored files
 * are served under /UploadFiles/, the bank logos under /BankLogo/ (a small picture).
 * Data: data.json "banks" (logoPath, addState 1 = can be added) and each account's "eddaAccounts".
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obnonia.hktrade.common.net.TradePacket;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankStandIn {
    static class Bank {
        String bankId, bankName, logoPath;
        int addState;
    }

    /** One bank account of a client, also the shape of an authorization record. */
    public static class EddaAccount {
        public int auditId;
        public String bankId, bankName, bankAccount, openAccount, bankType, status, details, remark;

        EddaAccount copy(String newStatus) {
            EddaAccount c = new Gson().fromJson(new Gson().toJson(this), EddaAccount.class);
            c.status = newStatus;
            return c;
        }
    }

    static class Account {
        String account;
        List<EddaAccount> eddaAccounts = new ArrayList<>();
    }

    static class Data {
        List<Bank> banks;
        List<Account> accounts;
    }

    private static final String HOST = "www.stockapp.example";
    private static final String[] STATUS_NAMES = {"审核中", "已授权", "审核不通过", "已删除"};
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNwXuCOFTEMLQkAG3tKgaA4JAMAAAAASUVORK5CYII=");
    private static final Map<String, List<EddaAccount>> accounts = new HashMap<>();
    private static final Map<String, List<EddaAccount>> records = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static List<Bank> banks;
    private static int auditSerial;

    /** Called once by StandIns.startAll(). */
    static synchronized void register() throws IOException {
        if (banks != null) {
            return;
        }
        Data data;
        try (Reader reader = new InputStreamReader(
                BankStandIn.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        banks = data.banks;
        for (Bank bank : banks) {
            HttpStandIn.route(HOST + "/BankLogo/" + bank.logoPath, req -> new HttpStandIn.Resp(200, "image/png", PICTURE));
        }
        for (Account a : data.accounts) {
            List<EddaAccount> log = new ArrayList<>();
            for (EddaAccount e : a.eddaAccounts) {
                e.bankName = bankName(e.bankId);
                auditSerial = Math.max(auditSerial, e.auditId);
                log.add(e.copy(e.status));
                for (String file : e.details.split(",")) {
                    HttpStandIn.route(HOST + "/UploadFiles/" + file, req -> new HttpStandIn.Resp(200, "image/png", PICTURE));
                }
            }
            accounts.put(a.account, a.eddaAccounts);
            records.put(a.account, log);
        }
        HttpStandIn.route(HOST + "/SecurityInterface/UploadFile.ashx", BankStandIn::upload);
        TradeStandIn.extra(MSG_BANK, SUB_BANK_LIST, (req, state) -> bankList(req));
        TradeStandIn.extra(MSG_BANK, SUB_BANK_COMMIT, (req, state) -> commit(req, state.account.account));
        TradeStandIn.extra(MSG_BANK, SUB_BANK_ACCOUNTS, (req, state) -> rows(req, state.account.account, accounts, false));
        TradeStandIn.extra(MSG_BANK, SUB_BANK_RECORDS, (req, state) -> rows(req, state.account.account, records, true));
    }

    /** The bank accounts that the stand-in holds for a client now. */
    public static synchronized List<EddaAccount> accounts(String account) {
        return new ArrayList<>(accounts.computeIfAbsent(account, k -> new ArrayList<>()));
    }

    /** The bytes of an uploaded file, by the name the upload answered (null if none). */
    public static synchronized byte[] uploaded(String fileName) {
        return uploads.get(fileName);
    }

    private static String bankName(String bankId) {
        for (Bank bank : banks) {
            if (bank.bankId.equals(bankId)) {
                return bank.bankName;
            }
        }
        return null;
    }

    private static TradePacket bankList(TradePacket req) {
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        for (Bank bank : banks) {
            reply.data.addRow().put(F_BANK_ID, bank.bankId).put(F_BANK_NAME, bank.bankName)
                    .put(F_BANK_LOGO_PATH, bank.logoPath).put(F_BANK_ADD_STATE, bank.addState);
        }
        return reply;
    }

    private static synchronized TradePacket rows(TradePacket req, String account, Map<String, List<EddaAccount>> from,
                                                 boolean newestFirst) {
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        List<EddaAccount> list = from.computeIfAbsent(account, k -> new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            EddaAccount e = list.get(newestFirst ? list.size() - 1 - i : i);
            reply.data.addRow().put(F_BANK_ID, e.bankId).put(F_BANK_NAME, e.bankName).put(F_FUND_BANK_NO, account)
                    .put(F_BANK_ACCOUNT, e.bankAccount).put(F_BANK_OPEN_ACCOUNT, e.openAccount)
                    .put(F_BANK_TYPE, e.bankType).put(F_BANK_STATUS, e.status)
                    .put(F_BANK_STATUS_NAME, STATUS_NAMES[Integer.parseInt(e.status)]).put(F_BANK_DETAILS, e.details)
                    .put(F_BANK_REMARK, e.remark).put(F_BANK_AUDIT_ID, e.auditId);
        }
        return reply;
    }

    private static synchronized TradePacket commit(TradePacket req, String account) {
        List<EddaAccount> list = accounts.computeIfAbsent(account, k -> new ArrayList<>());
        int auditId = req.data.getInt(F_BANK_AUDIT_ID);
        EddaAccount target = null;
        for (EddaAccount e : list) {
            if (e.auditId == auditId) {
                target = e;
            }
        }
        if ((auditId != 0 || req.data.getInt(F_DELETE_BANK_ACC) == 1) && target == null) {
            return TradeStandIn.error(req, "银行账户不存在");
        }
        if (req.data.getInt(F_DELETE_BANK_ACC) == 1) {
            list.remove(target);
            records.get(account).add(target.copy("3"));
            return req.reply(TradePacket.RESULT_OK);
        }
        String number = req.data.getString(F_BANK_ACCOUNT);
        if (number == null || !number.matches("[0-9]{8,25}")) {
            return TradeStandIn.error(req, "银行账号格式不正确，须为8至25位数字");
        }
        String details = req.data.getString(F_BANK_DETAILS);
        if (details == null || details.isEmpty()) {
            return TradeStandIn.error(req, "请上传证明文件");
        }
        if (target == null) {
            target = new EddaAccount();
            target.auditId = ++auditSerial;
            list.add(target);
        }
        target.bankId = req.data.getString(F_BANK_ID);
        target.bankName = req.data.getString(F_BANK_NAME);
        target.bankAccount = number;
        target.openAccount = req.data.getString(F_BANK_OPEN_ACCOUNT);
        target.bankType = req.data.getString(F_BANK_TYPE);
        target.details = details;
        target.status = "0";
        target.remark = "";
        records.computeIfAbsent(account, k -> new ArrayList<>()).add(target.copy("0"));
        return req.reply(TradePacket.RESULT_OK);
    }

    private static synchronized HttpStandIn.Resp upload(HttpStandIn.Req req) {
        byte[] file = req.files.get("file");
        JsonObject answer = new JsonObject();
        if (file == null || file.length == 0) {
            answer.addProperty("errorCode", 201);
            return HttpStandIn.Resp.json(answer.toString());
        }
        String name = req.params.get("fileName");
        uploads.put(name, file);
        HttpStandIn.route(HOST + "/UploadFiles/" + name, r -> new HttpStandIn.Resp(200,
                name.toLowerCase().endsWith(".pdf") ? "application/pdf" : "image/jpeg", file));
        answer.addProperty("errorCode", 100);
        answer.addProperty("fileName", name);
        return HttpStandIn.Resp.json(answer.toString());
    }
}
