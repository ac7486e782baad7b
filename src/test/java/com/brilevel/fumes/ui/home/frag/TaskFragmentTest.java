/*
 * Walks the task tab for two users. As admin, the in-progress and finished pages each list one
 * task and the add icon starts DispatchTaskActivity. As xc01, the add icon is gone, and completing
 * the in-progress task through TaskFormActivity must, with no pull to refresh, leave that page
 * empty and the finished page with two tasks. Pages are reached through the ViewPager's adapter
 * fragments, and their rows are bound by hand.
 */
package com.brilevel.fumes.ui.home.frag;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.syritra.applib.adapter.BasePagerFragAdapter;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.ui.home.DispatchTaskActivity;
import com.brilevel.fumes.ui.home.HomeActivity;
import com.brilevel.fumes.ui.home.TaskFormActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务页签按状态列出任务；下达按钮，巡查人员无；填写提交后两个页签重新加载 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    @Rule
    public final TestEnv env = new TestEnv(null);

    @Test
    public void tabsListTasksByStateAddOnlyForManagersReloadAfterForm() {
        // The rule is given no user, so the test logs in itself, as admin here and as xc01 before
        // the second HomeActivity.
        TestEnv.login("admin", "123456");
        HomeActivity act = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openTaskTab(act);
        ViewPager vp = root.findViewById(R.id.vp);
        // 进行中：任务1；已完成：任务2（切换后才加载）
        assertEquals("进行中", firstRowType(vp, 0));
        vp.setCurrentItem(1);
        assertEquals("已完成", firstRowType(vp, 1));

        root.findViewById(R.id.iv_add).performClick();
        assertEquals(DispatchTaskActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        TestEnv.login("xc01", "123456");
        HomeActivity xc = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View xcRoot = openTaskTab(xc);
        assertEquals(View.GONE, xcRoot.findViewById(R.id.iv_add).getVisibility());

        // 填写自己进行中的任务并提交：不用下拉，任务即从进行中移到已完成
        ViewPager xvp = xcRoot.findViewById(R.id.vp);
        xvp.setCurrentItem(1);
        // The finished page is loaded and awaited with its one task before the form, so its later
        // count of 2 can only come from a reload.
        firstRow(xvp, 1);
        firstRow(xvp, 0).findViewById(R.id.tv_form).performClick();
        ShadowActivity.IntentForResult form = shadowOf(xc).getNextStartedActivityForResult();
        // The captured intent is turned into a real TaskFormActivity by hand, since Robolectric
        // only records a started activity and does not run it.
        TaskFormActivity formAct = Robolectric.buildActivity(TaskFormActivity.class, form.intent).setup().get();
        ((EditText) formAct.findViewById(R.id.et_result)).setText("已整改");
        formAct.findViewById(R.id.tv_ok).performClick();
        assertTrue(TestEnv.waitFor(formAct::isFinishing));
        // Hands the form's own result code back as the answer to the earlier request; the last
        // check expects this to reload both pages.
        shadowOf(xc).receiveResult(form.intent, shadowOf(formAct).getResultCode(), null);
        assertTrue(TestEnv.waitFor(() -> list(xvp, 0).getAdapter().getItemCount() == 0
                && list(xvp, 1).getAdapter().getItemCount() == 2));
    }

    private static View openTaskTab(HomeActivity act) {
        act.findViewById(R.id.rb_task).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_task)).getView();
    }

    private static RecyclerView list(ViewPager vp, int page) {
        return ((BasePagerFragAdapter) vp.getAdapter()).getItem(page).getView().findViewById(R.id.rv);
    }

    private static String firstRowType(ViewPager vp, int page) {
        return ((TextView) firstRow(vp, page).findViewById(R.id.tv_type)).getText().toString();
    }

    /** 等到页签列出一条任务，返回绑定好的这一行 */
    private static View firstRow(ViewPager vp, int page) {
        RecyclerView rv = list(vp, page);
        // A null adapter counts as not ready yet, and the wait wants exactly one row, so a page
        // with more or fewer tasks fails here.
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        return row.itemView;
    }
}
