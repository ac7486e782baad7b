/*
 * Reads and writes strings in the app's private SharedPreferences file, named after the package;
 * the file is fetched through AppLib on every call.
 */
package cn.syritra.applib.other;

import android.content.Context;
import android.content.SharedPreferences;

import cn.syritra.applib.AppLib;

/**
 * 本地键值存储(SharedPreferences，文件名为包名)
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return AppLib.getApp().getSharedPreferences(AppLib.getPkgName(), Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return sp().getString(key, def);
    }

    /**
     * value为null时删除该键
     */
    public static void save(String key, String value) {
        if (value == null) {
            // apply writes to disk asynchronously, while the in-memory value changes at once.
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, value).apply();
        }
    }
}
