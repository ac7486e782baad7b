/*
 * Shop page: a ViewPager with two ShopListFragment tabs, 超标 (over limit, state 2) first and 正常
 * (normal, state 1) second, plus a menu icon that opens UserCenterActivity. switchFrag may be
 * called before the tabs exist. It keeps the wanted tab in isToNormal, and init4Listener applies
 * it once the views are set.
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

import com.brilevel.fumes.ui.setting.UserCenterActivity;

import java.util.Arrays;

import online.yyjc.yyzx.R;

public class ShopFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_menu;
    private TextView tv_title;
    private TabLayout tl;
    private ViewPager vp;

    private BasePagerFragAdapter adapter;
    /**
     * Pending request for the normal tab; reset to false once a tab has actually been selected.
     */
    private boolean isToNormal;

    @Override
    protected int init1LayoutId() {
        return R.layout.frag_home_shop;
    }

    @Override
    protected void init2View(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
        params.topMargin = DpUtils.with(act).getStateBarHeight();
        tv_title.setLayoutParams(params);

        adapter = new BasePagerFragAdapter(getChildFragmentManager(),
                Arrays.asList(ShopListFragment.getInstance(2), ShopListFragment.getInstance(1)),
                Arrays.asList("超标", "正常"));
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {

    }

    @Override
    protected void init4Listener() {
        switchFrag(isToNormal);
        iv_menu.setOnClickListener(this);
    }

    public void switchFrag(boolean isToNormal) {
        this.isToNormal = isToNormal;
        // While tl is still null only the flag is stored. For example, an early switchFrag(true)
        // sets isToNormal, and init4Listener later selects tab 1.
        if (tl != null) {
            TabLayout.Tab tab = tl.getTabAt(isToNormal ? 1 : 0);
            if (tab != null) {
                tab.select();
                this.isToNormal = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_menu) jumpToActivity(UserCenterActivity.class);
    }

}
