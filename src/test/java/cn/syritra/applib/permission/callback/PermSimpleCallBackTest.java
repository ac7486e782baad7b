package cn.syritra.applib.permission.callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
    public void denialShowsDialogWhoseRetryAsksAgainThenGranted() {
        PermActivity act = Robolectric.buildActivity(PermActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        PermTool.with(act).request(PermGroup.GROUP_STORAGE, PermGroup.GROUP_LOCATION)
                .callback(1, new PermSimpleCallBack(act, 1) {
                    @Override protected void onResult(boolean isAllGranted) { results.add(isAllGranted); }
                });
        // 0 granted, -1 denied
        PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, -1, -1});
        shadowOf(getMainLooper()).idle();
        assertEquals(false, results.get(0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("[定位]") && !msg.contains("文件存储"));

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        PermissionsRequest retry = shadowOf(act).getLastRequestedPermission();
        assertEquals(1, retry.requestCode & 0xffff);
        assertArrayEquals(PermGroup.GROUP_LOCATION, retry.requestedPermissions);

        act.onRequestPermissionsResult(retry.requestCode, retry.requestedPermissions, new int[]{0, 0});
        assertEquals(2, results.size());
        assertTrue(results.get(1));
    }
}
