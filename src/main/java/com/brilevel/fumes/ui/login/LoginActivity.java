/*
 * Signs in with account and password. On success the user is saved as JSON under SP_KEY_USER, the
 * home screen opens through dealLogin, and the login screen closes. dealLogin can also be called
 * with null to reuse the stored user. It returns false when no user is found.
 */
package com.brilevel.fumes.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;

import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.LoginHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.ui.home.HomeActivity;

import online.yyjc.yyzx.R;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_pwd;
    private Button bt_login;

    /**
     * 登录后跳转首页
     *
     * @param user 登录用户，为null时取本地保存的用户
     * @return 没有用户时返回false
     */
    public static boolean dealLogin(BaseActivity act, UserInfo user) {
        if (user == null) {
            // Falls back to the stored login JSON; with nothing stored, the default passed to
            // SPUtils.get is null.
            user = JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class);
        }
        if (user == null) {
            return false;
        }
        // Only role 4 opens home with the patrol flag; every other role opens it with no extra.
        if (user.getRole() == 4) {//巡查人员
            act.jumpToActivity(HomeActivity.class, HomeActivity.JUMP_0_IS_XC);
        } else {
            act.jumpToActivity(HomeActivity.class);
        }
        return true;
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void init2View() {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
    }

    @Override
    protected void init4Listener() {
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = et_name.getText().toString().trim();
        // The password is not trimmed, unlike the account, so leading or trailing spaces are sent.
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入账号和密码");
            return;
        }
        LoginHttp.login(act, name, pwd, new ResultDealCallback<UserInfo>(act, true) {
            @Override
            public void onSuccess(UserInfo user) {
                //保存本地，已登录
                SPUtils.save("SP_KEY_USER", JsonUtils.toJson(user));
                dealLogin(act, user);
                finish();
            }
        });
    }
}
