/*
 * Shows one shop's patrol tasks. The search controls and their searching live in the adapter's
 * header holder. This activity only repeats the search after a task form returns RESULT_OK, using
 * the holder's current start and end.
 */
package com.brilevel.fumes.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.syritra.applib.app.BaseActivity;

import com.brilevel.fumes.adapter.TaskRecordAdapter;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallbackList;
import com.brilevel.fumes.http.callback.TypeSRL;

import java.util.ArrayList;
import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 商户的巡查任务记录：按时间段查询
 */
public class TaskRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv;

    private String shopId;
    /**
     * Shared with the adapter; the refresh after a submitted form writes its results into this
     * same list.
     */
    private List<TaskBean> tasks;
    private TaskRecordAdapter adapter;

    public static void startJump(BaseActivity act, String shopId) {
        act.jumpToActivity(TaskRecordActivity.class, shopId);
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.act_task_record;
    }

    @Override
    protected void init2View() {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        shopId = getDataFromIntent(0);
        tasks = new ArrayList<>();
        // The header row searches once on entry and on each tap of its search button.
        adapter = new TaskRecordAdapter(tasks, shopId);
        rv.setAdapter(adapter);
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: TaskFormActivity submitted a task, so the same range is searched again.
        TaskRecordAdapter.TaskHolder holder = adapter.getTaskHolder();
        // The holder can be null, in which case no refresh is made.
        if (requestCode == 101 && resultCode == RESULT_OK && holder != null) {
            // Fetches page 0 with 10 rows for the holder's current range. The task list and
            // adapter are handed to the callback with type REFRESH.
            ShopHttp.tasks(act, 0, 10, holder.getStartStr(), holder.getEndStr(), shopId,
                    new ResultDealCallbackList<TaskBean>(act, true) {
                    }.set(tasks, adapter).set(TypeSRL.REFRESH));
        }
    }
}
