/*
 * Stand-in for the Android-Skin-Loader's SkinManager (cn.feng.skin.manager, not served by any registry). The app's
 * day skin is its external skin package: isExternalSkin() tells whether it is in use (true unless the night skin,
 * the built-in one, was chosen), and getColor(id) gives a colour of the skin in use. Called members only.
 */
package cn.feng.skin.manager.loader;

import android.content.Context;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;
    private boolean externalSkin = true;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isExternalSkin() {
        return externalSkin;
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }
}
