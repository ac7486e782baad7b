/*
 * Checks the home screen in two ways. The first test fetches the same statistics the screen loads,
 * compares the cards with them, then taps cards to check the started screens and the shop tab
 * page. The second saves state on the task tab and rebuilds the activity from it. It counts the
 * task list fragments created during the restore and checks that only the task tab is visible.
 */
package com.brilevel.fumes.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.syritra.applib.view.CircleProgressBar;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.Statistic;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.home.frag.TaskListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页统计与点击跳转 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void dashboardFillsFromServerAndTapsJump() {
        final Statistic[] st = {null};
        // Fetching the statistics first gives expected values independent of the screen's own
        // load.
        HomeHttp.statistics("t", new ResultCallback<Statistic>() {
            @Override
            public void onNext(Result<Statistic> result) {
                st[0] = result.getData();
            }
        });
        TestEnv.waitFor(() -> st[0] != null);
        HomeActivity act = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SwipeRefreshLayout srl = act.findViewById(R.id.srl);
        TextView tvDay7 = act.findViewById(R.id.tv_day7);
        CircleProgressBar doing = act.findViewById(R.id.cpb_doing);
        // Loading is done once refreshing stops and the 7-day field no longer holds the "--"
        // placeholder.
        assertTrue(TestEnv.waitFor(() -> !srl.isRefreshing() && !"--".contentEquals(tvDay7.getText())));
        assertEquals("餐馆统计（总量：" + st[0].getAllNum() + "）", ((TextView) act.findViewById(R.id.tv_statistics)).getText().toString());
        assertEquals(String.valueOf(st[0].getWeekCb()), tvDay7.getText().toString());
        assertEquals(st[0].getNowTask(), doing.getProgress());

        tvDay7.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopValListActivity.class.getName(), next.getComponent().getClassName());
        // The 7-day card passes code 4 to the shop list.
        assertEquals("4", next.getStringExtra("0"));
        act.findViewById(R.id.tv_map).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // 在线情况 -> 商户页签的“正常”子页
        act.findViewById(R.id.v_online).performClick();
        TestEnv.waitFor(() -> act.findViewById(R.id.vp) != null);
        assertTrue(((RadioButton) act.findViewById(R.id.rb_shop)).isChecked());
        // The online card selects page 1 of the shop tab's pager.
        assertEquals(1, ((ViewPager) act.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void recreatedScreenShowsOnlyItsCheckedTabAndCreatesItsListsOnce() {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        first.get().findViewById(R.id.rb_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // The saved bundle is what setup(state) later restores from.
        first.saveInstanceState(state).pause().stop().destroy();

        // Built without setup so the callbacks are registered before onCreate restores fragments;
        // the true flag makes them see child fragments too.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class);
        final int[] lists = {0};
        again.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle saved) {
                if (f instanceof TaskListFragment) lists[0]++;
            }
        }, true);
        again.setup(state);
        List<String> shown = new ArrayList<>();
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl && !f.isHidden()) shown.add(f.getTag());
        }
        // Fragments in the container are tagged with the string form of their radio button id, and
        // only the task tab's may be unhidden.
        assertEquals(Collections.singletonList(String.valueOf(R.id.rb_task)), shown);
        assertTrue(((RadioButton) again.get().findViewById(R.id.rb_task)).isChecked());
        // Two task lists are created in total during the restore; a higher count would mean lists
        // made again beside the restored ones.
        assertEquals(2, lists[0]);
    }
}
