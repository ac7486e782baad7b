/*
 * Reads and writes app-wide settings through SPUtils: the chosen server, stored as JSON under
 * SP_KEY_SERVER, and the login state, judged from SP_KEY_USER.
 */
package com.brilevel.fumes;

import android.text.TextUtils;

import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.bean.ServerBean;

/**
 * 常量：所选服务器地址（SP_KEY_SERVER，每次读取，重启后仍有效）、登录状态
 */
public class Constant {

    public static String getBaseUrl() {
        // The value is parsed on every call, so a server saved with setBaseUrl applies at once;
        // the result is null when parsing yields no object.
        ServerBean server = JsonUtils.toBean(SPUtils.get("SP_KEY_SERVER", null), ServerBean.class);
        return server == null ? null : server.getUrl();
    }

    public static void setBaseUrl(ServerBean server) {
        SPUtils.save("SP_KEY_SERVER", JsonUtils.toJson(server));
    }

    /**
     * 本地保存了用户即为已登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SPUtils.get("SP_KEY_USER", null));
    }

    /**
     * 隐私政策页
     */
    public static String getUrlAgreePrivacy() {
        // The page path is appended to the current base URL.
        return getBaseUrl() + "/privacy.html";
    }
}
