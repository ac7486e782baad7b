package com.brilevel.fumes.ui.home;

import cn.syritra.applib.app.BaseActivity;

import com.brilevel.fumes.bean.DeviceState;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;

import java.util.List;

/**
 * 商户的油烟记录（按时间段），行与设备状态相同
 */
public class FumeRecordActivity extends DeviceStateActivity {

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
        ShopHttp.fumes(act, page, rows, getStartStr(), getEndStr(), getDataFromIntent(0), null, 0,
                new ResultDealCallback<List<DeviceState>>(srl, type) {
                    @Override
                    public void onSuccess(List<DeviceState> data) {
                        onPage(type, data);
                    }
                });
    }
}
