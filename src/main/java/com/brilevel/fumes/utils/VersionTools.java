/*
 * Asks the server for the latest version through OtherHttp.version. When the returned version name
 * is newer than the running app's, it shows a dialog whose download button opens the returned URL
 * with an ACTION_VIEW intent. isNewer compares the dot-separated segments one by one, and parse
 * turns each segment into an int.
 */
package com.brilevel.fumes.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import cn.syritra.applib.AppLib;
import cn.syritra.applib.app.BaseActivity;

import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.VersionBean;
import com.brilevel.fumes.http.OtherHttp;
import com.brilevel.fumes.http.callback.ResultCallback;

/**
 * 版本检查
 */
public class VersionTools {

    /**
     * 有新版本时弹框提示下载（浏览器打开下载地址），否则不提示
     */
    public static void autoCheck(final BaseActivity act) {
        OtherHttp.version(act, new ResultCallback<VersionBean>() {
            @Override
            public void onNext(Result<VersionBean> result) {
                final VersionBean version = result.getData();
                // A failed result, missing data or a version that is not newer than
                // AppLib.getVersionName() each end the check without showing anything.
                if (!result.isSuccess() || version == null || !isNewer(version.getVersionName(), AppLib.getVersionName())) {
                    return;
                }
                new AlertDialog.Builder(act)
                        .setTitle("发现新版本 " + version.getVersionName())
                        .setMessage(version.getContent())
                        .setNegativeButton("以后再说", null)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The URL is handed to whichever activity handles ACTION_VIEW for
                                // it.
                                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                            }
                        }).show();
            }
        });
    }

    /**
     * 按"."分段比较数字，如 1.0.10 比 1.0.9 新
     */
    private static boolean isNewer(String version, String current) {
        if (version == null) return false;
        String[] v = version.split("\\."), c = current.split("\\.");
        // The loop runs over the longer array and treats missing segments as 0. For 1.2 against
        // 1.2.0 every step is equal, so the method returns false. For 1.2.1 against 1.2 it returns
        // true at the third segment, since 1 > 0.
        for (int i = 0; i < Math.max(v.length, c.length); i++) {
            int a = i < v.length ? parse(v[i]) : 0, b = i < c.length ? parse(c[i]) : 0;
            if (a != b) return a > b;
        }
        // Equal versions do not count as newer.
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A non-numeric segment such as beta counts as 0, so 1.0.beta compares equal to 1.0.0.
            return 0;
        }
    }
}
