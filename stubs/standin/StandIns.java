/*
 * Starts the stand-in servers of stubs/ on loopback and points the app at them through settings (system
 * properties): the JVM's HTTP proxy for the fixed HTTP URLs, hktrade.trade.port for the trade connection.
 * Used by the program's start (AppStart) and the tests.
 */
package standin;

import java.io.IOException;

public class StandIns {
    private static boolean started;

    public static synchronized void startAll() throws IOException {
        if (started) {
            return;
        }
        int httpPort = HttpStandIn.start();
        WealthRoutes.register();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("hktrade.trade.host", "127.0.0.1");
        System.setProperty("hktrade.trade.port", String.valueOf(TradeStandIn.start()));
        LoginStandIn.register();
        AnPanStandIn.register();
        VerifyStandIn.register();
        QuoteStandIn.register();
        ClickQuoteStandIn.register();
        BankStandIn.register();
        OrderScreenStandIn.register();
        StockSearchStandIn.register();
        started = true;
    }
}
