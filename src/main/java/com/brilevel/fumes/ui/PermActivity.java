/*
 * Screen that asks for the storage and location permission groups and reports back through its
 * activity result. Callers start it with jumpForRes and read RES_CODE_OK or RES_CODE_CANCEL.
 * checkAllPerm lets them skip the screen when every permission in permArr is already granted, and
 * the screen itself finishes with OK at once in that case. The request button finishes with OK
 * once every permission has an answer, granted or denied, and the back button finishes with
 * CANCEL.
 */
package com.brilevel.fumes.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.permission.PermGroup;
import cn.syritra.applib.permission.PermTool;
import cn.syritra.applib.permission.callback.PermCallBack;

import online.yyjc.yyzx.R;

/**
 * 权限授权统一界面
 */
public class PermActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 请求码
     */
    public static final int REQ_CODE = 101;

    /**
     * 结果码：跳转成功
     */
    public static final int RES_CODE_OK = 101;

    /**
     * 结果码：取消
     */
    public static final int RES_CODE_CANCEL = 102;

    /**
     * checkAllPerm and the answer count in onClick both read this array, so adding a group changes
     * both.
     */
    private static String[][] permArr = {
            //读写手机存储权限
            PermGroup.GROUP_STORAGE,
            //定位权限
            PermGroup.GROUP_LOCATION,
    };

    /**
     * 启动跳转
     */
    public static void jumpForRes(BaseActivity act) {
        act.jumpToActivityForResult(PermActivity.class, REQ_CODE);
    }

    /**
     * 是否已经全部授权
     */
    public static boolean checkAllPerm(Context context) {
        String[] deniedPerms = PermTool.filterForDeniedPerms(context, PermTool.fromGroups(permArr));
        // A null result from the filter counts as not granted. Only a non-null empty array means
        // nothing is denied.
        return deniedPerms != null && deniedPerms.length == 0;
    }

    private long lastClickTime;

    private View iv_back;
    private View tv_perm;

    @Override
    protected int init1LayoutId() {
        setTheme(R.style.NoStatusBarTheme);
        return R.layout.act_perm;
    }

    @Override
    protected void init2View() {
        if (iv_back != null) {
            ViewGroup.LayoutParams layoutParams = iv_back.getLayoutParams();
            // Moves the back button down by the status bar height so it sits below the bar.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DpUtils.with(act).getStateBarHeight();
                iv_back.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        if (checkAllPerm(act)) {
            //已授权过,直接跳转不需要等待授权结果
            dealJumpNext();
        }
    }

    @Override
    protected void init4Listener() {
        tv_perm.setOnClickListener(this);
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            setResult(RES_CODE_CANCEL);
            finish();
        } else if (v == tv_perm) {
            long timeTmp = System.currentTimeMillis();
            // Taps within 3000 ms of the last accepted tap are ignored. For example, a tap 1000 ms
            // after the previous one returns here.
            if (timeTmp - lastClickTime < 3000L) {
                //控制点击间隔
                return;
            }
            lastClickTime = timeTmp;

            int countPerm = 0;
            // This is the total number of individual permissions across all groups, and the
            // callback waits for that many answers.
            for (String[] perms : permArr) {
                countPerm += perms.length;
            }
            final int countPerm1 = countPerm;
            PermTool.with(act)
                    .request(permArr)
                    .callback(1, new PermCallBack() {

                        private int count = 0;// 已经响应的权限数量

                        @Override
                        public void onResult(String[] grantedPerms, String[] deniedPerms) {
                            // Answers may come in over several callbacks, so the counts add up.
                            // Denied permissions count too, so the result is OK even when the user
                            // refuses.
                            count += grantedPerms.length + deniedPerms.length;
                            if (count >= countPerm1) {
                                //全部权限都已有结果
                                dealJumpNext();
                            }
                        }
                    });
        }
    }

    /**
     * 跳转下一个界面
     */
    private void dealJumpNext() {
        setResult(RES_CODE_OK);
        finish();
    }

}
