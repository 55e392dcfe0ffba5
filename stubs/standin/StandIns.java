/*
 * Starts the stand-in servers of stubs/ on loopback and points the app at them through settings (system
 * properties): the JVM's HTTP and HTTPS proxies for the fixed URLs, hktrade.trade.port for the trade connection. The
 * HTTPS stand-in's certificate is made at the start (by the JDK's keytool) and is the JVM's trust store.
 * Used by the program's start (AppStart) and the tests.
 */
package standin;

import java.io.File;

public class StandIns {
    private static boolean started;

    public static synchronized void startAll() throws Exception {
        if (started) {
            return;
        }
        int httpPort = HttpStandIn.start();
        WealthRoutes.register();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        File keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=www.stockapp.example",
                "-ext", "SAN=dns:www.stockapp.example", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", "standin").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(HttpStandIn.startTls(keyStore, "standin".toCharArray())));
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
