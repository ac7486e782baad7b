/*
 * Home dashboard fragment: it fills restaurant statistics text, three task progress rings and two
 * pie charts from two HomeHttp requests, and turns taps into either direct activity launches or
 * JumpListener callbacks for a host page. init2View puts placeholder values in place, init3Data
 * starts the first load and wires swipe-to-refresh to the same dealNetRefresh, and init4Listener
 * attaches the click handling. The listener arrives through setJumpListener, and taps that need it
 * do nothing while it is null.
 */
package com.brilevel.fumes.ui.home.frag;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.view.CircleProgressBar;

import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.ShopChart;
import com.brilevel.fumes.bean.Statistic;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.home.MapActivity;
import com.brilevel.fumes.ui.home.MnListActivity;
import com.brilevel.fumes.ui.home.ShopValListActivity;
import com.brilevel.fumes.ui.setting.UserCenterActivity;
import com.brilevel.fumes.ui.view.PieChartView;
import com.brilevel.fumes.ui.view.PiePart;

import java.util.Locale;

import online.yyjc.yyzx.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_menu;
    private SwipeRefreshLayout srl;
    private TextView tv_statistics;
    private TextView tv_new;
    private TextView tv_yesterday;
    private TextView tv_day7;
    private TextView tv_day30;
    private PieChartView pie_online;
    private PieChartView pie_excess;
    private TextView tv_map;

    private View v_rest;
    private View v_task;
    private View v_online;
    private View v_excess;
    private TextView tv_doing_title;
    private TextView tv_finish_title;

    private CircleProgressBar cpb_total;
    private CircleProgressBar cpb_doing;
    private CircleProgressBar cpb_finish;

    /**
     * Receives page-switch requests from onClick; set through setJumpListener and may stay null.
     */
    private JumpListener listener;

    @Override
    protected int init1LayoutId() {
        return R.layout.frag_home_home;
    }

    @Override
    protected void init2View(View view) {
        // Pushes the menu icon down by the status bar height from DpUtils, so it sits below the
        // status bar rather than under it.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv_menu.getLayoutParams();
        params.topMargin = DpUtils.with(act).getStateBarHeight();
        iv_menu.setLayoutParams(params);

        // Placeholder text shown until the statistics request succeeds; "--" marks a number not
        // loaded yet.
        tv_statistics.setText("餐馆统计（总量：--）");
        tv_new.setText("--");
        tv_yesterday.setText("--");
        tv_day7.setText("--");
        tv_day30.setText("--");

        int blue = ContextCompat.getColor(act, R.color.blue);
        int orange = ContextCompat.getColor(act, R.color.orange);
        int green = ContextCompat.getColor(act, R.color.green);
        cpb_total.setColor(blue);
        cpb_doing.setColor(orange);
        cpb_finish.setColor(green);

        // Placeholder pies before data arrives: each part has id 0 and color 0, so a tap on the
        // online pie at this point passes "0" in init4Listener's listener because the id is not 1.
        pie_online.set(new PiePart(0, 1, 0, null), new PiePart(0, 2, 0, null));
        pie_excess.set(new PiePart(0, 1, 0, ""), new PiePart(0, 2, 0, ""));
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        srl.setColorSchemeResources(R.color.blue, R.color.red, R.color.green);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dealNetRefresh();
            }
        });
        // setRefreshing(true) only shows the spinner and does not fire onRefresh, so the first
        // load is started by hand right after.
        srl.setRefreshing(true);
        dealNetRefresh();
    }

    /**
     * Sends the statistics and chart requests side by side. Only the chart callback's onFinish
     * turns the spinner off, so the spinner can stop before the statistics have been filled in.
     */
    private void dealNetRefresh() {
        HomeHttp.statistics(act, new ResultCallback<Statistic>() {
            @Override
            public void onNext(Result<Statistic> result) {
                // Views change only when dealResult accepts the response; otherwise the earlier or
                // placeholder values stay.
                if (dealResult(act, result)) {
                    Statistic statistic = result.getData();
                    tv_statistics.setText(String.format(Locale.CHINA, "餐馆统计（总量：%d）", statistic.getAllNum()));
                    tv_new.setText(String.valueOf(statistic.getNewIn()));
                    tv_yesterday.setText(String.valueOf(statistic.getZrCb()));
                    tv_day7.setText(String.valueOf(statistic.getWeekCb()));
                    tv_day30.setText(String.valueOf(statistic.getMonthCb()));

                    // All three rings share the total task count as their max, so each shows a
                    // share of the same whole. With allTask 20, nowTask 5 and okTask 12, the doing
                    // ring draws 5/20 and the finished ring 12/20, while the total ring keeps
                    // progress 0 and only shows 20 as text.
                    int maxProgress = statistic.getAllTask();
                    cpb_total.setMax(maxProgress);
                    cpb_total.setProgress(0);
                    cpb_doing.setMax(maxProgress);
                    cpb_doing.setProgress(statistic.getNowTask());
                    cpb_finish.setMax(maxProgress);
                    cpb_finish.setProgress(statistic.getOkTask());

                    cpb_total.setText(String.valueOf(maxProgress));
                    // Center text is read back from the ring after setProgress, not taken from
                    // statistic.
                    cpb_doing.setText(String.valueOf(cpb_doing.getProgress()));
                    cpb_finish.setText(String.valueOf(cpb_finish.getProgress()));
                }
            }
        });
        HomeHttp.shopChart(act, new ResultCallback<ShopChart>() {
            @Override
            public void onNext(Result<ShopChart> result) {
                if (dealResult(act, result)) {
                    ShopChart shopChart = result.getData();
                    int blue = ContextCompat.getColor(act, R.color.blue);
                    int red = ContextCompat.getColor(act, R.color.red);
                    int green = ContextCompat.getColor(act, R.color.green);

                    // Online pie: id 1, blue, for b2 labelled 在线 (online), and id 2, red, for b1
                    // labelled 离线 (offline). A zero count gets an empty label, so b2 = 0 draws no
                    // "在线:0" text.
                    int b2 = shopChart.getB2();
                    int b1 = shopChart.getB1();
                    pie_online.set(
                            new PiePart(1, b2, blue, b2 > 0 ? "在线:" + b2 : ""),
                            new PiePart(2, b1, red, b1 > 0 ? "离线:" + b1 : "")
                    );
                    // Excess pie: id 3, red, for b5 labelled 超标 (over limit), and id 4, green, for
                    // b4 labelled 正常 (normal), with the same empty-label rule.
                    int b5 = shopChart.getB5();
                    int b4 = shopChart.getB4();
                    pie_excess.set(
                            new PiePart(3, b5, red, b5 > 0 ? "超标:" + b5 : ""),
                            new PiePart(4, b4, green, b4 > 0 ? "正常:" + b4 : "")
                    );
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the base onFinish handling; this is the only place the spinner is
                // turned off after a load.
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    protected void init4Listener() {
        pie_online.setListener(new PieChartView.PieListener() {
            @Override
            public void onClick(PiePart part) {
                // Slice id 1 (online) opens the list with "1"; every other id, including the
                // offline slice and the placeholders, passes "0". Only the online pie gets a click
                // listener.
                MnListActivity.jump(frag, part.id == 1 ? "1" : "0");
            }
        });

        iv_menu.setOnClickListener(this);
        tv_map.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_yesterday.setOnClickListener(this);
        tv_day7.setOnClickListener(this);
        tv_day30.setOnClickListener(this);
        //按钮
        v_rest.setOnClickListener(this);
        v_task.setOnClickListener(this);
        v_online.setOnClickListener(this);
        v_excess.setOnClickListener(this);
        tv_doing_title.setOnClickListener(this);
        tv_finish_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The four statistic numbers open ShopValListActivity with
        // codes "0", "3", "4" and "5"; the rest either launch an activity directly or forward a
        // JumpListener target.
        if (v == iv_menu) jumpToActivity(UserCenterActivity.class);
        else if (v == tv_new) ShopValListActivity.startJump(act, "0");
        else if (v == tv_yesterday) ShopValListActivity.startJump(act, "3");
        else if (v == tv_day7) ShopValListActivity.startJump(act, "4");
        else if (v == tv_day30) ShopValListActivity.startJump(act, "5");
        else if (v == v_online) {
            // Listener-backed targets are skipped silently when no listener was set.
            if (listener != null) listener.onJump(JumpListener.TO_SHOP_NORMAL);
        } else if (v == v_excess) {
            if (listener != null) listener.onJump(JumpListener.TO_SHOP_EXCESS);
        } else if (v == v_rest) {
            if (listener != null) listener.onJump(JumpListener.TO_SHOP);
        } else if (v == v_task) {
            if (listener != null) listener.onJump(JumpListener.TO_TASK);
        } else if (v == tv_map) jumpToActivity(MapActivity.class);
        else if (v == tv_doing_title) {
            if (listener != null) listener.onJump(JumpListener.TO_TASK_DOING);
        } else if (v == tv_finish_title) {
            if (listener != null) listener.onJump(JumpListener.TO_TASK_FINISH);
        }
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public HomeFragment setJumpListener(JumpListener listener) {
        this.listener = listener;
        return this;
    }

    //跳转事件监听
    public interface JumpListener {
        /**
         * Codes in the 10s are sent for the shop side and those in the 20s for the task side.
         * onClick sends 10 and 20 from v_rest and v_task, 11 and 12 from the excess and online
         * views, and 21 and 22 from the doing and finished titles.
         */
        int TO_SHOP = 10;
        int TO_SHOP_EXCESS = 11;
        int TO_SHOP_NORMAL = 12;
        int TO_TASK = 20;
        int TO_TASK_DOING = 21;
        int TO_TASK_FINISH = 22;

        void onJump(int target);
    }

}
