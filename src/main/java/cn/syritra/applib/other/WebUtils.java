/*
 * Applies shared WebView settings: JavaScript, DOM storage and in-view navigation.
 */
package cn.syritra.applib.other;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView设置
 */
public class WebUtils {

    /**
     * 启用JS与DOM存储，链接在本WebView内打开
     */
    public static void initWebView(WebView wv) {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv.setWebViewClient(new WebViewClient());
    }
}
