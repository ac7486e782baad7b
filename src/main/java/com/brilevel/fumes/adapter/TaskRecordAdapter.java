/*
 * Shows the task records of one shop as a list, with one search header row above them where the
 * user picks a start and end day and an hour and minute. Adapter position 0 is always the header,
 * and each later position p binds list element p-1. The header holder shares this adapter's list.
 * When its search view is clicked, it copies the picker values into a TaskHolder and requests the
 * first page of ten tasks, passing that list and this adapter to the callback. Each task row
 * colors its status, formats its times, and shows either a form button or a photo button depending
 * on whether the task is finished and who it belongs to.
 */
package com.brilevel.fumes.adapter;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;
import cn.syritra.applib.other.ViewUtils;

import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallbackList;
import com.brilevel.fumes.http.callback.TypeSRL;
import com.brilevel.fumes.ui.PhotoActivity;
import com.brilevel.fumes.ui.home.TaskFormActivity;
import com.brilevel.fumes.ui.view.pop.DatePickerPop;
import com.brilevel.fumes.ui.view.pop.TimeHMPickerPop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import online.yyjc.yyzx.R;

public class TaskRecordAdapter extends RecyclerView.Adapter {
    /**
     * View type ids; getItemViewType returns the header type for position 0 and the content type
     * for every other position.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CONTENT = 1;
    /**
     * The header holder receives this same list instance, so the search callback works on the list
     * this adapter renders.
     */
    private List<TaskBean> list;
    private String shopId;
    /**
     * Assigned when RecyclerView creates the position-0 holder and null until then, which is why
     * getTaskHolder can return null.
     */
    private TaskHeaderVH headerVH;
    /**
     * Id of the signed-in user, or null when the stored user record could not be read; each task
     * row compares it with the task's user id.
     */
    private final String userId;

    public TaskRecordAdapter(List<TaskBean> list, String shopId) {
        this.list = list;
        this.shopId = shopId;
        String uId = null;
        try {
            // Parses the JSON stored under "SP_KEY_USER" as UserInfo; if a null along the way is
            // dereferenced, the NullPointerException is caught below and uId stays null.
            uId = JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class).getId();
        } catch (NullPointerException e) {
            // Shows a toast asking the user to log in again, then continues with a null userId,
            // which hides the form button on every unfinished task.
            ToastUtils.show("登录信息有误，请重新登录");
        }
        this.userId = uId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // Keeps the latest header holder so getTaskHolder can read its picker values.
                headerVH = new TaskHeaderVH(this, parent, list, shopId);
                return headerVH;
            case VIEW_TYPE_CONTENT:
                return new TaskVH(parent, userId);
            default:
                throw new IllegalStateException("TaskRecordAdapter无对应ViewType：" + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header wires its views in its constructor and has nothing to bind per position.
        if (holder instanceof TaskHeaderVH) return;
        // Shifted by one for the header; for example, position 3 shows list element 2.
        if (holder instanceof TaskVH) {
            ((TaskVH) holder).setData(list.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still shows the search header.
        return list.size() + 1;
    }

    /**
     * Returns the current picker selection, or null if the header holder has not been created yet.
     */
    public TaskHolder getTaskHolder() {
        return headerVH == null ? null : headerVH.getTaskHolder();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    static class TaskVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Colors resolved once per holder: green for finished tasks and red for unfinished ones.
         */
        private final int green, red;
        /**
         * Assigned by ViewUtils.findViewIdToViews in the constructor, which must run before
         * tv_form and tv_photo get their listeners.
         */
        private TextView tv_type, tv_id, tv_name, tv_remark, tv_dispatch, tv_start, tv_result, tv_end, tv_form, tv_photo;
        private final BaseActivity act;
        /**
         * Each holder has its own formatter, which renders times as year/month/day
         * hour:minute:second.
         */
        private final SimpleDateFormat df;
        /**
         * The task last bound to this holder; onClick acts on whichever task the recycled holder
         * currently shows.
         */
        private TaskBean task;
        private final String userId;

        public TaskVH(ViewGroup parent, String userId) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_record, parent, false));
            this.userId = userId;
            ViewUtils.findViewIdToViews(this, itemView);
            act = ViewUtils.getAct(itemView);
            green = ContextCompat.getColor(parent.getContext(), R.color.font_green);
            red = ContextCompat.getColor(parent.getContext(), R.color.font_red);
            df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            tv_form.setOnClickListener(this);
            tv_photo.setOnClickListener(this);
        }

