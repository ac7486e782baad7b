/*
 * Shows the offline and online device lists as two pager pages under tabs. The page to open is
 * read from the first intent value in init4Listener, once the tabs have been set up.
 */
package com.brilevel.fumes.ui.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.adapter.BasePagerFragAdapter;
import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.other.DpUtils;

import com.brilevel.fumes.ui.home.frag.MnListFragment;

import java.util.Arrays;

import online.yyjc.yyzx.R;

/** 离线在线 - 活动页面 */
public class MnListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TabLayout tl;
    private ViewPager vp;
    private BasePagerFragAdapter adapter;

    /**
     * The type string becomes the first intent value, which init4Listener parses as an int, so it
     * must be numeric.
     */
    public static void jump(BaseFragment frag, String type) {
        frag.jumpToActivity(MnListActivity.class, type);
    }

    @Override
    protected int init1LayoutId() {
        setTheme(R.style.NoStatusBarTheme);
        return R.layout.act_mn_list;
    }

    @Override
    protected void init2View() {
        //重置标题的状态栏间距
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();
        // NoStatusBarTheme is set in init1LayoutId, so the title needs this margin to sit below
        // the status bar.
        lp.topMargin = DpUtils.with(act).getStateBarHeight();
        tv_title.setLayoutParams(lp);
        // Page 0 is offline and page 1 is online, the same order as the titles and the indexes
        // switchFrag uses.
        adapter = new BasePagerFragAdapter(getSupportFragmentManager(),
                Arrays.asList(MnListFragment.getInstance(0),
                        MnListFragment.getInstance(1)),
                Arrays.asList("离线", "在线"));

        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {

    }

    @Override
    protected void init4Listener() {
        // A null or non-numeric intent value makes parseInt throw before the back button gets its
        // listener.
        switchFrag(Integer.parseInt(getDataFromIntent(0)));
        iv_back.setOnClickListener(this);
    }

    /** 切换到类型对应的页签(0:离线，1：在线) */
    public void switchFrag(int type) {
        // Anything other than 1 falls back to the offline tab; for example 5 selects tab 0.
        type = type == 1 ? 1 : 0;
        if (tl != null) {
            TabLayout.Tab tab = tl.getTabAt(type);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        }
    }
}
