/*
 * Shows one shop's clearing records for a chosen time range as a paged text list, built on
 * BaseListActivity. The shop id given to startJump comes back as intent extra 0 and is sent with
 * every page request, and each record becomes one multi-line row.
 */
package com.brilevel.fumes.ui.home;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.FormatUtils;

import com.brilevel.fumes.bean.ClearBean;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;

import java.util.List;

/**
 * 商户的清运记录（按时间段）
 */
public class ClearRecordActivity extends BaseListActivity<ClearBean> {

    public static void startJump(BaseActivity act, String shopId) {
        act.jumpToActivity(ClearRecordActivity.class, shopId);
    }

    @Override
    protected String getTitleText() {
        return "清运记录";
    }

    @Override
    protected boolean hasTimeRange() {
        return true;
    }

    @Override
    protected void load(int page, final TypeSRL type) {
        // Sends the page number, page size, the selected range and the shop id. The same type goes
        // to both the callback and onPage, so each result is handled as the kind of load that
        // asked for it.
        ShopHttp.clearLogs(act, page, rows, getStartStr(), getEndStr(), getDataFromIntent(0),
                new ResultDealCallback<List<ClearBean>>(srl, type) {
                    @Override
                    public void onSuccess(List<ClearBean> data) {
                        onPage(type, data);
                    }
                });
    }

    @Override
    protected CharSequence getRowText(ClearBean c) {
        // Row layout: unit and phone in full-width brackets, then MN, then result, then the
        // formatted clear time.
        return c.getClearUnit() + "（" + c.getClearPhone() + "）\nMN：" + c.getMn() + "\n清运结果：" + c.getResult()
                + "\n" + FormatUtils.toDateTime(c.getClearTime());
    }
}
