/*
 * Checks that PhotoActivity pages through the photo paths it is given, leaves out empty ones, and
 * shows both an uploaded network image and a local file. The test writes a PNG to the cache and
 * uploads it to get a URL. It then starts PhotoActivity through startJump from a host activity and
 * steps the pager with the last and next buttons.
 */
package com.brilevel.fumes.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.http.HomeHttp;
import com.brilevel.fumes.http.callback.ResultCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import online.yyjc.yyzx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 图片翻页查看，空地址跳过，网络与本地图片都显示 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Rule
    public final TestEnv env = new TestEnv("admin");

    @Test
    public void pagesGivenPhotosSkippingEmptyOnes() throws Exception {
        // 1x1 PNG：本地一份，再上传一份得到网络地址
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // The base64 text is decoded and the bytes are written to the app's cache directory.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        final String[] url = {null};
        HomeHttp.upload("t", png, new ResultCallback<String>() {
            @Override
            public void onNext(Result<String> result) {
                url[0] = result.getData();
            }
        });
        assertTrue(TestEnv.waitFor(() -> url[0] != null));

        PhotoActivity host = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Index 3 is passed among four paths, with empty entries at 0 and 2. Once the empties are
        // dropped, two pages remain and the start page is 1, the local file's page, so the index
        // is remapped past the removed entries.
        PhotoActivity.startJump(host, 3, "", url[0], "", png.getPath());
        PhotoActivity act = Robolectric.buildActivity(PhotoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager vp = act.findViewById(R.id.vp);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        // Loading is polled: waitFor runs the looper until both pages are attached and each
        // ImageView has a drawable.
        assertTrue(TestEnv.waitFor(() -> vp.getChildCount() == 2
                && ((ImageView) vp.getChildAt(0)).getDrawable() != null && ((ImageView) vp.getChildAt(1)).getDrawable() != null));

        // bt_last moves one page back and bt_next one page forward, and the current item changes
        // at once.
        act.findViewById(R.id.bt_last).performClick();
        assertEquals(0, vp.getCurrentItem());
        act.findViewById(R.id.bt_next).performClick();
        assertEquals(1, vp.getCurrentItem());
    }
}
