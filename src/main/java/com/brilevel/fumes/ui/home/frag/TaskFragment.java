/*
 * Task page: a ViewPager with two TaskListFragment tabs, 进行中 (in progress, state 2) and 已完成
 * (finished, state 1), plus a menu icon and an add icon. The add icon opens DispatchTaskActivity
 * and is hidden for users whose stored role is 4. switchFrag records the wanted tab in isToFinish
 * when called before the views exist, and init4Listener applies it afterwards.
 */
package com.brilevel.fumes.ui.home.frag;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.adapter.BasePagerFragAdapter;
import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.ui.home.DispatchTaskActivity;
import com.brilevel.fumes.ui.setting.UserCenterActivity;

import java.util.Arrays;

import online.yyjc.yyzx.R;

public class TaskFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_menu;
    private ImageView iv_add;
    private TextView tv_title;
    private TabLayout tl;
    private ViewPager vp;

    private BasePagerFragAdapter adapter;
    /**
     * Pending request for the finished tab; reset to false once the tab is selected.
     */
    private boolean isToFinish;

    @Override
    protected int init1LayoutId() {
        return R.layout.frag_home_task;
    }

    @Override
    protected void init2View(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
        params.topMargin = DpUtils.with(act).getStateBarHeight();
        tv_title.setLayoutParams(params);

        // The user is parsed from the JSON stored in preferences under SP_KEY_USER. Role 4 removes
        // the add icon from the layout with GONE.
        UserInfo user = JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class);
        if (user.getRole() == 4) {
            iv_add.setVisibility(View.GONE);
        }

        adapter = new BasePagerFragAdapter(getChildFragmentManager(),
                Arrays.asList(TaskListFragment.getInstance(2), TaskListFragment.getInstance(1)),
                Arrays.asList("进行中", "已完成"));
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {

    }

    @Override
    protected void init4Listener() {
        switchFrag(isToFinish);
        iv_menu.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    public void switchFrag(boolean isToFinish) {
        this.isToFinish = isToFinish;
        // Without the tab layout only the flag is kept. For example, an early switchFrag(true)
        // leaves isToFinish true until init4Listener selects tab 1.
        if (tl != null) {
            TabLayout.Tab tab = tl.getTabAt(isToFinish ? 1 : 0);
            if (tab != null) {
                tab.select();
                this.isToFinish = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The add icon opens DispatchTaskActivity with both extra arguments null.
        if (v == iv_menu) jumpToActivity(UserCenterActivity.class);
        else if (v == iv_add) DispatchTaskActivity.startJump(act, null, null);
    }

}
