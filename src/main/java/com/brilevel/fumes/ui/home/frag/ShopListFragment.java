/*
 * Paged shop list for one state value, driven by location. Each swipe refresh or load-more waits
 * for a MapLocHelper location, then requests ShopInfo rows from ShopHttp.shops and replaces or
 * appends to shops, the list handed to ShopAdapter. If the location fails, the user gets a retry
 * toast and the pending action is finished as failed. The first page is requested by
 * srl.autoRefresh at the end of init3Data.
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

import com.brilevel.fumes.adapter.ShopAdapter;
import com.brilevel.fumes.bean.ShopInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.http.callback.TypeSRL;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import online.yyjc.yyzx.R;

public class ShopListFragment extends BaseFragment {

    private static final String ARG_STATE = "ARG_STATE";

    private RecyclerView rv;
    private SmartRefreshLayout srl;

    private int state;
    private MapLocHelper loc;
    private List<ShopInfo> shops;
    private ShopAdapter adapter;

    /**
     * The state number is stored as a string argument; getInstance(2) stores "2", which init3Data
     * parses back.
     */
    public static ShopListFragment getInstance(int state) {
        return new ShopListFragment().addArg(ARG_STATE, String.valueOf(state));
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
        // Without the argument, state defaults to 0.
        state = Integer.parseInt(getArg(ARG_STATE, "0"));
        shops = new ArrayList<>();
        adapter = new ShopAdapter(shops);
        rv.setAdapter(adapter);
        loc = new MapLocHelper(act, true);
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Ten rows per request for both refresh and paging.
            private final int rows = 10;

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loc.start(new LocCallback() {
                    @Override
                    public void onGetLocation(boolean isSuccess, double latitude, double longitude, String address) {
                        if (isSuccess) {
                            // The page number is derived by PageUtils.next from how many shops are
                            // already loaded. Unlike mnList, this call passes latitude before
                            // longitude.
                            ShopHttp.shops(frag, PageUtils.next(shops.size(), rows), rows, state, latitude, longitude, new ResultDealCallback<List<ShopInfo>>(srl, TypeSRL.LOAD_MORD) {
                                @Override
                                public void onSuccess(List<ShopInfo> data) {
                                    int oldCount = shops.size();
                                    shops.addAll(data);
                                    // Only the new tail is announced: 20 held plus 7 received
                                    // inserts positions 20 to 26.
                                    adapter.notifyItemRangeInserted(oldCount, data.size());
                                }
                            });
                        } else {
                            ToastUtils.show("定位失败，请重试");
                            // Finishing as failed stops the load-more indicator, since no request
                            // was sent.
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
                            // A refresh restarts at page 0 and discards what was loaded before.
                            ShopHttp.shops(frag, 0, rows, state, latitude, longitude, new ResultDealCallback<List<ShopInfo>>(srl, TypeSRL.REFRESH) {
                                @Override
                                public void onSuccess(List<ShopInfo> data) {
                                    // The old size is used for the removal notice before the list
                                    // is cleared, which keeps the adapter's count in step with
                                    // shops.
                                    adapter.notifyItemRangeRemoved(0, shops.size());
                                    shops.clear();
                                    shops.addAll(data);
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
        // Starts the initial load through onRefresh.
        srl.autoRefresh();
    }

    @Override
    protected void init4Listener() {

    }

}