        public void setData(TaskBean task) {
            this.task = task;

            tv_type.setTextColor(task.isFinish() ? green : red);
            tv_type.setText(task.getFinishStr());
            tv_id.setText(task.getTaskId());
            tv_name.setText(task.getExecutor());
            tv_remark.setText(task.getDescribe());
            tv_dispatch.setText(task.getpUserName());
            // createTime and endTime are passed to Date(long), so they are read as epoch
            // milliseconds.
            tv_start.setText(df.format(new Date(task.getCreateTime())));
            // Unfinished tasks show "--" for both the result and the end time.
            tv_result.setText(task.isFinish() ? task.getResult() : "--");
            tv_end.setText(task.isFinish() ? df.format(new Date(task.getEndTime())) : "--");
            // Finished tasks show only the photo button. Unfinished tasks show the form button
            // only when the stored userId equals the task's userId, and a null userId always hides
            // it.
            if (task.isFinish()) {
                tv_form.setVisibility(View.GONE);
                tv_photo.setVisibility(View.VISIBLE);
            } else {
                tv_form.setVisibility(userId != null && userId.equals(task.getUserId()) ? View.VISIBLE : View.GONE);
                tv_photo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == tv_form) {
                // Opens the task form with request code 101 and passes the bound task serialized
                // as JSON.
                act.jumpToActivityForResult(TaskFormActivity.class, 101, JsonUtils.toJson(task));
            } else {
                // Any click other than tv_form comes from tv_photo; opens the photo screen at
                // index 0 with the task's five image fields.
                PhotoActivity.startJump(act, 0, task.getImg(), task.getImg2(), task.getImg3(), task.getImg4(), task.getImg5());
            }
        }
    }

    static class TaskHeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_day_start, tv_day_end, tv_start, tv_end, tv_search;
        private final DatePickerPop popDayStart;
        private final DatePickerPop popDayEnd;
        private final TimeHMPickerPop popStart;
        private final TimeHMPickerPop popEnd;
        /**
         * The owning adapter and its shared list, handed to the search callback so results land in
         * the rows shown.
         */
        private final RecyclerView.Adapter adapter;
        private final List<TaskBean> list;
        private final BaseActivity act;
        private final String shopId;
        /**
         * A single reused instance; each getTaskHolder call overwrites all four of its fields.
         */
        private final TaskHolder taskHolder;

        public TaskHeaderVH(RecyclerView.Adapter adapter, ViewGroup parent, List<TaskBean> list, String shopId) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_time_search, parent, false));
            this.adapter = adapter;
            this.list = list;
            this.shopId = shopId;
            ViewUtils.findViewIdToViews(this, itemView);
            act = ViewUtils.getAct(itemView);
            popDayStart = new DatePickerPop(act);
            // Each picker is bound to the text view it fills, and each is read back in
            // getTaskHolder.
            popDayStart.bindTextView(tv_day_start);
            popDayEnd = new DatePickerPop(act);
            popDayEnd.bindTextView(tv_day_end);
            popStart = new TimeHMPickerPop(act, false);
            popStart.bindTextView(tv_start);
            popEnd = new TimeHMPickerPop(act, true);
            popEnd.bindTextView(tv_end);
            tv_search.setOnClickListener(this);
            taskHolder = new TaskHolder();
            // 进入时自动查询一次
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_search != null) tv_search.performClick();
                }
            }, 300);
        }

        @Override
        public void onClick(View view) {
            if (view == tv_search) {
                final TaskHolder taskHolder = getTaskHolder();
                if (taskHolder == null) {
                    ToastUtils.show("请先选择数据");
                    return;
                }
                // Requests page 0 with 10 rows in REFRESH mode; a bound whose day or time is unset
                // arrives as null from TaskHolder.
                ShopHttp.tasks(act, 0, 10, taskHolder.getStartStr(), taskHolder.getEndStr(), shopId,
                        new ResultDealCallbackList<TaskBean>(act, true) {
                        }.set(list, adapter).set(TypeSRL.REFRESH));
            }
        }

        public void notifyHeaderChange() {
        }

        private TaskHolder getTaskHolder() {
            // Snapshots the pickers; TaskHolder reads day arrays as [year, month, day] and time
            // arrays as [hour, minute].
            taskHolder.dayStart = popDayStart.getDate();
            taskHolder.dayEnd = popDayEnd.getDate();
            taskHolder.timeStart = popStart.getTimeHM();
            taskHolder.timeEnd = popEnd.getTimeHM();
            return taskHolder;
        }
    }

    /**
     * Holds the picked day and time arrays and turns each pair into a "yyyy-MM-dd HH:mm" string
     * for the task query.
     */
    public static class TaskHolder {
        private int[] dayStart, dayEnd;
        private int[] timeStart, timeEnd;

        public String getStartStr() {
            if (dayStart == null || timeStart == null) return null;
            // Zero-pads every field, so month 3 and hour 8 come out as "03" and "08"; a missing
            // day or time array makes the method return null instead.
            return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                    dayStart[0], dayStart[1], dayStart[2],
                    timeStart[0], timeStart[1]);
        }

        public String getEndStr() {
            // Same format as getStartStr, built from the end day and end time.
            if (dayEnd == null || timeEnd == null) return null;
            return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                    dayEnd[0], dayEnd[1], dayEnd[2],
                    timeEnd[0], timeEnd[1]);
        }
    }
}
