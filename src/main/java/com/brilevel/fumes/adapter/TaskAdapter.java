/*
 * Lists tasks using TaskRecordAdapter's task row holder but with no header, so adapter positions
 * map straight to list indexes.
 */
package com.brilevel.fumes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brilevel.fumes.bean.TaskBean;

import java.util.List;

/**
 * 任务列表（无查询头），行同TaskRecordAdapter的任务行
 */
public class TaskAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's list, read directly, so the caller must call notify after changing it.
     */
    private final List<TaskBean> list;
    /**
     * 登录用户id，自己未完成的任务显示填写按钮
     */
    private final String userId;

    /**
     * userId is handed to every row holder at creation.
     */
    public TaskAdapter(List<TaskBean> list, String userId) {
        this.list = list;
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is the same TaskVH, so a single view type is enough.
        return new TaskRecordAdapter.TaskVH(parent, userId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TaskRecordAdapter.TaskVH) holder).setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size because there is no header row.
        return list.size();
    }
}
