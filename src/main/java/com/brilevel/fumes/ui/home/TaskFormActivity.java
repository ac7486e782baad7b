/*
 * Collects the outcome of one task. A text result is required, and up to five photos may be added
 * from BNPhotoPopLayout. Photos are uploaded first and their URLs go into the report with the
 * result and task id. Success sets RESULT_OK and closes the screen.
 */
package com.brilevel.fumes.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.ToastUtils;

import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.TaskHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.ui.view.BNPhotoPopLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 填写任务结果：处理结果 + 照片（最多5张），提交成功后返回RESULT_OK
 */
public class TaskFormActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_shop;
    private TextView tv_remark;
    private EditText et_result;
    private BNPhotoPopLayout bpl;
    private TextView tv_ok;

    /**
     * Parsed in init3Data. It supplies the shop name and description shown, and the task id sent
     * with the report.
     */
    private TaskBean task;

    @Override
    protected int init1LayoutId() {
        return R.layout.act_task_form;
    }

    @Override
    protected void init2View() {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        // Extra 0 is the task as JSON, see TaskRecordAdapter.TaskVH.
        task = JsonUtils.toBean(getDataFromIntent(0), TaskBean.class);
        tv_shop.setText(task.getShopName());
        tv_remark.setText(task.getDescribe());
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_ok) {
            final String result = et_result.getText().toString().trim();
            // An empty or whitespace-only result stops here, before any upload starts.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.show("请填写处理结果");
                return;
            }
            List<File> files = bpl.getFileList();
            // With no photos the upload step is skipped and an empty URL list is sent.
            if (files.isEmpty()) {
                sendReport(result, new ArrayList<String>());
            } else {
                // The photos are uploaded first; their URLs go into the report.
                HomeHttp.upload(act, files, new ResultDealCallback<List<String>>(act, true) {
                    @Override
                    public void onSuccess(List<String> urls) {
                        sendReport(result, urls);
                    }
                });
            }
        } else if (v == iv_back) {
            finish();
        }
    }

    private void sendReport(String result, List<String> urls) {
        // The report takes exactly five image slots. Unused slots stay null and URLs past the
        // fifth are dropped. For example, 2 URLs fill img[0] and img[1] and leave img[2..4] null.
        String[] img = new String[5];
        for (int i = 0; i < img.length && i < urls.size(); i++) img[i] = urls.get(i);
        TaskHttp.taskReport(act, img[0], img[1], img[2], img[3], img[4], task.getTaskId(), result,
                new ResultDealCallback<String>(act, true) {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show("提交成功");
                        // TaskRecordActivity refreshes its list only when it sees request code 101
                        // with RESULT_OK.
                        act.setResult(RESULT_OK);
                        act.finish();
                    }
                });
    }
}
