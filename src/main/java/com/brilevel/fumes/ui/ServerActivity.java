/*
 * Screen for choosing which server the app talks to. The list comes from OtherHttp.serverList and
 * is shown as single-choice rows. ServerAdapter.selectBean holds the current choice and is shared
 * by every ServerVH, which draws the tick and changes the choice on tap. The previous choice is
 * restored from SPUtils under SP_KEY_SERVER. Confirming makes it the base URL, saves it back under
 * that key, and moves on to LoginActivity.
 */
package com.brilevel.fumes.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syritra.applib.adapter.BaseListAdapter;
import cn.syritra.applib.adapter.BaseViewHolder;
import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;

import com.brilevel.fumes.Constant;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.ServerBean;
import com.brilevel.fumes.http.OtherHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import online.yyjc.yyzx.R;

/**
 * 服务器地址选择界面
 */
public class ServerActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private ImageView iv_back;
    private TextView tv_ok;

    /**
     * The adapter starts with an empty list so the ListView can be bound before the request
     * returns. onNext then replaces the list contents in place.
     */
    private final ServerAdapter adapter = new ServerAdapter(new ArrayList<>());

    private String url;

    @Override
    protected void init2View() {
        String jsonServer = SPUtils.get("SP_KEY_SERVER", null);
        // Restores the last confirmed server so its row shows as selected. onClick treats a null
        // selection as nothing chosen.
        adapter.selectBean = JsonUtils.toBean(jsonServer, ServerBean.class);

        lv.setAdapter(adapter);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        OtherHttp.serverList(act, new ResultCallback<List<ServerBean>>() {

            @Override
            public void onNext(Result<List<ServerBean>> result) {
                // dealResult decides whether the response can be used. When it returns false, the
                // current list is left as it is.
                if (!dealResult(act, result)) {
                    return;
                }
                adapter.getListData().clear();
                adapter.getListData().addAll(result.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart(Object tag, Map<String, String> params, final String url) {
                // The loading dialog is shown here and dismissed in onFinish.
                act.showLoadingDialog();
                super.onStart(tag, params, url);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                act.dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_ok) {
            if (adapter.selectBean == null) {
                ToastUtils.show("您未选择归属地市");
                return;
            }
            // Each failed check returns with its own toast and leaves the saved choice and base
            // URL unchanged.
            if (TextUtils.isEmpty(adapter.selectBean.getUrl())) {
                ToastUtils.show("该地市缺少网络地址");
                return;
            }
            LogUtils.d(TAG, "BASE_URL:" + adapter.selectBean.getIp());
            //保存地址
            Constant.setBaseUrl(adapter.selectBean);
            //保存本地
            SPUtils.save("SP_KEY_SERVER", JsonUtils.toJson(adapter.selectBean));
            //跳转下一界面
            jumpToActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.act_server;
    }

    /**
     * 控件行
     */
    public static class ServerVH extends BaseViewHolder<ServerBean> implements View.OnClickListener {

        private TextView tv;
        private ImageView iv_select;

        private ServerBean bean;

        private final ServerAdapter adapter;

        public ServerVH(ServerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void init2View(View convertView) {
        }

        @Override
        protected void init3Listener() {
            itemView.setOnClickListener(this);
        }

        @Override
        protected void init4Data(List<ServerBean> listData, int position) {
            bean = listData.get(position);
            tv.setText(bean.getName());

            String selectIp = adapter.selectBean == null ? null : adapter.selectBean.getIp();
            // Rows are matched to the choice by IP, not by object identity, because the restored
            // selection is a separate object decoded from JSON. An empty IP never matches.
            boolean isSelect = !TextUtils.isEmpty(selectIp) && selectIp.equals(bean.getIp());
            iv_select.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Replacing the shared selection and refreshing the whole list clears the tick on the
            // row chosen before.
            if (v == itemView) {
                //单选列表
                adapter.selectBean = bean;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected int init1LayoutId() {
            return R.layout.item_server;
        }
    }

    public static class ServerAdapter extends BaseListAdapter<ServerBean> {

        public ServerBean selectBean;

        public ServerAdapter(List<ServerBean> listData) {
            super(listData);
        }

        @Override
        protected BaseViewHolder<ServerBean> createViewHolder(int viewType) {
            // Each holder gets this adapter so it can read and set selectBean.
            return new ServerVH(this);
        }
    }
}
