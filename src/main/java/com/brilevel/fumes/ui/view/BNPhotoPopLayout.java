/*
 * Shows a horizontal, scrollable row of picked photos after a fixed upload button, up to a photo
 * limit. Tapping the button opens the pop fragment, and each photo it returns comes back through
 * onGetPhoto (or through addImg from outside) and becomes a frame holding the image and a delete
 * icon. Deleting a frame takes it out of the row and parks it in a cache for the next add. After
 * every add or remove, the button's visibility and the pop's remaining count are recomputed from
 * the row's child count, and the getters read each frame's stored path.
 */
package com.brilevel.fumes.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.img.ImgUtils;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.DpUtils;
import cn.syritra.applib.other.ViewUtils;

import com.brilevel.fumes.ui.view.pop.PhotoPopFragment;
import com.brilevel.fumes.ui.view.pop.PhotoPopListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import online.yyjc.yyzx.R;

/**
 * 包含上传图片按钮的图片上传布局
 * <p>
 * Horizontal strip holding the upload button first and one frame per photo after it; the
 * button stays visible until the photo count reaches limit.
 */
public class BNPhotoPopLayout extends HorizontalScrollView implements View.OnClickListener, PhotoPopListener {
    private static final String TAG = BNPhotoPopLayout.class.getSimpleName();

    /**
     * Tag keys set on each photo frame. One holds the frame's photo ImageView and the other its
     * local file path, which the getters read back.
     */
    private static final int TAG_KEY_IV = R.id.tag_iv;
    private static final int TAG_KEY_FILE = R.id.tag_file;

    /**
     * Frames taken off the row are kept here and reused first-in first-out by add. A reused frame
     * only reloads its image into the cached ImageView and keeps the delete listener set when it
     * was created.
     */
    private Queue<FrameLayout> flCache = new LinkedList<>();

    /**
     * Row container whose first child is always tv, which is hidden but never removed, followed by
     * one FrameLayout per photo.
     */
    private LinearLayout ll;
    private TextView tv;
    private LinearLayout.LayoutParams params;
    /**
     * Width and height of the upload button, replaced in the constructor by its measured size and
     * then used as the size of every photo.
     */
    private int wTv = 96;
    private int hTv = 96;
    /**
     * Half the delete icon's width. Photos are inset by it on all sides, so the icon, twice this
     * size, sits centred on the photo's top-right corner.
     */
    private int margin;

    /**
     * Maximum number of photos, compared with the row's child count in refreshPopLimit.
     */
    private int limit = 5;

    private PhotoPopFragment pop;
    /**
     * Field initializers run after the super constructor returns and before the rest of the
     * constructor body, so act is set by the time the constructor uses it.
     */
    private final BaseActivity act = ViewUtils.getAct(this);

    public BNPhotoPopLayout(Context context) {
        this(context, null);
    }

    public BNPhotoPopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BNPhotoPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the bounds are decoded, so the icon's width is read without allocating its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_del_photo, options);
        margin = options.outWidth / 2;

        ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        int p = DpUtils.with(act).dip2px(12);
        ll.setPadding(p, 0, p, 0);

