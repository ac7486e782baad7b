/*
 * Shows one shop's fume readings for a chosen time range as a paged list. The shop id comes from
 * startJump as intent extra 0, and each reading becomes a row with MN, exceed state, concentration
 * and time.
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
 * 商户的油烟记录（按时间段）
 */
public class FumeRecordActivity extends BaseListActivity<DeviceState> {

    public static void startJump(BaseActivity act, String shopId) {
        act.jumpToActivity(FumeRecordActivity.class, shopId);
    }

    @Override
    protected String getTitleText() {
        return "油烟记录";
    }

    @Override
    protected boolean hasTimeRange() {
        return true;
    }

    @Override
    protected void load(int page, final TypeSRL type) {
        // Sends the range and shop id. The two arguments after the shop id are passed as null and
        // 0.
        ShopHttp.fumes(act, page, rows, getStartStr(), getEndStr(), getDataFromIntent(0), null, 0,
                new ResultDealCallback<List<DeviceState>>(srl, type) {
                    @Override
                    public void onSuccess(List<DeviceState> data) {
                        onPage(type, data);
                    }
                });
    }

    @Override
    protected CharSequence getRowText(DeviceState d) {
        // Unlike the device list, no check is made on createTime, so the time is always formatted.
        // state == 2 shows as exceeded; any other value shows as normal.
        return String.format(Locale.CHINA, "MN：%s\n%s  油烟浓度：%.2fmg/m³\n%s", d.getMn(),
                d.getState() == 2 ? "超标" : "正常", d.getFume(), FormatUtils.toDateTime(d.getCreateTime()));
    }
}
