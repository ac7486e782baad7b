/*
 * A BaseFragment with no layout that requests permissions and routes each result to the
 * PermCallBack stored under its request code in reqCalls. request gives this fragment, the
 * permission groups and that shared map to a new PermRequest. onRequestPermissionsResult looks up
 * the callback and splits the answer into granted and denied lists.
 */
package cn.syritra.applib.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.permission.callback.PermCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的Fragment，发起权限申请并把结果交给按请求码保存的回调
 */
public class PermLifeFragment extends BaseFragment {
    private final SparseArray<PermCallBack> reqCalls = new SparseArray<>();

    public PermRequest request(String[]... groups) {
        return new PermRequest(this, groups, reqCalls);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermCallBack call = reqCalls.get(requestCode);
        // 空数组：申请被中断，按取消处理，不回调
        if (call == null || permissions.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays. For example, granted storage with
        // denied location gives a granted list with storage and a denied list with location.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        call.onResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    @Override
    protected int init1LayoutId() {
        return 0;
    }

    @Override
    protected void init2View(View contentView) {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
    }

    @Override
    protected void init4Listener() {
    }
}
