/*
 * Converts between dp, sp and pixels and reports screen, status bar and, for an Activity, window
 * and content-view sizes. Both static with() methods write one shared weak reference and return
 * one of two lazily built singletons, so the context passed last decides what the next lookup
 * reads. Each getter caches its value in a field that starts at -1, fills it on first use, and
 * reads again only while the value is not positive.
 */
package cn.syritra.applib.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DpUtils {
    /**
     * -1 marks "not read yet"; any value at or below zero sends the getter back to initDisplay.
     */
    private float density = -1;
    private float scaledDensity = -1;
    private int widthPixels = -1;
    private int heightPixels = -1;
    private int heightStatusBar = -1;

    /**
     * Shared by both singletons. Because the reference is weak, holding an Activity here does not
     * by itself keep it alive.
     */
    private static WeakReference<Context> refCtx;

    public static DpUtils with(Context ctx) {
        Context application = ctx.getApplicationContext();
        // Compared by identity: the reference is replaced only when a different application
        // context is seen or the old one was cleared.
        if (refCtx == null || refCtx.get() != application) {
            refCtx = new WeakReference<>(application);
        }
        return Inner.dpUtils;
    }

    public static DpActUtils with(Activity act) {
        // A different Activity replaces the reference, but density and screen sizes stay cached.
        if (refCtx == null || refCtx.get() != act) {
            refCtx = new WeakReference<>(act);
            // Window values read through another Activity are read again through this one.
            Inner.dpActUtils.heightAction = 0;
            Inner.dpActUtils.rectAPP = null;
            Inner.dpActUtils.rectDraw = null;
        }
        return Inner.dpActUtils;
    }

    /**
     * Holder idiom: the singletons are built once, when the first with() call touches Inner.
     */
    private static class Inner {
        private static DpUtils dpUtils = new DpUtils();
        private static DpActUtils dpActUtils = new DpActUtils();
    }

    private DpUtils() {
    }

    /**
     * If the context has been collected this returns early, the fields keep -1 and the getters
     * return -1. On API 17 and up getRealMetrics gives the full display size; older versions use
     * getMetrics.
     */
    private void initDisplay() {
        Context context = refCtx.get();
        if (context == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    private void initStatus() {
        Context context = refCtx.get();
        // Looks up the platform's status_bar_height dimension by name; if it is not found, resId
        // is 0 and heightStatusBar stays -1.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            heightStatusBar = context.getResources().getDimensionPixelSize(resId);
        }
    }

    public float getDensity() {
        if (density <= 0) {
            initDisplay();
        }
        return density;
    }

    public float getScaledDensity() {
        if (scaledDensity <= 0) {
            initDisplay();
        }
        return scaledDensity;
    }

    public int dip2px(float dip) {
        final float scale = getDensity();
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dip * scale + 0.5f);
    }

    public int px2dip(float px) {
        final float scale = getDensity();
        // The same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, cast to 36.
        return (int) (px / scale + 0.5f);
    }

    public float px2Sp(float px) {
        // Unlike the other conversions, this keeps the fraction.
        return (px / getScaledDensity());
    }

    public int sp2Px(float sp) {
        final float scale = getScaledDensity();
        return (int) (sp * scale + 0.5f);
    }

    public int getScreenWidth() {
        if (widthPixels <= 0) {
            initDisplay();
        }
        return widthPixels;
    }

    public int getScreenHeight() {
        if (heightPixels <= 0) {
            initDisplay();
        }
        return heightPixels;
    }

    public int getStateBarHeight() {
        if (heightStatusBar <= 0) {
            initStatus();
        }
        return heightStatusBar;
    }

    public static class DpActUtils extends DpUtils {
        private Rect rectAPP;
        private Rect rectDraw;
        private int heightAction;

        public DpActUtils() {
            super();
        }

        private Activity getAct() {
            return (Activity) refCtx.get();
        }

        private void initAppWin() {
            Activity act = getAct();
            if (rectAPP == null) {
                rectAPP = new Rect();
            }
            // Fills the reused rect with the part of the window not covered by system UI such as
            // the status bar or soft keyboard.
            act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectAPP);
        }

        private void initActionBar() {
            View view = getAct().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            // The content view's top offset inside its parent. It is 0 before layout or when there
            // is no action bar, and in that case it is read again on every call.
            heightAction = view.getTop();
        }

        private void initDraw() {
            Activity act = getAct();
            if (rectDraw == null) {
                rectDraw = new Rect();
            }
            View view = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            // getDrawingRect gives the view's bounds shifted by its scroll, so width and height
            // match the content view.
            view.getDrawingRect(rectDraw);
        }

        public int getActionBarHeight() {
            if (heightAction <= 0) {
                initActionBar();
            }
            return heightAction;
        }

        @Deprecated
        public int getAppHeight() {
            if (rectAPP == null || rectAPP.height() <= 0) {
                initAppWin();
            }
            return rectAPP.height();
        }

        @Deprecated
        public int getAppWidth() {
            if (rectAPP == null || rectAPP.width() <= 0) {
                initAppWin();
            }
            return rectAPP.width();
        }

        @Deprecated
        public int getDrawHeight() {
            if (rectDraw == null || rectDraw.height() <= 0) {
                initDraw();
            }
            return rectDraw.height();
        }

        @Deprecated
        public int getDrawWidth() {
            if (rectDraw == null || rectDraw.width() <= 0) {
                initDraw();
            }
            return rectDraw.width();
        }
    }
}
