/*
 * Static helpers for permission requests. with() finds or attaches the per-activity
 * PermLifeFragment that requests run through, filterForDeniedPerms keeps the permissions not yet
 * granted, and fromGroups flattens permission groups into one array.
 */
package cn.syritra.applib.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PermTool {
    public static final String TAG = PermTool.class.getSimpleName();
    public static final String FRAG_TAG_FRAG = TAG;

    private PermTool() {
    }

    public static PermLifeFragment with(BaseActivity act) {
        // The fragment is found by a fixed tag, so each activity reuses one instance across calls.
        Fragment support = act.getSupportFragmentManager().findFragmentByTag(FRAG_TAG_FRAG);
        if (support instanceof PermLifeFragment) {
            return (PermLifeFragment) support;
        }
        PermLifeFragment frag = new PermLifeFragment();
        FragmentTransaction trans = act.getSupportFragmentManager().beginTransaction().add(frag, FRAG_TAG_FRAG);
        try {
            // Committing now attaches the fragment before it is returned. If that throws, the tag
            // is checked again, and if the fragment is still absent the same transaction is
            // committed asynchronously, so the returned fragment may attach later.
            trans.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.w(TAG, "with()-commitNow发生异常：", e);
            support = act.getSupportFragmentManager().findFragmentByTag(FRAG_TAG_FRAG);
            if (support instanceof PermLifeFragment) {
                LogUtils.d(TAG, "with()-catch->✔检测到重复frag");
                frag = (PermLifeFragment) support;
            } else {
                LogUtils.d(TAG, "with()-catch->未检测到重复frag，执行commit");
                trans.commitAllowingStateLoss();
            }
        }
        return frag;
    }

    public static String[] filterForDeniedPerms(Context ctx, String[] perms) {
        List<String> list = new ArrayList<>();
        for (String perm : perms) {
            LogUtils.d(TAG, "判断是否需要申请权限：" + perm);
            // The result keeps the input order; an empty input gives an empty array.
            if (ActivityCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                list.add(perm);
            }
        }
        LogUtils.d(TAG, "应申请的权限：" + list);
        return list.toArray(new String[]{});
    }

    public static String[] fromGroups(String[]... group) {
        // A single group is returned itself, without copying. Otherwise null and empty groups are
        // skipped, so {a, b}, null, {c} gives a length of 3 and copies to {a, b, c}; duplicates
        // are kept.
        if (group.length == 1) {
            return group[0];
        }
        int length = 0;
        for (String[] arr : group) {
            length += arr == null ? 0 : arr.length;
        }
        String[] result = new String[length];
        int pos = 0;
        for (String[] arr : group) {
            int size = arr == null ? 0 : arr.length;
            if (size == 0) {
                continue;
            }
            System.arraycopy(arr, 0, result, pos, size);
            pos += size;
        }
        return result;
    }

}
