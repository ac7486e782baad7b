/*
 * Sends form posts, gets and multipart uploads through one shared OkHttp client, tagging each call
 * so that cancel can drop it. Every public method funnels into request, which resolves the Result
 * type from the callback's generic argument, calls onStart, enqueues the call and passes each
 * outcome to deliver. deliver posts onNext and then onFinish to the main looper unless the call
 * was canceled. A bad URL, a network error or a parse failure each arrives as a Result with code
 * -1. Cookies are stored per host through SPUtils by the client's CookieJar.
 */
package cn.syritra.applib.http;

import android.os.Handler;
import android.os.Looper;

import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;

import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.http.callback.ResultCallback;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）：表单post、get、文件上传，按tag取消。
 * 回调在主线程（onStart在调用处，各调用处均在主线程），顺序 onStart -> onNext -> onFinish；返回的json按回调的泛型解析为Result，
 * 网络或解析失败时onNext收到失败的Result。会话cookie保存在SP中，重启后仍有效。
 */
public class HttpUtils {
    /**
     * The host is appended to this prefix, giving one stored cookie entry per host.
     */
    static final String SP_KEY_COOKIE = "SP_KEY_COOKIE_";

    private static final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // 同名cookie以新的为准，过期的即删除
            Map<String, Cookie> map = new LinkedHashMap<>();
            // Stored cookies go in first and the response's cookies second, so a new cookie
            // replaces a stored one with the same name.
            for (Cookie c : loadForRequest(url)) map.put(c.name(), c);
            for (Cookie c : cookies) map.put(c.name(), c);
            StringBuilder sb = new StringBuilder();
            for (Cookie c : map.values()) {
                // Only unexpired cookies are written, one Cookie.toString per line, which
                // loadForRequest splits and parses back.
                if (c.expiresAt() > System.currentTimeMillis()) sb.append(c).append('\n');
            }
            // An empty result saves null, which SPUtils.save turns into removing the host's key.
            SPUtils.save(SP_KEY_COOKIE + url.host(), sb.length() == 0 ? null : sb.toString());
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<>();
            String saved = SPUtils.get(SP_KEY_COOKIE + url.host(), null);
            if (saved == null) return list;
            for (String s : saved.split("\n")) {
                Cookie c = Cookie.parse(url, s);
                // Lines that fail to parse, or that expired after being saved, are dropped.
                if (c != null && c.expiresAt() > System.currentTimeMillis()) list.add(c);
            }
            return list;
        }
    }).build();

    /**
     * 表单post，params及其中的值可为null（值为null的不发送）
     */
    public static <T> void post(Object tag, String url, Map<String, String> params, ResultCallback<T> callback) {
        // The body is built before request runs, and a non-null body is what makes request send a
        // POST.
        request(tag, url, params, callback, form(params));
    }

    /**
     * get，params拼接到地址后
     */
    public static <T> void get(Object tag, String url, Map<String, String> params, ResultCallback<T> callback) {
        request(tag, url, params, callback, null);
    }

    /**
     * 上传文件，每个文件一个字段
     */
    public static <T> void upload(Object tag, String url, Map<String, String> params, Map<String, File> files, ResultCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // files must be non-null; each entry becomes one part named by its key.
        for (Map.Entry<String, File> e : files.entrySet()) addFile(builder, e.getKey(), e.getValue());
        request(tag, url, params, callback, multipart(params, builder));
    }

    /**
     * 上传多个文件，同一字段fileKey
     */
    public static <T> void upload(Object tag, String url, Map<String, String> params, String fileKey, List<File> files, ResultCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) addFile(builder, fileKey, file);
        request(tag, url, params, callback, multipart(params, builder));
    }

    /**
     * 取消tag的所有请求，已取消的请求不再回调
     */
    public static void cancel(Object tag) {
        if (tag == null) return;
        // Both queued and running calls are searched, because the dispatcher moves a call from the
        // first list to the second when it starts it.
        for (Call call : client.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with null values are left out, and null params gives an empty form body.
                if (e.getValue() != null) builder.add(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static MultipartBody multipart(Map<String, String> params, MultipartBody.Builder builder) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private static void addFile(MultipartBody.Builder builder, String key, File file) {
        // Each part carries the file's name and a generic binary media type.
        builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /**
     * body为null时为get请求
     */
    private static <T> void request(final Object tag, final String url, final Map<String, String> params,
                                    final ResultCallback<T> callback, RequestBody body) {
        // Callbacks go through a handler on the main looper, so they run on the main thread even
        // though OkHttp reports results on its own threads.
        final Handler main = new Handler(Looper.getMainLooper());
        // Result<T>，T取自回调（匿名子类）的泛型参数
        final Type type = JsonUtils.newParamType(Result.class,
                $Gson$Types.resolve(callback.getClass(), callback.getClass(), ResultCallback.class.getTypeParameters()[0]));
        // onStart runs synchronously on the caller's thread before the call is built, so it comes
        // before even the failure for a bad URL.
        callback.onStart(tag, params, url);
        final Call call;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, which the catch
            // below handles.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // Query parameters are added only for GET; for POST the params are already in the
            // body.
            if (body == null && params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
            call = client.newCall(body == null ? builder.build() : builder.post(body).build());
        } catch (IllegalArgumentException e) {
            // No call exists here, so deliver gets null and skips its cancel check.
            deliver(main, null, callback, new Result<T>(-1, "请求地址有误：" + url, null));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, call, callback, new Result<T>(-1, "网络连接失败，请检查网络", null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Result<T> result = null;
                try {
                    // Any exception while reading or parsing the body leaves result null.
                    result = JsonUtils.toBean(response.body().string(), type);
                } catch (Exception e) {
                    // 解析失败时下面给出失败的结果
                } finally {
                    response.close();
                }
                if (result == null) {
                    // The HTTP status goes into the message: a 500 page that is not JSON yields
                    // code -1 with 500 in the text.
                    result = new Result<>(-1, "数据解析失败（" + response.code() + "）", null);
                }
                deliver(main, call, callback, result);
            }
        });
    }

    private static <T> void deliver(Handler main, final Call call, final ResultCallback<T> callback, final Result<T> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A call canceled before this runnable runs gets neither onNext nor onFinish.
                if (call != null && call.isCanceled()) return;
                callback.onNext(result);
                callback.onFinish();
            }
        });
    }
}
