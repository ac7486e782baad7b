/*
 * Checks that write calls made through LoginHttp, ShopHttp and HomeHttp show up in later reads.
 * The TestEnv rule starts the backend without logging in. Box collects one callback result, and
 * its data() method blocks until the result arrives and asserts success. ok wraps a call that
 * returns a String, and mns lists a shop's device MN codes. The single test logs in as admin and
 * each step builds on earlier ones, so their order matters.
 */
package com.brilevel.fumes.http;

import com.brilevel.fumes.TestEnv;
import com.brilevel.fumes.bean.*;
import com.brilevel.fumes.http.callback.ResultCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;

/** 没有界面调用的接口：各自的改动在之后的查询里可见 */
@RunWith(RobolectricTestRunner.class)
public class UnusedHttpTest {
    @Rule
    public final TestEnv env = new TestEnv(null);

    /** 等待一次回调的结果；须用匿名子类以带上泛型 */
    abstract static class Box<T> extends ResultCallback<T> {
        Result<T> r;

        @Override
        public void onNext(Result<T> result) {
            r = result;
        }

        /**
         * A failed call fails the test with the server's message as the assertion text.
         */
        T data() {
            TestEnv.waitFor(() -> r != null);
            assertTrue(r.getMsg(), r.isSuccess());
            return r.getData();
        }
    }

    /** 新员工可登录，新商户在列表中，MN 增改删见于设备，清运记录可查，上传的图片可取回 */
    @Test
    public void addsShowInLaterReads() throws Exception {
        TestEnv.login("admin", "123456");
        // The new user's name and password are used at the end of the test to log in and check the
        // stored name.
        ok(cb -> LoginHttp.addUser(this, "李四", "xc09", "pw9", null, null, "13700000009", 1, cb));

        Box<List<CuisineBean>> cuisines = new Box<List<CuisineBean>>() {};
        LoginHttp.cuisineList(this, cuisines);
        // The second cuisine in the list is used, and its name must come back in the shop detail.
        CuisineBean cuisine = cuisines.data().get(1);
        ok(cb -> LoginHttp.addShop(this, null, "1", "测试小馆", 2, "文一路1号", null, "http://x/1.jpg", null, null, null,
                null, "3", "王五", "13700000001", null, 120.1, 30.3, "MN0900", cuisine.getId(), "40", null, cb));
        Box<List<ShopValInfo>> shops = new Box<List<ShopValInfo>>() {};
        ShopHttp.shopsNew(this, 0, 10, shops);
        // The newest shop is expected first on shopsNew's first page of 10, so this is the shop
        // just added.
        ShopValInfo shop = shops.data().get(0);
        assertEquals("测试小馆", shop.getShopName());
        Box<ShopInfo> detail = new Box<ShopInfo>() {};
        ShopHttp.info(this, shop.getId(), detail);
        assertEquals(cuisine.getName(), detail.data().getCuisineName());
        // The add call gave one image URL, so the detail reports one image.
        assertEquals(1, detail.data().getImgSize());

        ok(cb -> LoginHttp.addMn(this, shop.getId(), "MN0901", cb));
        // mns returns the MN codes in the server's order as a list string. The shop starts with
        // the MN given at creation and then gains the one just added.
        assertEquals("[MN0900, MN0901]", mns(shop.getId()));
        // Renaming MN0900 and deleting MN0901 leaves only the renamed device.
        ok(cb -> LoginHttp.updateMn(this, shop.getId(), "MN0900", "MN0902", cb));
        ok(cb -> LoginHttp.deleteMn(this, shop.getId(), "MN0901", cb));
        assertEquals("[MN0902]", mns(shop.getId()));

        ok(cb -> ShopHttp.addClear(this, shop.getId(), "MN0902", "2024-05-01 10:30", "清运公司", "0571-1", "已清运",
                null, null, cb));
        Box<List<ClearBean>> clears = new Box<List<ClearBean>>() {};
        // The query uses the same start and end time as the clear record and still finds it, so
        // the time bounds include their endpoints.
        ShopHttp.clearLogs(this, 0, 10, "2024-05-01 10:30", "2024-05-01 10:30", shop.getId(), clears);
        assertEquals(1, clears.data().size());
        // The clear time comes back as epoch milliseconds. It is compared against the same text
        // parsed in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 10:30").getTime(),
                clears.data().get(0).getClearTime());

        File img = File.createTempFile("img", ".jpg");
        img.deleteOnExit();
        Files.write(img.toPath(), new byte[]{1, 2, 3, (byte) 0xff});
        // For an upload, ok returns the file's URL. Fetching that URL directly with OkHttp must
        // return the same four bytes that were written.
        String url = ok(cb -> HomeHttp.upload(this, img, cb));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(img.toPath()), served);

        assertEquals("李四", TestEnv.login("xc09", "pw9").getName());
    }

    private String ok(Consumer<ResultCallback<String>> call) {
        Box<String> box = new Box<String>() {};
        call.accept(box);
        return box.data();
    }

    private String mns(String shopId) {
        Box<List<DeviceInfo>> devices = new Box<List<DeviceInfo>>() {};
        ShopHttp.deviceAll(this, shopId, devices);
        return devices.data().stream().map(DeviceInfo::getMn).collect(Collectors.toList()).toString();
    }
}