        tv = new TextView(getContext());
        tv.setText("上传照片");
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.font_gray_light));
        tv.setGravity(Gravity.CENTER);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.m_photo, 0, 0);
        tv.setBackgroundResource(android.R.drawable.editbox_background_normal);
        int pTv = DpUtils.with(act).dip2px(24);
        tv.setPadding(pTv, pTv, pTv, pTv);
        // A measure spec of 0 means UNSPECIFIED with size 0, so the button reports its natural
        // size from text, icon and padding.
        tv.measure(0, 0);
        hTv = tv.getMeasuredHeight();
        wTv = tv.getMeasuredWidth();

        LogUtils.d(TAG, "init:hTv-" + hTv + "wTv-" + wTv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;
        // Vertical margins equal to margin make the button's slot as tall as a photo frame, whose
        // photo also has margin above and below.
        params.topMargin = params.bottomMargin = margin;
        ll.addView(tv, params);

        addView(ll, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setOnClickListener(this);

        // This layout registers itself as the pop's photo listener, so picked photos come back
        // through onGetPhoto.
        pop = PhotoPopFragment.newInit(act).setPhotoListener(this);
    }

    public BNPhotoPopLayout setImg(int x, int y) {
        pop.setImg(x, y);
        return this;
    }

    /**
     * Gives the pop a different listener in place of this layout. Photos picked after that reach
     * the row only if the caller adds them itself.
     */
    public BNPhotoPopLayout replaceListener(PhotoPopListener photoListener) {
        pop.setPhotoListener(photoListener);
        return this;
    }

    /**
     * 最多照片数量
     */
    public BNPhotoPopLayout setLimit(int limit) {
        // Only stores the value. The button's visibility and the pop's limit catch up on the next
        // add or remove.
        this.limit = limit;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public PhotoPopFragment getPop() {
        return pop;
    }

    /**
     * 添加图片
     */
    public void addImg(String path) {
        // No limit check is made here, so the frame is appended whatever the current count.
        add(path);
    }

    /**
     * 清空所有照片
     */
    public void clearImg() {
        // Walks from the end because each remove shifts later children down; tv is skipped because
        // it is not a FrameLayout.
        for (int i = ll.getChildCount() - 1; i >= 0; i--) {
            View child = ll.getChildAt(i);
            if (child instanceof FrameLayout) {
                remove((FrameLayout) child);
            }
        }
    }

    /**
     * 所有照片本地路径
     */
    public List<String> getPathList() {
        // Paths are returned in row order, left to right, and frames without a path tag are
        // skipped.
        List<String> list = new LinkedList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            if (child instanceof FrameLayout) {
                String path = (String) child.getTag(TAG_KEY_FILE);
                if (path != null) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    /**
     * 所有照片文件
     */
    public List<File> getFileList() {
        List<File> list = new LinkedList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            if (child instanceof FrameLayout) {
                String path = (String) child.getTag(TAG_KEY_FILE);
                if (path != null) {
                    list.add(new File(path));
                }
            }
        }
        return list;
    }

    /**
     * 所有照片文件fileName-file
     */
    public Map<String, File> getFileMap() {
        // Keyed by file name only, so two paths with the same name in different folders leave just
        // the later one in the map.
        Map<String, File> map = new HashMap<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            if (child instanceof FrameLayout) {
                String path = (String) child.getTag(TAG_KEY_FILE);
                if (path != null) {
                    File file = new File(path);
                    map.put(file.getName(), file);
                }
            }
        }
        return map;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an AT_MOST height the view is capped at one frame's height, hTv plus margin above
        // and below. For example, hTv 200, margin 20 and a 1000px limit give at most 240; other
        // modes pass through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                        ? MeasureSpec.makeMeasureSpec(Math.min(hTv + 2 * margin,
                        MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }

    /**
     * 添加照片
     */
    private void add(String path) {
        FrameLayout fl;
        // A cached frame is used first, and a new one is built only when the cache is empty.
        if (flCache.size() == 0) {
            fl = dealCreateFl(path);
        } else {
            fl = flCache.poll();
            fl.setTag(TAG_KEY_FILE, path);
            // The cached frame's ImageView is found through its tag and loaded with the new path.
            ImgUtils.build(getContext()).load(path).into((ImageView) fl.getTag(TAG_KEY_IV));
        }
        ll.addView(fl);
        refreshPopLimit();
    }

    /**
     * 移除照片
     */
    private void remove(FrameLayout fl) {
        ll.removeView(fl);
        // The frame is kept for reuse instead of being dropped.
        flCache.offer(fl);
        refreshPopLimit();
    }

    private FrameLayout dealCreateFl(String path) {
        FrameLayout fl = new FrameLayout(getContext());

        ImageView ivPhoto = new ImageView(getContext());
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgUtils.build(getContext()).load(path).into(ivPhoto);
        LogUtils.d(TAG, "dealCreateFl() wTv-" + wTv + "hTv" + hTv);
        // Each photo takes the upload button's measured size, so photos and button line up in the
        // row.
        FrameLayout.LayoutParams pFl = new FrameLayout.LayoutParams(wTv, hTv);
        pFl.setMargins(margin, margin, margin, margin);
        fl.addView(ivPhoto, pFl);

        ImageView vDel = new ImageView(getContext());
        vDel.setImageResource(R.mipmap.ic_del_photo);
        // The delete icon is 2 * margin square, its full width, pinned to the frame's top-end
        // corner.
        FrameLayout.LayoutParams pDel = new FrameLayout.LayoutParams(2 * margin, 2 * margin);
        pDel.gravity = Gravity.TOP | Gravity.END;
        fl.addView(vDel, pDel);
        // Clicks on the icon go to onClick, which removes the icon's parent frame.
        vDel.setOnClickListener(this);

        fl.setTag(TAG_KEY_IV, ivPhoto);
        fl.setTag(TAG_KEY_FILE, path);

        return fl;
    }

    @Override
    public void onClick(View v) {
        if (v == tv) {//添加新照片
            LogUtils.d(TAG, "onClick-tv");
            pop.show();
        } else if (v instanceof ImageView && v.getParent() instanceof FrameLayout) {//删除照片
            LogUtils.d(TAG, "onClick-vDel");
            remove((FrameLayout) v.getParent());
        } else {
            LogUtils.d(TAG, "onClick-Exception");
        }
    }

    @Override
    public void onGetPhoto(Object tag, String path) {
        add(path);
    }

    /**
     * 刷新设置pop的上传图片数量
     */
    private void refreshPopLimit() {
        int viewSize = ll.getChildCount();
        // The child count includes tv, so rest equals limit minus the photo count. For example,
        // limit 5 with 3 photos gives 4 children and rest 2; at exactly limit photos rest is 0 and
        // the button is hidden.
        int rest = limit - viewSize + 1;
        tv.setVisibility(rest == 0 ? GONE : VISIBLE);
        pop.setLimit(rest);
    }

}
