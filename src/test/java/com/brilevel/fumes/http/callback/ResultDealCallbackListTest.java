/*
 * Checks how ResultDealCallbackList applies list results to TaskRecordAdapter, against a backend
 * that the TestEnv rule has logged in as admin. An observer records a whole-list change as "all"
 * and an insertion as start+count. Each fetch asks for a single task.
 */
package com.brilevel.fumes.http.callback;

import android.support.v7.widget.RecyclerView;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.adapter.TaskRecordAdapter;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.TaskHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResultDealCallbackListTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    /** REFRESH 替换列表，LOAD_MORD 追加并按头部行偏移通知 */
    @Test
    public void refreshReplacesLoadMoreAppendsAfterHeader() {
        // The list starts with one empty TaskBean, so a non-null task id at position 0 afterwards
        // proves the refresh replaced it rather than adding to it.
        List<TaskBean> list = new ArrayList<>(Arrays.asList(new TaskBean()));
        TaskRecordAdapter adapter = new TaskRecordAdapter(list, null);
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { events.add("all"); }
            @Override public void onItemRangeInserted(int start, int count) { events.add(start + "+" + count); }
        });
        TaskHttp.tasks(this, 0, 1, 0,
                new ResultDealCallbackList<TaskBean>(null, false) { }.set(list, adapter).set(TypeSRL.REFRESH));
        TestEnv.waitFor(() -> events.size() == 1);
        String first = list.get(0).getTaskId();
        assertNotNull(first);
        TaskHttp.tasks(this, 1, 1, 0,
                new ResultDealCallbackList<TaskBean>(null, false) { }.set(list, adapter).set(TypeSRL.LOAD_MORD));
        TestEnv.waitFor(() -> events.size() == 2);
        // The appended task sits at list index 1 but is announced at position 2, which shows the
        // adapter counts one header row before the items.
        assertEquals(Arrays.asList("all", "2+1"), events);
        assertEquals(first, list.get(0).getTaskId());
        assertNotEquals(first, list.get(1).getTaskId());
    }
}
