/*
 * Drives PermTool and PermSimpleCallBack under Robolectric through a partly denied request, the
 * explanation dialog and a retry. answer feeds each reply by dispatching the result intent that
 * the system dialog would send. The order of permissions in the stored PermissionsRequest
 * therefore decides which permission each result belongs to.
 */
package cn.syritra.applib.permission.callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.syritra.applib.permission.PermGroup;
import cn.syritra.applib.permission.PermTool;

import com.brilevel.fumes.ui.PermActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermSimpleCallBackTest {

    @Test
    public void denialShowsDialogWhoseRetryAsksAgainThenGrantedCancelNotGranted() {
        PermActivity act = Robolectric.buildActivity(PermActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        // Storage and location are requested together under request code 1. results collects each
        // onResult value in call order.
        PermTool.with(act).request(PermGroup.GROUP_STORAGE, PermGroup.GROUP_LOCATION)
                .callback(1, new PermSimpleCallBack(act, 1) {
                    @Override protected void onResult(boolean isAllGranted) { results.add(isAllGranted); }
                });
        PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // 未答时再申请：系统以空数组取消它，不算授权，也不回调
        PermTool.with(act).request(new String[]{Manifest.permission.CAMERA})
                .callback(2, new PermSimpleCallBack(act, 2) {
                    @Override protected void onResult(boolean isAllGranted) { results.add(isAllGranted); }
                });
        assertTrue(results.isEmpty());
        // 0 granted, -1 denied
        answer(act, asked, 0, 0, -1, -1);
        shadowOf(getMainLooper()).idle();
        assertEquals(false, results.get(0));

        // The dialog names only the refused group by its label, here location, and leaves out
        // storage.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("[定位]") && !msg.contains("文件存储"));

        // The neutral button retries. The new request asks for GROUP_LOCATION only and keeps
        // request code 1, which is compared on its low 16 bits.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        PermissionsRequest retry = shadowOf(act).getLastRequestedPermission();
        assertEquals(1, retry.requestCode & 0xffff);
        assertArrayEquals(PermGroup.GROUP_LOCATION, retry.requestedPermissions);

        // Granting both location permissions produces a second onResult call, this time true.
        answer(act, retry, 0, 0);
        assertEquals(2, results.size());
        assertTrue(results.get(1));
    }

    /** 像系统的权限框那样答复申请（之后才能再次申请） */
    private static void answer(Activity act, PermissionsRequest request, int... results) {
        // Robolectric routes this through the activity's result dispatch under the system's
        // request-permissions key, so it arrives as the system dialog's answer would. A pending
        // request has to be answered this way before another can be made.
        shadowOf(act).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
