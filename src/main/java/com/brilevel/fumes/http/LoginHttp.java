/*
 * Sends login and account requests. Each method puts its arguments into a String-to-String HashMap
 * built in an anonymous subclass's initializer block and posts it, with the tag and callback, to a
 * path under Constant.getBaseUrl(). The initializer captures the parameters, which is why they are
 * declared final. int and double arguments are converted with String.valueOf, while String
 * arguments are put as given, null included.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.CuisineBean;
import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：登录模块接口
 */
public class LoginHttp {

    public static void login(Object tag, final String loginName, final String password, ResultCallback<UserInfo> callback) {
        // Adds a fixed terminalType of "android" beside the credentials; the callback's result
        // type is UserInfo.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/login", new HashMap<String, String>() {{
            put("loginName", loginName);
            put("password", password);
            put("terminalType", "android");
        }}, callback);
    }

    public static void logout(Object tag, ResultCallback<String> callback) {
        // Posts with a null parameter map.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/logout", null, callback);
    }

    public static void updatePwd(Object tag, final String oldPassword, final String newPassword1, final String newPassword2, ResultCallback<String> callback) {
        // Sends both copies of the new password; this method does not compare them.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/updatePassword", new HashMap<String, String>() {{
            put("oldPassword", oldPassword);
            put("newPassword1", newPassword1);
            put("newPassword2", newPassword2);
        }}, callback);
    }

    /**
     * 描述：新增员工
     *
     * @param name       员工姓名
     * @param loginName  登录名
     * @param password   登录密码
     * @param img        头像URL
     * @param cardNumber 身份证号
     * @param phone      手机号
     * @param state      状态
     */
    public static void addUser(Object tag, final String name, final String loginName,
                               final String password, final String img, final String cardNumber,
                               final String phone, final int state,
                               ResultCallback<String> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/addUser", new HashMap<String, String>() {{
            put("name", name);
            put("loginName", loginName);
            put("password", password);
            put("img", img);
            put("cardNumber", cardNumber);
            put("phone", phone);
            // The int state is sent as its decimal string, for example 1 becomes "1".
            put("state", String.valueOf(state));
        }}, callback);
    }

    /**
     * 描述：新增商户
     *
     * @param id         商户id
     * @param agencyId   机构id
     * @param shopName   商户名字
     * @param address    商户地址
     * @param name       法人姓名
     * @param cardNumber 身份证号
     * @param phone      法人手机号
     * @param lon        经度
     * @param lat        纬度
     * @param type       类型
     * @param cuisineId  菜系id
     * @param remark     备注
     */
    public static void addShop(Object tag,
                               final String id, final String agencyId, final String shopName,
                               final int type, final String address, final String img, final String img1,
                               final String img2, final String img3, final String img4, final String img5,
                               final String num, final String name, final String phone, final String cardNumber,
                               final double lon, final double lat, final String mns, final String cuisineId,
                               final String cjrs, final String remark, ResultCallback<String> callback) {
        // Posts to /api/addSheBei. The signature order differs from the parameter list above (type
        // comes before address, and the image strings follow), and many neighbouring parameters
        // are Strings, so callers must follow the signature or values will swap without a compile
        // error.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/addSheBei", new HashMap<String, String>() {{
            put("id", id);
            put("agencyId", agencyId);
            put("shopName", shopName);
            put("address", address);
            put("num", num);
            put("mns", mns);
            put("name", name);
            put("img", img);
            put("img1", img1);
            put("img2", img2);
            put("img3", img3);
            put("img4", img4);
            put("img5", img5);
            put("cardNumber", cardNumber);
            put("phone", phone);
            // The doubles are formatted by String.valueOf, so 120.5 is sent as "120.5"; type is
            // sent the same way.
            put("lon", String.valueOf(lon));
            put("lat", String.valueOf(lat));
            put("type", String.valueOf(type));
            put("cuisineId", cuisineId);
            put("cjrs", cjrs);
            put("remark", remark);
        }}, callback);
    }

    /**
     * 获取菜系列表
     */
    public static void cuisineList(Object tag, ResultCallback<List<CuisineBean>> callback) {
        // Posts with a null parameter map; the callback expects a list of CuisineBean.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getCuisine", null, callback);
    }

    /**
     * 描述：新增MN号
     *
     * @param shopId 商户ID
     * @param mn     MN号
     */
    public static void addMn(Object tag, final String shopId, final String mn,
                             ResultCallback<String> callback) {
        // Each of the three MN requests keys the shop as "shopId".
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/addEquipment", new HashMap<String, String>() {{
            put("shopId", shopId);
            put("mn", mn);
        }}, callback);
    }

    /**
     * 描述：删除MN号
     *
     * @param shopId 商户ID
     * @param mn     MN号
     */
    public static void deleteMn(Object tag, final String shopId, final String mn,
                                ResultCallback<String> callback) {
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/deleteEquipment", new HashMap<String, String>() {{
            put("shopId", shopId);
            put("mn", mn);
        }}, callback);
    }

    /**
     * 描述：编辑MN号
     *
     * @param shopId 商户ID
     * @param oldmn  原MN号
     * @param newmn  新MN号
     */
    public static void updateMn(Object tag, final String shopId, final String oldmn,
                                final String newmn, ResultCallback<String> callback) {
        // Sends the current number as "oldmn" and its replacement as "newmn".
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/updateEquipment", new HashMap<String, String>() {{
            put("shopId", shopId);
            put("oldmn", oldmn);
            put("newmn", newmn);
        }}, callback);
    }
}
