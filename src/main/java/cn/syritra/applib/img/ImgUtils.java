/*
 * Loads an image from an http(s) address or a local file into an ImageView. into hands the source
 * to a pool of two threads, which downloads or reads the file and decodes the bitmap, then posts
 * setImageBitmap to the main looper. Each build returns a fresh instance, and load must come
 * before into.
 */
package cn.syritra.applib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.syritra.applib.log.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：ImgUtils.build(ctx).load(网络地址或本地路径).into(imageView)
 * 网络图片经 OkHttp 下载，后台线程解码，主线程显示；地址为空时不加载
 */
public class ImgUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService pool = Executors.newFixedThreadPool(2);
    private static final Handler main = new Handler(Looper.getMainLooper());

    private String src;

    public static ImgUtils build(Context ctx) {
        return new ImgUtils();
    }

    /**
     * @param urlOrPath : http(s)地址或本地文件路径
     */
    public ImgUtils load(String urlOrPath) {
        src = urlOrPath;
        return this;
    }

    public void into(final ImageView iv) {
        // The source is copied to a local variable before the task runs, so a later load on the
        // same instance does not change this request.
        final String url = src;
        if (TextUtils.isEmpty(url)) return;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = decode(url);
                // A failed download or decode yields null and leaves the ImageView unchanged.
                if (bmp == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        // Anything not starting with "http" is treated as a file path and decoded directly.
        if (!url.startsWith("http")) return BitmapFactory.decodeFile(url);
        try (Response resp = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return resp.isSuccessful() ? BitmapFactory.decodeStream(resp.body().byteStream()) : null;
        } catch (Exception e) {
            LogUtils.w("ImgUtils", "load failed: " + url, e);
            return null;
        }
    }
}
