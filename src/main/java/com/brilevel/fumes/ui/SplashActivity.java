/*
 * Launch screen that waits about 1.5 s and for the one-time permission step before it leaves.
 * init3Data schedules dealJumpOut. Unless the SP_PERM_ACT value equals SP_VAL_PERM, it also checks
 * permissions or requests them through PermActivity. dealPermNext stores the flag and tries the
 * jump again, so whichever comes last, the timer or the permission result, performs the jump.
 */
package com.brilevel.fumes.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.ui.login.LoginActivity;

import online.yyjc.yyzx.R;

public class SplashActivity extends BaseActivity {

    /**
     * The permission step counts as done only when the stored SP_PERM_ACT value equals this
     * string.
     */
    public static String SP_VAL_PERM = "20210131";

    public static Class<? extends BaseActivity> toClsAfterSplash = null;

    /**
     * 是否已经跳转出去
     */
    private static boolean isJumpedOut = false;

    public static boolean isJumpedOut() {
        return isJumpedOut;
    }

    /**
     * 起始时间，用于计时
     */
    private long milliCreate;
    /**
     * 最大停留时间
     */
    private final long milliMax = 1500;
    /**
     * 是否已经授权基础权限
     */
    private boolean hasPermAll;

    @Override
    protected int init1LayoutId() {
        // Reset on each new splash, because the static flag would otherwise keep its value from an
        // earlier launch in the same process.
        isJumpedOut = false;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return R.layout.act_main;
    }

    @Override
    protected void init2View() {

    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        milliCreate = System.currentTimeMillis();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealJumpOut();
            }
        }, milliMax);

        hasPermAll = SP_VAL_PERM.equals(SPUtils.get("SP_PERM_ACT", ""));
        if (!hasPermAll) {
            if (PermActivity.checkAllPerm(act)) {
                // 已授权过, 直接跳转不需要等待授权结果
                dealPermNext();
            } else {
                // 授权提示界面
                PermActivity.jumpForRes(act);
            }
        }

    }

    @Override
    protected void init4Listener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including cancel, ends the permission step.
        if (requestCode == PermActivity.REQ_CODE) {
            dealPermNext();
        }
    }

    private void dealPermNext() {
        SPUtils.save("SP_PERM_ACT", SP_VAL_PERM);
        hasPermAll = true;
        dealJumpOut();//授权结果可能在给定时间之后才返回，此时需要再次尝试跳转
    }

    private void dealJumpOut() {
        if (!hasPermAll || isJumpedOut) {
            return;
        }
        long milliJump = System.currentTimeMillis();
        // The 100 ms slack lets the delayed run pass even if it measures a little under 1500 ms by
        // the wall clock. For example, a permission result at 800 ms returns here, and the timer
        // then performs the jump.
        if (milliJump - milliCreate >= milliMax - 100) {
            isJumpedOut = true;
            // If login is handled here, ServerActivity is not opened. In either case
            // toClsAfterSplash is opened afterwards when it is set.
            if (!Constant.isLoggedIn() || !LoginActivity.dealLogin(act, null)) {
                //未登录或登录处理失败时跳转到服务器选择页
                jumpToActivity(ServerActivity.class);
            }
            if (toClsAfterSplash != null) {
                jumpToActivity(toClsAfterSplash);
            }
            //结束启动，需要重置跳转目标
            toClsAfterSplash = null;
            finish();
        }
    }

}
