/*
 * Dialog that explains which permissions were denied and offers to ignore them, open the app's
 * settings page, or retry. The show() overloads store the activity and message, and the longer one
 * also stores the denied permissions, request code and callback, before showing the dialog.
 * onCreateDialog reads those fields to build an AlertDialog, and onClick acts on them.
 */
package cn.syritra.applib.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.app.BaseDialog;
import cn.syritra.applib.other.IntentUtils;
import cn.syritra.applib.permission.callback.PermCallBack;
import cn.syritra.applib.permission.callback.PermSimpleCallBack;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermAlertDialog extends BaseDialog implements DialogInterface.OnClickListener {

    private String[] denied;
    private int requestCode;
    private BaseActivity act;
    private PermCallBack callBack;

    private CharSequence msg;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setWinTran(false);
        // A non-empty msg replaces the default text built from the denied permissions.
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setCancelable(false)
                .setNegativeButton("忽略", this)
                .setPositiveButton("手动开启", this)
                .setMessage(TextUtils.isEmpty(msg) ? ("正在申请必要的权限：" + getDeniedPerms(denied) + "\n拒绝权限可能会导致APP运行异常。") : msg);
        // The retry button appears only when there are permissions to request again and a callback
        // to report to. The short show() leaves both null on a new instance.
        if (denied != null && callBack != null) {
            builder.setNeutralButton("重试", this);
        }
        return builder.create();
    }

    @Override
    protected int init1LayoutId() {
        return 0;
    }

    @Override
    protected void init2View(View view) {
        setCancelable(false);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {

    }

    @Override
    protected void init4Listener() {

    }

    /**
     * Maps each permission to a storage or location label and ignores all others. The set drops
     * repeats, so three storage permissions give one label, printed in brackets by Set.toString;
     * null or empty input gives "".
     */
    private String getDeniedPerms(String[] denied) {
        if (denied == null || denied.length == 0) {
            return "";
        }
        Set<String> name = new HashSet<>();
        for (String perm : denied) {
            if (isContains(PermGroup.GROUP_STORAGE, perm)) {
                name.add("文件存储");
            } else if (isContains(PermGroup.GROUP_LOCATION, perm)) {
                name.add("定位");
            }
        }
        return name.toString();
    }


    private boolean isContains(String[] group, String perm) {
        return Arrays.asList(group).contains(perm);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                IntentUtils.openSettingOfAPP(act);
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                if (denied != null && callBack != null) {
                    // Retries through a new PermTool request with the same permissions, code and
                    // callback, so the outcome arrives through the same callback again.
                    PermTool.with(act).request(new String[][]{denied}).callback(requestCode, callBack);
                }
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                break;
        }
    }

    public void show(BaseActivity act, CharSequence msg, String[] denied, int requestCode, PermSimpleCallBack callBack) {
        this.act = act;
        this.msg = msg;
        this.denied = denied;
        this.requestCode = requestCode;
        this.callBack = callBack;
        super.show(act);
    }

    public void show(BaseActivity act, CharSequence msg) {
        this.act = act;
        this.msg = msg;
        super.show(act);
    }
}
