package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.bean.ServerBean;
import com.brilevel.fumes.bean.VersionBean;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.List;

/**
 * Version check and server list requests.
 */
public class OtherHttp {

    public static void version(Object tag, ResultCallback<VersionBean> callback) {
    }

    public static void serverList(Object tag, ResultCallback<List<ServerBean>> callback) {
        // Uses GET on a fixed absolute address rather than Constant.getBaseUrl(), so it works
        // whatever base is configured.
        HttpUtils.get(tag, "https://oss.servers.example/list.json", null, callback);
    }
}
