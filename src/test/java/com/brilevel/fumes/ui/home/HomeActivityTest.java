package com.brilevel.fumes.ui.home;

import android.content.Intent;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务5：首页统计与点击跳转 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void dashboardFillsFromServerAndTapsJump() {
        final Statistic[] st = {null};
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
        assertTrue(TestEnv.waitFor(() -> !srl.isRefreshing() && !"--".contentEquals(tvDay7.getText())));
        assertEquals("餐馆统计（总量：" + st[0].getAllNum() + "）", ((TextView) act.findViewById(R.id.tv_statistics)).getText().toString());
        assertEquals(String.valueOf(st[0].getWeekCb()), tvDay7.getText().toString());
        assertEquals(st[0].getNowTask(), doing.getProgress());

        tvDay7.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopValListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("0"));
        act.findViewById(R.id.tv_map).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // 在线情况 -> 商户页签的“正常”子页
        act.findViewById(R.id.v_online).performClick();
        TestEnv.waitFor(() -> act.findViewById(R.id.vp) != null);
        assertTrue(((RadioButton) act.findViewById(R.id.rb_shop)).isChecked());
        assertEquals(1, ((ViewPager) act.findViewById(R.id.vp)).getCurrentItem());
    }
}
