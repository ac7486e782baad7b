/*
 * Drives the task record screen through its own pickers, searching from two days ago to today with
 * the preset times and expecting the one task to be in progress. Its form opens TaskFormActivity
 * for result. After the end day moves back two days, handing a result back must rerun the search
 * and find no task.
 */
package com.brilevel.fumes.ui.home;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilevel.fumes.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 按所选时段查询；填写自己的任务，返回后重查 */
@RunWith(RobolectricTestRunner.class)
public class TaskRecordActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("xc01");
    private TaskRecordActivity act;

    @Test
    public void pickedRangeSearchesAndFormReturnSearchesAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRecordActivity.class).putExtra("0", "1");
        act = Robolectric.buildActivity(TaskRecordActivity.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv);
        Calendar day = Calendar.getInstance();
        pickDay(R.id.tv_day_end, day);
        // The end day is picked before the shared Calendar moves back two days, so the range runs
        // from two days ago to today and day keeps the start date for the checks below.
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDay(R.id.tv_day_start, day);
        pickTime(R.id.tv_start);
        pickTime(R.id.tv_end);
        assertEquals(String.format("%tF", day), ((TextView) act.findViewById(R.id.tv_day_start)).getText().toString());

        // 商户1的任务1（3小时前下达给xc01，未完成）
        act.findViewById(R.id.tv_search).performClick();
        // The adapter holds one item besides the tasks, since an empty result still leaves a count
        // of 1, so the task row sits at position 1 and is bound with view type 1.
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 2));
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 1);
        rv.getAdapter().bindViewHolder(row, 1);
        assertEquals("进行中", ((TextView) row.itemView.findViewById(R.id.tv_type)).getText().toString());
        row.itemView.findViewById(R.id.tv_form).performClick();
        ShadowActivity.IntentForResult form = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(TaskFormActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(101, form.requestCode);

        // 结束日期改为两天前，返回后重查：无任务
        pickDay(R.id.tv_day_end, day);
        // The end day changed before the result returns, so the rerun search ends two days ago at
        // 23:59 and leaves out the task given hours ago.
        shadowOf(act).receiveResult(form.intent, TaskRecordActivity.RESULT_OK, null);
        assertTrue(TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 1));
    }

    private void pickDay(int id, Calendar c) {
        act.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** 默认值：开始00:00，结束23:59 */
    private void pickTime(int id) {
        act.findViewById(id).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }
}
