/*
 * Base screen for paged lists of text rows. The subclass supplies a title, a load request and row
 * text, while the base owns the list, a TextAdapter over it and the refresh layout. Opening the
 * screen, pull-to-refresh and the search button all lead to page 0, and load-more asks for the
 * page after the current count. The subclass must pass each successful page to onPage with the
 * same TypeSRL it loaded with. When hasTimeRange is true, four pickers supply optional start and
 * end times for the query.
 */
package com.brilevel.fumes.ui.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.PageUtils;

import com.brilevel.fumes.adapter.TextAdapter;
import com.brilevel.fumes.http.callback.TypeSRL;
import com.brilevel.fumes.ui.view.pop.DatePickerPop;
import com.brilevel.fumes.ui.view.pop.TimeHMPickerPop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import online.yyjc.yyzx.R;

/**
 * 分页列表页面：下拉刷新、上拉加载更多，可带时间段查询；每条数据一行文字
 */
public abstract class BaseListActivity<T> extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private View v_time;
    private TextView tv_day_start, tv_day_end, tv_start, tv_end, tv_search;
    protected SmartRefreshLayout srl;
    private RecyclerView rv;

    /**
     * Page size; the next page number is derived from the loaded count and this value.
     */
    protected final int rows = 10;
    /**
     * One list shared with the adapter, and only onPage changes it.
     */
    private final List<T> list = new ArrayList<>();
    private TextAdapter<T> adapter;
    private DatePickerPop popDayStart, popDayEnd;
    private TimeHMPickerPop popStart, popEnd;

    /**
     * 标题
     */
    protected abstract String getTitleText();

    /**
     * 请求第page页，成功后交给{@link #onPage}
     */
    protected abstract void load(int page, TypeSRL type);

    /**
     * 一行显示的文字
     */
    protected abstract CharSequence getRowText(T item);

    /**
     * 是否显示时间段查询
     */
    protected boolean hasTimeRange() {
        return false;
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.act_rv_list;
    }

    @Override
    protected void init2View() {
        tv_title.setText(getTitleText());
        // The anonymous TextAdapter forwards row text to getRowText, so subclasses need no adapter
        // of their own.
        adapter = new TextAdapter<T>(list) {
            @Override
            protected CharSequence getText(T item) {
                return getRowText(item);
            }
        };
        rv.setAdapter(adapter);
        // The pickers exist only when hasTimeRange is true, and getStartStr and getEndStr read
        // them, so call those only in that case.
        if (hasTimeRange()) {
            v_time.setVisibility(View.VISIBLE);
            popDayStart = new DatePickerPop(act);
            popDayStart.bindTextView(tv_day_start);
            popDayEnd = new DatePickerPop(act);
            popDayEnd.bindTextView(tv_day_end);
            popStart = new TimeHMPickerPop(act, false);
            popStart.bindTextView(tv_start);
            popEnd = new TimeHMPickerPop(act, true);
            popEnd.bindTextView(tv_end);
        }
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // PageUtils gets the number of items already loaded and the page size, and returns
                // the page to request.
                load(PageUtils.next(list.size(), rows), TypeSRL.LOAD_MORD);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(0, TypeSRL.REFRESH);
            }
        });
        // autoRefresh shows the header and fires onRefresh, so the first page loads when the
        // screen opens.
        srl.autoRefresh();
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Search re-runs refresh so the current time range applies from page 0.
        if (v == iv_back) finish();
        else if (v == tv_search) srl.autoRefresh();
    }

    /**
     * 刷新时替换列表，加载更多时追加
     */
    protected void onPage(TypeSRL type, List<T> data) {
        if (type == TypeSRL.REFRESH) {
            // Removal is notified using the old size before the list is cleared, and then the new
            // page is inserted from 0, which keeps the adapter in step; for example, 20 rows are
            // removed and 10 are inserted at 0.
            adapter.notifyItemRangeRemoved(0, list.size());
            list.clear();
        }
        // For load-more, oldCount is where the page starts: with 10 loaded and 10 new, the insert
        // is at 10. An empty page inserts nothing.
        int oldCount = list.size();
        list.addAll(data);
        adapter.notifyItemRangeInserted(oldCount, data.size());
    }

    /**
     * 开始时间"yyyy-MM-dd HH:mm"，日期和时间都选过才有，否则null
     */
    protected String getStartStr() {
        return format(popDayStart.getDate(), popStart.getTimeHM());
    }

    /**
     * Works like getStartStr, but for the end date and time.
     */
    protected String getEndStr() {
        return format(popDayEnd.getDate(), popEnd.getTimeHM());
    }

    /**
     * day holds year, month and day, and hm holds hour and minute, each printed as given and
     * zero-padded. For example, month 3, day 5, hour 9 and minute 7 give -03-05 09:07 after the
     * year, and null comes back unless both were picked.
     */
    private static String format(int[] day, int[] hm) {
        if (day == null || hm == null) return null;
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", day[0], day[1], day[2], hm[0], hm[1]);
    }
}
