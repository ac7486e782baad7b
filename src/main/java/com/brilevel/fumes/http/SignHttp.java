/*
 * Sends sign-in requests: the record for one date, the records for a date range, and a new sign
 * with its location. Each posts a HashMap built in an anonymous initializer under
 * Constant.getBaseUrl(), with SignInfo or a list of SignInfo as the callback's result type.
 */
package com.brilevel.fumes.http;

import cn.syritra.applib.http.HttpUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.SignInfo;
import com.brilevel.fumes.http.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;

public class SignHttp {

    public static void info(Object tag, final String date, ResultCallback<SignInfo> callback) {
        // The date string is sent unchanged, so its format is the caller's responsibility.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getNowSign", new HashMap<String, String>() {{
            put("date", date);
        }}, callback);
    }

    public static void infos(Object tag, final String startDate, final String endDate, ResultCallback<List<SignInfo>> callback) {
        // Both bounds are sent as given, under the keys "startDate" and "endDate".
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/getSign", new HashMap<String, String>() {{
            put("startDate", startDate);
            put("endDate", endDate);
        }}, callback);
    }

    public static void sign(Object tag, final double lon, final double lat, final String address, ResultCallback<SignInfo> callback) {
        // Coordinates are converted with String.valueOf; the callback receives the resulting
        // SignInfo.
        HttpUtils.post(tag, Constant.getBaseUrl() + "/api/sign", new HashMap<String, String>() {{
            put("lat", String.valueOf(lat));
            put("lon", String.valueOf(lon));
            put("address", address);
        }}, callback);
    }
}
