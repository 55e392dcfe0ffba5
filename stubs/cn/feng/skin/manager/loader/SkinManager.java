/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.loader.SkinManager (not served by any registry), with
 * the members the program calls: init(Context) from the Application, getColor(int) and isExternalSkin().
 * No external skin package is ever loaded here, so the app's own resources (the default skin) give every colour.
 */
package cn.feng.skin.manager.loader;

import android.content.Context;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** true: 已加载外部皮肤包; 这里从不加载皮肤包 */
    public boolean isExternalSkin() {
        return false;
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }
}
