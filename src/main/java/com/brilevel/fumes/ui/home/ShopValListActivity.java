/*
 * Lists shops for one statistic code passed to startJump. The code, read back as intent extra 0,
 * both picks the screen title and is sent unchanged to shopsByType. Each shop becomes a row
 * showing name, contact, address and exceed count.
 */
package com.brilevel.fumes.ui.home;

import cn.syritra.applib.app.BaseActivity;

import com.brilevel.fumes.bean.ShopValInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;

import java.util.List;

/**
 * 统计商户列表，类型：0 新增，3 昨日超标，4 近7日超标，5 近30日超标
 */
public class ShopValListActivity extends BaseListActivity<ShopValInfo> {

    public static void startJump(BaseActivity act, String code) {
        act.jumpToActivity(ShopValListActivity.class, code);
    }

    @Override
    protected String getTitleText() {
        // String.valueOf turns a null extra into "null". That value, or any code other than 0, 3
        // or 4, falls to the default 30-day title.
        switch (String.valueOf(getDataFromIntent(0))) {
            case "0":
                return "新增商户";
            case "3":
                return "昨日超标商户";
            case "4":
                return "近7日超标商户";
            default:
                return "近30日超标商户";
        }
    }

    @Override
    protected void load(int page, final TypeSRL type) {
        ShopHttp.shopsByType(act, page, rows, getDataFromIntent(0), new ResultDealCallback<List<ShopValInfo>>(srl, type) {
            @Override
            public void onSuccess(List<ShopValInfo> data) {
                onPage(type, data);
            }
        });
    }

    @Override
    protected CharSequence getRowText(ShopValInfo shop) {
        // Row layout: shop name, then contact name with phone in brackets, then address, then the
        // exceed count.
        return shop.getShopName() + "\n" + shop.getName() + "（" + shop.getPhone() + "）\n" + shop.getAddress()
                + "\n超标次数：" + shop.getExceedNum();
    }
}
