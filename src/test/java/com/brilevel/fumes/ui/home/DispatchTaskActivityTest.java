/*
 * Fills the task-dispatch form through its two list pickers and a remark. Each missing pick must
 * stop the submit with a toast. The task list is then read over HTTP to confirm the new task
 * carries the remark and the picked patrol person.
 */
package com.brilevel.fumes.ui.home;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 选商户、巡查人员后下达任务；缺少选择时提示且不请求 */
@RunWith(RobolectricTestRunner.class)
public class DispatchTaskActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");
    private DispatchTaskActivity act;

    @Test
    public void picksDispatchAndMissingPickStops() {
        act = Robolectric.buildActivity(DispatchTaskActivity.class).setup().get();
        act.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择商户", ShadowToast.getTextOfLatestToast());
        // No dialog exists yet, so the blocked submit opened none.
        assertNull(ShadowDialog.getLatestDialog());
        pick(R.id.tv_shop, 1);
        act.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择巡查人员", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 无加载框：未请求
        // Index 0 of the patrol picker is expected to be the person checked at the end.
        pick(R.id.tv_xc, 0);
        ((EditText) act.findViewById(R.id.et_remark)).setText("复查排烟");
        act.findViewById(R.id.tv_ok).performClick();
        assertTrue(TestEnv.waitFor(act::isFinishing));
        assertEquals("任务已下达", ShadowToast.getTextOfLatestToast());

        // 商户2新增任务
        final List<TaskBean>[] tasks = new List[1];
        // Reads the task list straight from the HTTP layer for shop "2". The callback fills a
        // one-element array because the anonymous class cannot assign a local.
        ShopHttp.tasks("t", 0, 10, null, null, "2", new ResultCallback<List<TaskBean>>() {
            @Override
            public void onNext(Result<List<TaskBean>> result) {
                tasks[0] = result.getData();
            }
        });
        // The wait result is not asserted, so a timeout shows up as a failure on the next line.
        TestEnv.waitFor(() -> tasks[0] != null);
        assertEquals("复查排烟", tasks[0].get(0).getDescribe());
        assertEquals("张巡查", tasks[0].get(0).getExecutor());
    }

    /**
     * Waits for an AppCompat AlertDialog to be showing before clicking, because right after the
     * click the latest-dialog lookup could still return an earlier dialog.
     */
    private void pick(int id, int index) {
        act.findViewById(id).performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }
}
