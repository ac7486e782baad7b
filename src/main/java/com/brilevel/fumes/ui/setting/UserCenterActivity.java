/*
 * User center showing the stored user's name and role, this month's sign-in calendar, and whether
 * today is signed. Sign-in first gets a location, then calls SignHttp.sign and reloads both sign
 * views through loadSign. Password change sends the entered values, and logout clears the stored
 * user and stops LocService. loadSign runs once at start and again after each successful sign-in.
 */
package com.brilevel.fumes.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;
import cn.syritra.map.MapLocHelper;
import cn.syritra.map.callback.LocCallback;

import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.SignInfo;
import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.LoginHttp;
import com.brilevel.fumes.http.SignHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.service.LocService;
import com.brilevel.fumes.ui.login.LoginActivity;
import com.brilevel.fumes.ui.view.BNSignView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import online.yyjc.yyzx.R;

/**
 * 用户中心：用户信息、签到日历、修改密码、退出登录
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, BNSignView.SignClickListener {

    private TextView tv_name;
    private TextView tv_role;
    private BNSignView bsv;
    private Button bt_sign;
    private EditText et_old;
    private EditText et_new1;
    private EditText et_new2;
    private Button bt_pwd;
    private Button bt_logout;

    @Override
    protected int init1LayoutId() {
        return R.layout.act_user_center;
    }

    @Override
    protected void init2View() {
        // Role 4 shows as patrol staff; any other role shows as administrator.
        UserInfo user = JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class);
        tv_name.setText(user.getName());
        tv_role.setText(user.getRole() == 4 ? "巡查人员" : "管理员");
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        loadSign();
    }

    /**
     * 本月签到记录及今日签到状态
     */
    private void loadSign() {
        Calendar cal = Calendar.getInstance();
        // Produces year, dash, zero-padded month, dash; the day is appended below.
        String month = String.format(Locale.CHINA, "%tY-%<tm-", cal);
        // Queries from day 01 to the month's last day. A 30-day month ends with "30", and February
        // gives 28 or 29. The last day is never below 28, so it always has two digits.
        SignHttp.infos(act, month + "01", month + cal.getActualMaximum(Calendar.DAY_OF_MONTH), new ResultDealCallback<List<SignInfo>>(act, false) {
            @Override
            public void onSuccess(List<SignInfo> data) {
                bsv.setList(data).notifySetChange();
            }
        });
        // %tF formats today as year-month-day with zero padding.
        SignHttp.info(act, String.format(Locale.CHINA, "%tF", cal), new ResultDealCallback<SignInfo>(act, false) {
            @Override
            public void onSuccess(SignInfo info) {
                // A null answer counts as not signed. The button is disabled once today is signed.
                boolean isSigned = info != null && info.isSigned();
                bt_sign.setText(isSigned ? "今日已签到" : "签到");
                bt_sign.setEnabled(!isSigned);
            }
        });
    }

    @Override
    protected void init4Listener() {
        bsv.listener(this);
        bt_sign.setOnClickListener(this);
        bt_pwd.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    @Override
    public void onClickSign(BNSignView parent, SignInfo info, int day) {
        // A day of 0 or below is ignored.
        if (day <= 0) {
            return;
        }
        if (info == null || !info.isSigned()) {
            ToastUtils.show(day + "日无签到记录");
        } else {
            // The address line is added only when the address is not null.
            ToastUtils.show(info.getCreateTimeStr() + " 已签到" + (info.getAddress() == null ? "" : "\n" + info.getAddress()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bt_sign) {
            // The location is fetched before any sign request is sent.
            new MapLocHelper(act, true).start(new LocCallback() {
                @Override
                public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
                    if (!isSuccess) {
                        ToastUtils.show("定位失败，无法签到");
                        return;
                    }
                    // Longitude is passed before latitude, the reverse of the callback's order.
                    SignHttp.sign(act, longitude, latitude, address, new ResultDealCallback<SignInfo>(act, true) {
                        @Override
                        public void onSuccess(SignInfo data) {
                            ToastUtils.show("签到成功");
                            loadSign();
                        }
                    });
                }
            });
        } else if (v == bt_pwd) {
            String old = et_old.getText().toString();
            String new1 = et_new1.getText().toString();
            String new2 = et_new2.getText().toString();
            // Passwords are not trimmed, and the two new entries are sent as they are without
            // being compared here.
            if (TextUtils.isEmpty(old) || TextUtils.isEmpty(new1) || TextUtils.isEmpty(new2)) {
                ToastUtils.show("请输入原密码和新密码");
            } else {
                LoginHttp.updatePwd(act, old, new1, new2, new ResultDealCallback<String>(act, true) {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show("密码修改成功");
                    }
                });
            }
        } else if (v == bt_logout) {
            // Whatever the server answers, the local login is cleared and the patrol location stops.
            LoginHttp.logout(act, new ResultCallback<String>() {
                @Override
                public void onNext(Result<String> result) {
                    SPUtils.save("SP_KEY_USER", null);
                    stopService(new Intent(act, LocService.class));
                    // The login screen is started before finishAll is called.
                    jumpToActivity(LoginActivity.class);
                    finishAll();
                }
            });
        }
    }
}
