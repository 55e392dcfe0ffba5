package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test's Application starts as in a new process: the stand-ins are up before it (as the servers are before a
 * phone starts the app), and ARouter's provider cache, static in the shared sandbox, no longer holds the previous
 * test's providers, so the app's start creates its quote provider anew.
 */
public class AppStartPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StandIns.startAll();
            Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
