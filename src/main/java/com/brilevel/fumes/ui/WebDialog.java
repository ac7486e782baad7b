/*
 * Dialog that shows a web page with a title and two buttons; by default the page is the privacy
 * agreement URL from Constant. Callers can replace the page and title through the ARG_URL and
 * ARG_TITLE arguments. Refusing closes every activity through act.finishAll. Agreeing saves the
 * app version name under SP_AGREE_DIALOG and dismisses the dialog.
 */
package com.brilevel.fumes.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.syritra.applib.AppLib;
import cn.syritra.applib.app.BaseDialog;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.WebUtils;

import com.brilevel.fumes.Constant;

import online.yyjc.yyzx.R;

/**
 * 网页对话框
 */
public class WebDialog extends BaseDialog implements View.OnClickListener {

    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_TITLE = "ARG_TITLE";

    private WebView wv;
    private TextView tv_title;
    private TextView tv_no;
    private TextView tv_ok;

    @Override
    protected int init1LayoutId() {
        return R.layout.dialog_web;
    }

    @Override
    protected void init2View(View root) {
        // Not cancelable, so the user has to choose one of the two buttons.
        setCancelable(false);

        ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();
        // Fixes the web view height at half the screen height.
        layoutParams.height = DpUtils.with(act).getScreenHeight() / 2;
        wv.setLayoutParams(layoutParams);

        WebUtils.initWebView(wv);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        tv_title.setText(getArg(ARG_TITLE, "隐私协议"));
        String url = getArg(ARG_URL, Constant.getUrlAgreePrivacy());
        wv.loadUrl(url);
    }

    @Override
    protected void init4Listener() {
        tv_no.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_no) {
            act.finishAll();
        } else if (v == tv_ok) {
            SPUtils.save("SP_AGREE_DIALOG", AppLib.getVersionName());
            dismiss();
        }
    }

}
