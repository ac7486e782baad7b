/*
 * Paged, location-based list of MnBean items for one state value given at creation. Each refresh
 * or load-more first asks MapLocHelper for a location, then calls ShopHttp.mnList with the
 * coordinates and either replaces or extends mns, the list the MnAdapter was built with. A failed
 * location shows a retry toast and ends the pending refresh or load-more as failed.
 * srl.autoRefresh at the end of init3Data starts the first load through the same refresh path.
 */
package com.brilevel.fumes.ui.home.frag;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.other.PageUtils;
import cn.syritra.applib.other.ToastUtils;
import cn.syritra.map.MapLocHelper;
import cn.syritra.map.callback.LocCallback;

import com.brilevel.fumes.adapter.MnAdapter;
import com.brilevel.fumes.bean.MnBean;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import online.yyjc.yyzx.R;

public class MnListFragment extends BaseFragment {

    private static final String ARG_STATE = "ARG_STATE";

    private RecyclerView rv;
    private SmartRefreshLayout srl;

    private int state;
    private MapLocHelper loc;
    private List<MnBean> mns;
    private MnAdapter adapter;

    /**
     * state travels as a string argument and is parsed back in init3Data; for example,
     * getInstance(1) stores "1".
     */
    public static MnListFragment getInstance(int state) {
        return new MnListFragment().addArg(ARG_STATE, String.valueOf(state));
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
        // A missing argument falls back to "0"; 1 is the only state that sets the adapter's
        // boolean flag to true.
        state = Integer.parseInt(getArg(ARG_STATE, "0"));
        mns = new ArrayList<>();
        adapter = new MnAdapter(mns, state == 1);
        rv.setAdapter(adapter);
        loc = new MapLocHelper(act, true);
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Page size shared by refresh and load-more.
            private final int rows = 10;

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loc.start(new LocCallback() {
                    @Override
                    public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
                        if (isSuccess) {
                            // The next page index comes from PageUtils.next over the count already
                            // held. mnList takes longitude before latitude here.
                            ShopHttp.mnList(frag, PageUtils.next(mns.size(), rows), rows, state, longitude, latitude, new ResultDealCallback<List<MnBean>>(srl, TypeSRL.LOAD_MORD) {
                                @Override
                                public void onSuccess(List<MnBean> data) {
                                    int oldCount = mns.size();
                                    mns.addAll(data);
                                    // Only the appended range is announced, starting at the old
                                    // size: 10 held plus 10 received inserts positions 10 to 19.
                                    adapter.notifyItemRangeInserted(oldCount, data.size());
                                }
                            });
                        } else {
                            ToastUtils.show("定位失败，请重试");
                            // Ends load-more as failed so the footer does not keep spinning after
                            // the toast.
                            srl.finishLoadMore(false);
                        }
                    }
                });
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loc.start(new LocCallback() {
                    @Override
                    public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
                        if (isSuccess) {
                            // Refresh always asks for page 0.
                            ShopHttp.mnList(frag, 0, rows, state, longitude, latitude, new ResultDealCallback<List<MnBean>>(srl, TypeSRL.REFRESH) {
                                @Override
                                public void onSuccess(List<MnBean> data) {
                                    // Removal is announced with the old size, which must be read
                                    // before clear; the new items are then inserted from position
                                    // 0.
                                    adapter.notifyItemRangeRemoved(0, mns.size());
                                    mns.clear();
                                    mns.addAll(data);
                                    adapter.notifyItemRangeInserted(0, data.size());
                                }
                            });
                        } else {
                            ToastUtils.show("定位失败，请重试");
                            srl.finishRefresh(false);
                        }
                    }
                });
            }
        });
        // Triggers onRefresh, so the first page follows the same locate-then-request path as a
        // swipe.
        srl.autoRefresh();
    }

    @Override
    protected void init4Listener() {

    }

}
