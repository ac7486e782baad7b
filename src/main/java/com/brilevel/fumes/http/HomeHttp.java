/*
 * Wraps the home-screen requests over HttpUtils. Each method joins Constant.getBaseUrl() with a
 * fixed path and passes the tag and a typed callback straight through; the callback's type
 * parameter names the expected result.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.DeviceChart;
import com.brilevel.fumes.bean.MapData;
import com.brilevel.fumes.bean.ShopChart;
import com.brilevel.fumes.bean.Statistic;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：首页接口
 */
public class HomeHttp {

    public static void statistics(Object tag, ResultCallback<Statistic> callback) {
        // Sends a null parameter map; the chart, shop chart and map data requests below do the
        // same.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/statistics", null, callback);
    }

    public static void deviceChart(Object tag, ResultCallback<DeviceChart> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/chart", null, callback);
    }

    public static void shopChart(Object tag, ResultCallback<ShopChart> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/shopchart", null, callback);
    }

    public static void mapData(Object tag, ResultCallback<List<MapData>> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/mapdata", null, callback);
    }

    /**
     * 描述：图片上传
     */
    public static void upload(Object tag, final File imgFile, ResultCallback<String> callback) {
        // Sends the single file under the form field "file"; imgFile is final because the
        // anonymous HashMap initializer captures it.
        HttpUtils.upload(tag, Constant.getBaseUrl() + "/api/uploadImg", null, new HashMap<String, File>() {{
            put("file", imgFile);
        }}, callback);
    }

    /**
     * 描述：多图上传
     *
     * @param imgs 图片列表
     */
    public static void upload(Object tag, List<File> imgs, ResultCallback<List<String>> callback) {
        // Sends every file under the one field name "mfile"; the callback expects a list of
        // strings in return.
        HttpUtils.upload(tag, Constant.getBaseUrl() + "/api/uploadImgs", null, "mfile", imgs, callback);
    }
}
