/*
 * Thin static wrappers that POST to the task endpoints under Constant.getBaseUrl(), so the base
 * URL must already be set (ServerActivity sets it from the chosen server) before any call. Each
 * method builds its form fields as a String-to-String map, hands the caller's tag and typed
 * callback straight to HttpUtils.post, and returns at once. Results arrive only through the
 * callback.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.ShopPopInfo;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;

public class TaskHttp {

    /**
     * 任务列表
     *
     * @param page     页码
     * @param rows     每页记录数
     * @param state    任务状态
     * @param callback 回调
     */
    public static void tasks(Object tag, int page, int rows, int state, ResultCallback<List<TaskBean>> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getTask", new HashMap<String, String>() {
            {
                // Integer arguments are sent as decimal strings because the parameter map holds
                // only strings.
                put("page", String.valueOf(page));
                put("rows", String.valueOf(rows));
                put("state", String.valueOf(state));
            }
        }, callback);
    }

    /**
     * 网点列表
     */
    public static void shops(Object tag, ResultCallback<List<ShopPopInfo>> callback) {
        // There are no form fields, so null is passed instead of an empty map.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getAllUseShop", null, callback);
    }

    /**
     * 完成任务
     */
    public static void taskReport(Object tag,
                                  String img1,
                                  String img2,
                                  String img3,
                                  String img4,
                                  String img5,
                                  String taskId,
                                  String result,
                                  ResultCallback<String> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/updateTask", new HashMap<String, String>() {
            {
                // All seven values go in exactly as given, and a null argument becomes a null map
                // value.
                put("img1", img1);
                put("img2", img2);
                put("img3", img3);
                put("img4", img4);
                put("img5", img5);
                put("taskId", taskId);
                put("result", result);
            }
        }, callback);
    }

}
