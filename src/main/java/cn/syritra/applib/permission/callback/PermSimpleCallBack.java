/*
 * PermCallBack that shows PermAlertDialog when any permission is denied, passing its own request
 * code and itself so a retry reports back here. It then reduces the result to all-granted or not.
 */
package cn.syritra.applib.permission.callback;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.permission.PermAlertDialog;

/**
 * 有权限被拒绝时弹出{@link PermAlertDialog}(可重试，重试沿用请求码与本回调)，然后报告是否全部授权
 */
public abstract class PermSimpleCallBack implements PermCallBack {
    private final BaseActivity act;
    private final int requestCode;

    public PermSimpleCallBack(BaseActivity act, int requestCode) {
        this.act = act;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(String[] grantedPerms, String[] deniedPerms) {
        if (deniedPerms.length > 0) {
            new PermAlertDialog().show(act, null, deniedPerms, requestCode, this);
        }
        // This is reported right away, even while the dialog is open, so a retry can trigger a
        // second report.
        onResult(deniedPerms.length == 0);
    }

    protected abstract void onResult(boolean isAllGranted);
}
