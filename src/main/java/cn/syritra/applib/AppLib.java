/*
 * Holds the Application passed to init in a static field and answers app-wide queries from it:
 * package name, version name, debug flag and cache directory. Every getter reads that field, so
 * init must run before any of them; SPUtils and ToastUtils depend on it too.
 */
package cn.syritra.applib;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 库入口，须在Application.onCreate中调用{@link #init(Application)}
 */
public class AppLib {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Context getApp() {
        return app;
    }

    public static String getPkgName() {
        return app.getPackageName();
    }

    /**
     * 清单中的versionName，读取失败时为空串
     */
    public static String getVersionName() {
        // The checked NameNotFoundException is turned into the empty string instead of being
        // passed on.
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 调试包(android:debuggable)
     */
    public static boolean isDebug() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 使用中的缓存目录：外部缓存可用时用外部，否则用内部
     */
    public static String getUsedCache() {
        File dir = app.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is the fallback.
        return (dir != null ? dir : app.getCacheDir()).getAbsolutePath();
    }
}
