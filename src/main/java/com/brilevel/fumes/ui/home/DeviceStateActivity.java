/*
 * Lists the devices of one shop with online flag, exceed state, latest fume reading and its time.
 * The shop id from startJump is read back as intent extra 0 and sent with every page request.
 */
package com.brilevel.fumes.ui.home;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.FormatUtils;

import com.brilevel.fumes.bean.DeviceState;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;

import java.util.List;
import java.util.Locale;

/**
 * 商户的设备状态列表
 */
public class DeviceStateActivity extends BaseListActivity<DeviceState> {

    public static void startJump(BaseActivity act, String shopId) {
        act.jumpToActivity(DeviceStateActivity.class, shopId);
    }

    @Override
    protected String getTitleText() {
        return "设备状态";
    }

    @Override
    protected void load(int page, final TypeSRL type) {
        // No time range is sent here, only page, page size and shop id.
        ShopHttp.devices(act, page, rows, getDataFromIntent(0), new ResultDealCallback<List<DeviceState>>(srl, type) {
            @Override
            public void onSuccess(List<DeviceState> data) {
                onPage(type, data);
            }
        });
    }

    @Override
    protected CharSequence getRowText(DeviceState d) {
        // 还没有读数的设备，浓度和时间都显示--
        boolean hasReading = d.getCreateTime() > 0;
        // online == 1 shows as online and any other value as offline; state == 2 shows as exceeded
        // and any other value as normal. A createTime of 0 or below counts as no reading. A fume
        // of 1.234 prints as "1.23mg/m³".
        return String.format(Locale.CHINA, "MN：%s\n%s  %s  油烟浓度：%s\n%s", d.getMn(),
                d.getOnline() == 1 ? "在线" : "离线", d.getState() == 2 ? "超标" : "正常",
                hasReading ? String.format(Locale.CHINA, "%.2fmg/m³", d.getFume()) : "--",
                hasReading ? FormatUtils.toDateTime(d.getCreateTime()) : "--");
    }
}
