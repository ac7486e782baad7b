/*
 * Sends shop, device, task and cleanup requests. Each method fills an anonymous HashMap
 * initializer with its arguments and posts it under Constant.getBaseUrl(). Paged queries send page
 * and rows as decimal strings. Time bounds are passed through unchanged, so their format is set by
 * the caller; TaskRecordAdapter, for example, builds "yyyy-MM-dd HH:mm" strings.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.ClearBean;
import com.brilevel.fumes.bean.DeviceInfo;
import com.brilevel.fumes.bean.DeviceState;
import com.brilevel.fumes.bean.MnBean;
import com.brilevel.fumes.bean.ShopInfo;
import com.brilevel.fumes.bean.ShopValInfo;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.bean.XCInfo;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：商铺模块接口
 */
public class ShopHttp {

    /**
     * 描述：获取商户列表（带经纬度）
     */
    public static void shops(Object tag, int page, int rows, int state, double lat, double lon, ResultCallback<List<ShopInfo>> callback) {
        // page, rows and state become decimal strings (page 0 and rows 10 are sent as "0" and
        // "10"), and the coordinates go through String.valueOf; the initializer reads page and
        // rows without final, which Java 8 allows for effectively final parameters.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getList", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("state", String.valueOf(state));
            put("lon", String.valueOf(lon));
            put("lat", String.valueOf(lat));
        }}, callback);
    }

    /**
     * 不需要经纬度信息的商户列表
     */
    public static void shopsNew(Object tag, int page, int rows, ResultCallback<List<ShopValInfo>> callback) {
        // Sends only paging values, with no state or coordinates.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getListNew", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
        }}, callback);
    }

    /**
     * 描述：按类型获取商户列表
     *
     * @param type 类型
     */
    public static void shopsByType(Object tag, int page, int rows, final String type, ResultCallback<List<ShopValInfo>> callback) {
        // type is already a String and is put unchanged.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getListStat", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("type", type);
        }}, callback);
    }

    /**
     * 描述：获取商户详情
     */
    public static void info(Object tag, final String shopId, ResultCallback<ShopInfo> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getDetail", new HashMap<String, String>() {{
            put("shopId", shopId);
        }}, callback);
    }

    /**
     * 描述：发送验证码
     *
     * @param phone 手机号
     */
    public static void sms(Object tag, final String phone, ResultCallback<String> callback) {
        // The phone number is sent under the key "phoneNum", not "phone".
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/sendSms", new HashMap<String, String>() {{
            put("phoneNum", phone);
        }}, callback);
    }

    /**
     * 巡查位置列表
     */
    public static void xcList(Object tag, ResultCallback<List<XCInfo>> callback) {
        // Posts with a null parameter map.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getXc", null, callback);
    }

    /**
     * 描述：下达任务
     *
     * @param shopId 商户id
     * @param userId 员工id
     * @param remark 备注
     */
    public static void newTask(Object tag, final String shopId, final String userId, final String remark, ResultCallback<String> callback) {
        // Sends the shop, the assigned user and the remark to /api/distribute.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/distribute", new HashMap<String, String>() {{
            put("shopId", shopId);
            put("userId", userId);
            put("remark", remark);
        }}, callback);
    }

    /**
     * 描述：获取商户的设备列表
     */
    public static void devices(Object tag, int page, int rows, final String shopId, ResultCallback<List<DeviceState>> callback) {
        // A paged list of the shop's current device states, parsed as DeviceState.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getNowShopMn", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("shopId", shopId);
        }}, callback);
    }

    /**
     * 描述：获取商户的所有设备
     */
    public static void deviceAll(Object tag, final String shopId, ResultCallback<List<DeviceInfo>> callback) {
        // All of the shop's devices in one unpaged request, parsed as DeviceInfo.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getEquipmentInfo", new HashMap<String, String>() {{
            put("shopId", shopId);
        }}, callback);
    }

    /**
     * 描述：查询设备列表
     *
     * @param state 状态
     */
    public static void mnList(Object tag, int page, int rows, int state, double lon, double lat, ResultCallback<List<MnBean>> callback) {
        // This signature takes lon before lat, while shops takes lat before lon; both are doubles,
        // so a swapped call still compiles.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getMNList", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("state", String.valueOf(state));
            put("lon", String.valueOf(lon));
            put("lat", String.valueOf(lat));
        }}, callback);
    }

    /**
     * 描述：获取废气
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param shopId    商户id
     * @param mn        MN号
     * @param state     状态，大于0时才传
     */
    public static void fumes(Object tag, int page, int rows, final String beginTime, final String endTime, final String shopId, final String mn, final int state, ResultCallback<List<DeviceState>> callback) {
        // beginTime, endTime, shopId and mn are put as given, including null.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getShopMn", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("beginTime", beginTime);
            put("endTime", endTime);
            put("shopId", shopId);
            put("mn", mn);
            // The state key is left out entirely when state is 0 or negative.
            if (state > 0) put("state", String.valueOf(state));
        }}, callback);
    }

    /**
     * 描述：巡查任务
     */
    public static void tasks(Object tag, int page, int rows, final String beginTime, final String endTime, final String shopId, ResultCallback<List<TaskBean>> callback) {
        // TaskRecordAdapter calls this with page 0, rows 10 and "yyyy-MM-dd HH:mm" bounds that may
        // be null.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getTaskByShopId", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("beginTime", beginTime);
            put("endTime", endTime);
            put("shopId", shopId);
        }}, callback);
    }

    /**
     * 描述：清运列表
     */
    public static void clearLogs(Object tag, int page, int rows, final String beginTime, final String endTime, final String shopId, ResultCallback<List<ClearBean>> callback) {
        // Takes the same parameters as tasks but sends them to the clear-log endpoint.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getAllClearLog", new HashMap<String, String>() {{
            put("page", String.valueOf(page));
            put("rows", String.valueOf(rows));
            put("beginTime", beginTime);
            put("endTime", endTime);
            put("shopId", shopId);
        }}, callback);
    }

    /**
     * 描述：新增清运
     *
     * @param shopId     商户id
     * @param mn         MN号
     * @param clearTime  清运时间
     * @param clearUnit  清运单位
     * @param clearPhone 清运人电话
     * @param result     清运结果
     * @param img1       详情图片1
     * @param img2       详情图片2
     */
    public static void addClear(Object tag, final String shopId, final String mn,
                                final String clearTime, final String clearUnit,
                                final String clearPhone, final String result,
                                final String img1, final String img2, ResultCallback<String> callback) {
        // Every value, clearTime included, is a String put as given; nothing is formatted here.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/addClear", new HashMap<String, String>() {{
            put("shopId", shopId);
            put("mn", mn);
            put("clearTime", clearTime);
            put("clearUnit", clearUnit);
            put("clearPhone", clearPhone);
            put("result", result);
            put("img1", img1);
            put("img2", img2);
        }}, callback);
    }

    /**
     * 描述：上报巡查位置
     */
    public static void xcLoc(Object tag, final double lon, final double lat, final String address, ResultCallback<String> callback) {
        // Coordinates are converted with String.valueOf and the address is sent unchanged.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/updateXcLocation", new HashMap<String, String>() {{
            put("lon", String.valueOf(lon));
            put("lat", String.valueOf(lat));
            put("address", address);
        }}, callback);
    }
}
