/*
 * Paged task list for one task state, driven by a SmartRefreshLayout. The state travels as a
 * string fragment argument and is parsed in init3Data. That method also wires refresh and
 * load-more, and starts the first load with autoRefresh. Both handlers share one page size and
 * mutate the same list the adapter shows. reload repeats the refresh only after data has loaded
 * once.
 */
package com.brilevel.fumes.ui.home.frag;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.PageUtils;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.adapter.TaskAdapter;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.TaskHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 任务分页列表：state 2 进行中，1 已完成
 */
public class TaskListFragment extends BaseFragment {

    private static final String ARG_STATE = "ARG_STATE";

    private RecyclerView rv;
    private SmartRefreshLayout srl;

    private int state;
    private List<TaskBean> tasks;
    private TaskAdapter adapter;

    public static TaskListFragment getInstance(int state) {
        // The state is stored as text and parsed back with Integer.parseInt in init3Data.
        return new TaskListFragment().addArg(ARG_STATE, String.valueOf(state));
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.frag_rv;
    }

    @Override
    protected void init2View(View view) {

    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        // A missing argument gives state 0; a non-numeric string would make parseInt throw.
        state = Integer.parseInt(getArg(ARG_STATE, "0"));
        tasks = new ArrayList<>();
        // The user id comes from the JSON saved at login under SP_KEY_USER.
        adapter = new TaskAdapter(tasks, JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class).getId());
        rv.setAdapter(adapter);
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // One page size of 10 for both refresh and load-more.
            private final int rows = 10;

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page to request is derived from how many tasks are already loaded and the
                // page size.
                TaskHttp.tasks(frag, PageUtils.next(tasks.size(), rows), rows, state, new ResultDealCallback<List<TaskBean>>(srl, TypeSRL.LOAD_MORD) {
                    @Override
                    public void onSuccess(List<TaskBean> data) {
                        // Items are inserted after the old end; with 10 loaded and 10 returned,
                        // the insert covers positions 10 to 19.
                        int oldCount = tasks.size();
                        tasks.addAll(data);
                        adapter.notifyItemRangeInserted(oldCount, data.size());
                    }
                });
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                TaskHttp.tasks(frag, 0, rows, state, new ResultDealCallback<List<TaskBean>>(srl, TypeSRL.REFRESH) {
                    @Override
                    public void onSuccess(List<TaskBean> data) {
                        // The removal is reported using the old size, so this must run before
                        // tasks.clear().
                        adapter.notifyItemRangeRemoved(0, tasks.size());
                        tasks.clear();
                        tasks.addAll(data);
                        adapter.notifyItemRangeInserted(0, data.size());
                    }
                });
            }
        });
        // Triggers onRefresh, which loads the first page.
        srl.autoRefresh();
    }

    /**
     * 重新加载（任务提交后）；还未加载过的页签显示时自会加载
     */
    public void reload() {
        if (hasDataLoaded) srl.autoRefresh();
    }

    @Override
    protected void init4Listener() {

    }

}
