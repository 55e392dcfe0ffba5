/*
 * The trade login's part of the stand-in servers: the trade server's reset-account request 2/18 (0x0212, sent
 * before login: the accounts registered to a mobile number, from data.json's phones) and the JiaYin broker's
 * forgot-password page (http://www.stockapp.example/jiayin/forget_pwd.html) and the client agreement page that the
 * login reply names for an account to sign (http://www.stockapp.example/agreement/client.html: its button calls the
 * app page's bridge android.signSubmit()) on the HTTP stand-in.
 * StandIns.startAll() registers them.
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_ACCOUNT;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_MOBILE;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.MSG_LOGIN;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.SUB_RESET_ACCOUNT;

import com.obnonia.hktrade.common.net.TradePacket;

class LoginStandIn {
    static void register() {
        TradeStandIn.extraBeforeLogin(MSG_LOGIN, SUB_RESET_ACCOUNT, (req, state) -> resetAccount(req));
        HttpStandIn.route("www.stockapp.example/jiayin/forget_pwd.html", req -> HttpStandIn.Resp.text(
                "text/html; charset=utf-8", "<html><body><h3>找回密码</h3><p>请携带身份证明文件到营业部，"
                        + "或致电客服重置登录密码。</p></body></html>"));
        HttpStandIn.route("www.stockapp.example/agreement/client.html", req -> HttpStandIn.Resp.text(
                "text/html; charset=utf-8", "<html><head><title>客户协议</title></head><body><h3>客户协议</h3>"
                        + "<p>请阅读并签署证券交易客户协议。</p>"
                        + "<button onclick=\"android.signSubmit()\">同意并签署</button></body></html>"));
    }

    /** One row per account whose registered phones hold the mobile number: 1 account. */
    private static TradePacket resetAccount(TradePacket req) {
        String mobile = req.data.getString(F_MOBILE);
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        for (StandInData.Account account : TradeStandIn.data.accounts) {
            if (mobile != null && account.phones.contains(mobile.trim())) {
                reply.data.addRow().put(F_ACCOUNT, account.account);
            }
        }
        return reply.data.getRecordCount() > 0 ? reply : TradeStandIn.error(req, "该手机号码未登记交易账户，请核对后重试");
    }
}
