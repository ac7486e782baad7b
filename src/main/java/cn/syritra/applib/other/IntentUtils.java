/*
 * Starts common system screens from a Context: this app's settings page and the dialer.
 */
package cn.syritra.applib.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 常用系统跳转
 */
public class IntentUtils {

    /**
     * 打开本应用的系统设置页(手动授权)
     */
    public static void openSettingOfAPP(Context ctx) {
        ctx.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null)));
    }

    /**
     * 打开拨号界面，号码已填好
     */
    public static void callPhone(Context ctx, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
