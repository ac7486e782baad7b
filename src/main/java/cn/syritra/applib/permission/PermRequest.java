/*
 * Holds one pending permission request: a fragment to request through, the permissions flattened
 * from groups, and the callback map passed in. callback() answers at once when every permission is
 * already granted. Otherwise it stores the callback under its request code and asks the fragment
 * to request the permissions.
 */
package cn.syritra.applib.permission;

import android.util.SparseArray;

import cn.syritra.applib.AppLib;
import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.app.FragListener;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.permission.callback.PermCallBack;

import java.util.Arrays;

public class PermRequest {
    private static final String TAG = PermTool.TAG;

    private BaseFragment frag;
    private String[] perms;
    private SparseArray<PermCallBack> reqCalls;

    public PermRequest(BaseFragment frag, String[][] groups, SparseArray<PermCallBack> reqCalls) {
        this.frag = frag;
        this.perms = PermTool.fromGroups(groups);
        this.reqCalls = reqCalls;
    }

    public void callback(final int requestCode, PermCallBack call) {
        LogUtils.d(TAG, "申请权限：" + Arrays.toString(perms));
        String[] deniedPerms = PermTool.filterForDeniedPerms(AppLib.getApp(), perms);
        // With nothing denied, onResult runs synchronously with an empty denied array and no
        // callback is stored.
        if (deniedPerms.length == 0) {
            call.onResult(perms, deniedPerms);
        } else {
            // Replaces any callback stored earlier under the same code.
            reqCalls.put(requestCode, call);
            try {
                // Requests the full list, including permissions already granted, not only the
                // denied ones.
                frag.requestPermissions(perms, requestCode);
            } catch (IllegalStateException e) {
                // Fragment not ready yet: request on fragment state 3, stop listening on state 8
                frag.addListener(new FragListener() {
                    @Override
                    public void onFragStatChange(BaseFragment frag, int stat, Object arg) {
                        if (stat == 3) {
                            frag.requestPermissions(perms, requestCode);
                        } else if (stat == 8) {
                            frag.removeListener(this);
                        }
                    }
                });
            }
        }
    }

    public BaseFragment getFragment() {
        return frag;
    }
}
