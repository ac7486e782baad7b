/*
 * Fetches the server list and version info with GET requests. Unlike the other request classes,
 * the address does not come from Constant.getBaseUrl(); it comes from the fumes.serverList system
 * property or a built-in default.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.bean.ServerBean;
import com.brilevel.fumes.bean.VersionBean;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.List;

public class OtherHttp {

    public static void version(Object tag, ResultCallback<VersionBean> callback) {
        // version.json sits beside the server list.
        HttpUtils.get(tag, serverListUrl().replace("/list.json", "/version.json"), null, callback);
    }

    public static void serverList(Object tag, ResultCallback<List<ServerBean>> callback) {
        HttpUtils.get(tag, serverListUrl(), null, callback);
    }

    /**
     * 服务器列表地址：系统属性 fumes.serverList，默认为固定地址
     */
    private static String serverListUrl() {
        // System.getProperty returns the second argument when the property is not set.
        return System.getProperty("fumes.serverList", "https://oss.servers.example/list.json");
    }
}
