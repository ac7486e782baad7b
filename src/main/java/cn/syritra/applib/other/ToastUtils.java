/*
 * Shows short toasts using the application context held by AppLib.
 */
package cn.syritra.applib.other;

import android.widget.Toast;

import cn.syritra.applib.AppLib;

/**
 * 提示(主线程调用)
 */
public class ToastUtils {

    public static void show(CharSequence msg) {
        Toast.makeText(AppLib.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
