/*
 * Stands in for ARouter's route discovery on a phone (the dex scan of ClassUtils, or the arouter-register Gradle
 * plugin), which a JVM host cannot do: there is no dex. It lists the route classes that arouter-compiler
 * generated (package com.alibaba.android.arouter.routes, from the class path's folders and jars) and writes them
 * into ARouter's own router-map cache (SharedPreferences "SP_AROUTER_CACHE": ROUTER_MAP and the app version),
 * which LogisticsCenter.init reads instead of scanning when the app version is unchanged. Called before
 * ARouter.init by the Application.
 */
package host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ARouterRouteMap {
    private static final String PACKAGE = "com.alibaba.android.arouter.routes";

    public static void write(Context context) {
        Set<String> classes = new HashSet<>();
        String dir = PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = ARouterRouteMap.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] names = new File(url.toURI()).list();
                    for (String name : names == null ? new String[0] : names) {
                        addClass(classes, name);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            // Only classes directly inside the package are kept; ARouter's dex
                            // scan keeps every class whose name begins with the package name.
                            if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                                addClass(classes, name.substring(dir.length() + 1));
                            }
                        }
                    }
                }
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", classes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (IOException | URISyntaxException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("ARouter route classes", e);
        }
    }

    private static void addClass(Set<String> classes, String fileName) {
        if (fileName.endsWith(".class")) {
            classes.add(PACKAGE + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
