/*
 * Runs the task form as the patrol account. An empty result is refused with a toast, the upload
 * control's album choice returns two picked files, and submitting with a result finishes the form
 * with OK. The task is then read back over HTTP to check that it is finished and that both images
 * now point under the backend's files path.
 */
package com.brilevel.fumes.ui.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.TaskBean;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.brilevel.fumes.ui.view.BNPhotoPopLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 结果+相册两张照片提交后任务完成且带图片；结果为空时提示 */
@RunWith(RobolectricTestRunner.class)
public class TaskFormActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("xc01");

    @Test
    public void albumPhotoAndResultFinishTask() throws Exception {
        // The task arrives as a JSON string in extra "0", giving only the task id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskFormActivity.class).putExtra("0", "{\"taskId\":\"1\"}");
        TaskFormActivity act = Robolectric.buildActivity(TaskFormActivity.class, intent).setup().get();
        act.findViewById(R.id.tv_ok).performClick();
        assertEquals("请填写处理结果", ShadowToast.getTextOfLatestToast());

        // 上传按钮 -> 选“相册”（空表单可多选）-> 相册返回两张图片
        BNPhotoPopLayout bpl = act.findViewById(R.id.bpl);
        ((ViewGroup) bpl.getChildAt(0)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the upload picker started the album for a result; that intent is reused below
        // to deliver the picked files.
        ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        assertTrue(album.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Two clip items make the two files the layout must hold: the first is given to newRawUri
        // and the second is added.
        ClipData clip = ClipData.newRawUri(null, image());
        clip.addItem(new ClipData.Item(image()));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK, picked);
        // Both picked images are kept in the photo layout's file list.
        assertEquals(2, bpl.getFileList().size());

        ((EditText) act.findViewById(R.id.et_result)).setText("已整改");
        act.findViewById(R.id.tv_ok).performClick();
        // Submission runs against the backend, so the finish is polled.
        assertTrue(TestEnv.waitFor(act::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        final List<TaskBean>[] tasks = new List[1];
        ShopHttp.tasks("t", 0, 10, null, null, "1", new ResultCallback<List<TaskBean>>() {
            @Override
            public void onNext(Result<List<TaskBean>> result) {
                tasks[0] = result.getData();
            }
        });
        TestEnv.waitFor(() -> tasks[0] != null);
        TaskBean task = tasks[0].get(0);
        assertTrue(task.isFinish());
        // The upload replaced each local file URI with an address on the backend.
        assertTrue(task.getImg(), task.getImg().startsWith(env.backend.url() + "/files/"));
        assertTrue(task.getImg2(), task.getImg2().startsWith(env.backend.url() + "/files/"));
    }

    /**
     * Writes a three-byte temp .jpg and returns its file URI; the file only has to exist to be
     * counted and uploaded.
     */
    private static Uri image() throws Exception {
        File img = File.createTempFile("album", ".jpg");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        return Uri.fromFile(img);
    }
}
