/*
 * Stand-in answers for the verification dialog (com.obnonia.hktrade.widget.VerificationDialog), registered by
 * StandIns.startAll():
 * - trade server 41/19, asked after a passed code check: refused until the account has passed one (41/18);
 *   field 35 (FirstLogin) is 1 on the account's first passed follow-up, 0 afterwards.
 * - HTTP http://pv.sohu.com/cityjson (the caller's own address, as that service tells it):
 *   "var returnCitySN = {"cip": ip, "cid": code, "cname": name};" with the caller's IP; loopback and private
 *   addresses are named "局域网", others "未知".
 */
package standin;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.MSG_VERIFY;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.SUB_VERIFY_FOLLOW_UP;

import com.obnonia.hktrade.common.net.TradePacket;

import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyStandIn {
    private static final Set<TradeStandIn.State> followedUp = ConcurrentHashMap.newKeySet();

    static void register() {
        TradeStandIn.extra(MSG_VERIFY, SUB_VERIFY_FOLLOW_UP, VerifyStandIn::followUp);
        HttpStandIn.route("pv.sohu.com/cityjson", VerifyStandIn::cityJson);
    }

    private static TradePacket followUp(TradePacket req, TradeStandIn.State state) {
        if (!state.codeChecked) {
            return TradeStandIn.error(req, "请先完成验证码校验");
        }
        TradePacket reply = req.reply(TradePacket.RESULT_OK);
        reply.data.put(1961, "0").put(35, followedUp.add(state) ? 1 : 0);
        return reply;
    }

    private static HttpStandIn.Resp cityJson(HttpStandIn.Req req) throws Exception {
        InetAddress address = InetAddress.getByName(req.clientAddress);
        boolean local = address.isLoopbackAddress() || address.isSiteLocalAddress();
        // cid is always "00" and cname only sets loopback or site-local callers ("局域网") apart from
        // others ("未知"), unlike the Sohu service, which gives the caller's region code and name.
        return HttpStandIn.Resp.text("application/javascript; charset=utf-8",
                "var returnCitySN = {\"cip\": \"" + req.clientAddress + "\", \"cid\": \"00\", \"cname\": \""
                + (local ? "局域网" : "未知") + "\"};");
    }
}
