/*
 * Receives the granted and denied permissions from one permission request.
 */
package cn.syritra.applib.permission.callback;

/**
 * 权限申请结果
 */
public interface PermCallBack {
    void onResult(String[] grantedPerms, String[] deniedPerms);
}
