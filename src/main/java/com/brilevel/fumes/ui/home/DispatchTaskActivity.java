/*
 * Assigns a patrol task by choosing a shop, a patrol person and an optional remark, then sending
 * newTask and closing on success. The shop is fixed when startJump passes an id; otherwise both
 * shop and person are picked from lists fetched from the server on each tap. Picked ids live as
 * view tags, so the tags alone decide whether tv_ok may send.
 */
package com.brilevel.fumes.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.ToastUtils;

import com.brilevel.fumes.bean.ShopPopInfo;
import com.brilevel.fumes.bean.XCInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.TaskHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;

import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 下达任务：选商户（或由商户详情带入）、选巡查人员、填备注
 */
public class DispatchTaskActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_shop;
    private TextView tv_xc;
    private EditText et_remark;
    private TextView tv_ok;

    /**
     * @param shopId   商户id，为null时在本页选择
     * @param shopName 商户名称
     */
    public static void startJump(BaseActivity act, String shopId, String shopName) {
        // Extra 0 is the shop id and extra 1 the name; init3Data reads them in that order.
        act.jumpToActivity(DispatchTaskActivity.class, shopId, shopName);
    }

    @Override
    protected int init1LayoutId() {
        return R.layout.act_dispatch_task;
    }

    @Override
    protected void init2View() {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        // The picked ids are kept as the tags of tv_shop and tv_xc.
        tv_shop.setTag(getDataFromIntent(0));
        tv_shop.setText(getDataFromIntent(1));
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
        // A given shop is fixed.
        if (tv_shop.getTag() == null) tv_shop.setOnClickListener(this);
        tv_xc.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_shop) {
            // The ids and names arrays are filled in the same order, so the index the dialog
            // reports maps straight to the matching id.
            TaskHttp.shops(act, new ResultDealCallback<List<ShopPopInfo>>(act, true) {
                @Override
                public void onSuccess(List<ShopPopInfo> data) {
                    String[] ids = new String[data.size()], names = new String[data.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = data.get(i).getId();
                        names[i] = data.get(i).getShopName();
                    }
                    pick(tv_shop, ids, names);
                }
            });
        } else if (v == tv_xc) {
            // Builds the patrol-person picker the same way as the shop picker, using the person's
            // id and name.
            ShopHttp.xcList(act, new ResultDealCallback<List<XCInfo>>(act, true) {
                @Override
                public void onSuccess(List<XCInfo> data) {
                    String[] ids = new String[data.size()], names = new String[data.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = data.get(i).getId();
                        names[i] = data.get(i).getName();
                    }
                    pick(tv_xc, ids, names);
                }
            });
        } else if (v == tv_ok) {
            // Shop is checked before patrol person, so with neither picked only the shop message
            // shows. The remark may be empty after trimming.
            if (tv_shop.getTag() == null) {
                ToastUtils.show("请选择商户");
            } else if (tv_xc.getTag() == null) {
                ToastUtils.show("请选择巡查人员");
            } else {
                ShopHttp.newTask(act, (String) tv_shop.getTag(), (String) tv_xc.getTag(), et_remark.getText().toString().trim(),
                        new ResultDealCallback<String>(act, true) {
                            @Override
                            public void onSuccess(String data) {
                                ToastUtils.show("任务已下达");
                                // Only the success path closes the screen.
                                act.finish();
                            }
                        });
            }
        } else if (v == iv_back) {
            finish();
        }
    }

    /**
     * 弹出列表选择，选中项显示在tv上，id存为tv的tag
     */
    private void pick(final TextView tv, final String[] ids, final String[] names) {
        // which is the tapped position, used in both arrays. Picking again overwrites the earlier
        // tag and text.
        new AlertDialog.Builder(act).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setTag(ids[which]);
                tv.setText(names[which]);
            }
        }).show();
    }
}
