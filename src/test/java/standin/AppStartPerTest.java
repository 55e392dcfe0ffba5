package standin;

import com.obnonia.hktrade.app.QLHKMobileApp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test's Application starts as in a new process: the stand-ins are up before it (as the servers are before a
 * phone starts the app), the previous test's app no longer holds a trade connection, and ARouter's provider cache,
 * static in the shared sandbox, no longer holds the previous test's providers, so the app's start creates its quote
 * provider anew.
 */
public class AppStartPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StandIns.startAll();
            // the previous test's app ends with its process: its trade connection closes
            QLHKMobileApp previous = QLHKMobileApp.getInstance();
            if (previous != null) {
                previous.tradeNet.close();
            }
            Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
