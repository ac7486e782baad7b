/*
 * Exercises four list screens that each expose R.id.rv. Each is started with a code in extra "0"
 * and waits for its list to fill from the test backend, and its rows are read by binding a fresh
 * view holder. The two record screens are also filtered through date and time picker dialogs
 * before searching. The expected counts follow the seeded data named in the comments.
 */
package com.brilevel.fumes.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilevel.fumes.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 统计商户、设备状态、油烟记录、清运记录列表，后两者按所选时间段查询 */
@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void shopValListShowsShopsOfTheCode() {
        // 类型0：近30天新增，只有商户3
        Activity act = start(ShopValListActivity.class, "0");
        assertTrue(TestEnv.waitFor(() -> count(act) == 1));
        // Code 0 also sets the screen title.
        assertEquals("新增商户", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row(act, 0).startsWith("蜀香川菜馆\n陈老板（13900000003）"));
    }

    @Test
    public void deviceStateListsTheShopsDevices() {
        // 商户3：MN0004有读数，MN0005还没有
        Activity act = start(DeviceStateActivity.class, "3");
        assertTrue(TestEnv.waitFor(() -> count(act) == 2));
        assertTrue(row(act, 0), row(act, 0).startsWith("MN：MN0004\n在线  正常  油烟浓度：1.00mg/m³"));
        // A device with no reading shows dashes for the value and for the line after it.
        assertTrue(row(act, 1), row(act, 1).matches("MN：MN0005\n.*油烟浓度：--\n--"));
    }

    @Test
    public void fumeRecordsFollowTheTimeRange() {
        // 商户2昨天11:00与12:00各一条；选昨天11:30-12:30只剩12:00那条
        Activity act = start(FumeRecordActivity.class, "2");
        assertTrue(TestEnv.waitFor(() -> count(act) == 2));
        search(act, 11, 30, 12, 30);
        assertTrue(TestEnv.waitFor(() -> count(act) == 1));
        assertTrue(row(act, 0).contains("油烟浓度：2.60mg/m³"));
    }

    @Test
    public void clearRecordsFollowTheTimeRange() {
        // 唯一的清运在3天前；选昨天全天则为空
        Activity act = start(ClearRecordActivity.class, "1");
        assertTrue(TestEnv.waitFor(() -> count(act) == 1));
        assertTrue(row(act, 0).startsWith("杭州洁净环境服务公司（0571-88000000）"));
        search(act, 0, 0, 23, 59);
        assertTrue(TestEnv.waitFor(() -> count(act) == 0));
    }

    /**
     * The extra is keyed "0" and always passed as a string, even for shop ids.
     */
    private static Activity start(Class<? extends Activity> cls, String extra) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("0", extra)).setup().get();
    }

    private static int count(Activity act) {
        return ((RecyclerView) act.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    /**
     * Builds a holder of view type 0 and binds the given position into it, so a row can be read
     * without being laid out. This assumes the item view is a single TextView.
     */
    private static String row(Activity act, int position) {
        RecyclerView rv = act.findViewById(R.id.rv);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    /** 在选择框中选昨天 h1:m1 到 h2:m2，再查询 */
    private static void search(Activity act, int h1, int m1, int h2, int m2) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Each entry is a view id plus an hour and a minute for time fields; date fields use only
        // the id.
        int[][] picks = {{R.id.tv_day_start}, {R.id.tv_start, h1, m1}, {R.id.tv_day_end}, {R.id.tv_end, h2, m2}};
        for (int[] pick : picks) {
            act.findViewById(pick[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Date dialogs all get yesterday, so start and end fall on the same day; any other
            // dialog is taken to be a time picker.
            if (dialog instanceof DatePickerDialog) {
                ((DatePickerDialog) dialog).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            } else {
                ((TimePickerDialog) dialog).updateTime(pick[1], pick[2]);
            }
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs work posted by the positive click before the next field is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        act.findViewById(R.id.tv_search).performClick();
    }
}
