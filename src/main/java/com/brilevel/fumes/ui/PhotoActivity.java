/*
 * Full-screen image pager. startJump puts the image addresses as a JSON string and the start page
 * as text into the intent. init3Data parses both, removes empty addresses while keeping the start
 * page on the same image, and gives the rest to a ViewPager whose pages are ImageViews loaded by
 * ImgUtils. The back button closes the screen, and the two arrow buttons each move one page with
 * animation.
 */
package com.brilevel.fumes.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.syritra.applib.adapter.BasePagerAdapter;
import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.app.BaseFragment;
import cn.syritra.applib.img.ImgUtils;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.ToastUtils;

import java.util.List;

import online.yyjc.yyzx.R;

/**
 * 图片查看全屏
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动跳转
     *
     * @param act
     * @param photos : 图片地址
     * @param index  : 打开时的页码，从0开始
     */
    public static void startJump(BaseActivity act, int index, String... photos) {
        // Extra 0 holds the JSON array and extra 1 the index, the same order in which init3Data
        // reads them back.
        act.jumpToActivity(PhotoActivity.class, JsonUtils.toJson(photos), String.valueOf(index));
    }

    /**
     * 启动跳转
     *
     * @param frag
     * @param index  : 打开时的页码，从0开始
     * @param photos : 图片地址
     */
    public static void startJump(BaseFragment frag, int index, String... photos) {
        frag.jumpToActivity(PhotoActivity.class, JsonUtils.toJson(photos), String.valueOf(index));
    }

    private ViewPager vp;
    private Button bt_last;
    private Button bt_next;
    private ImageView iv_back;

    private PagerImgAdapter adapter;

    @Override
    protected int init1LayoutId() {
        return R.layout.act_photo;
    }

    @Override
    protected void init2View() {
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        String jsonPics = getDataFromIntent(0);
        List<String> listPics = JsonUtils.toBean(jsonPics, JsonUtils.newParamType(List.class, String.class));

        // Unreadable or missing JSON gives null here. A toast is shown and the pager gets no
        // adapter.
        if (listPics == null) {
            ToastUtils.show("图片信息异常");
            return;
        }

        int index = -1;
        try {
            // A missing or non-numeric index leaves -1, which skips setCurrentItem later, so the
            // pager stays on its first page.
            index = Integer.parseInt(getDataFromIntent(1));
        } catch (NumberFormatException e) {
        }
        for (int i = 0; i < listPics.size(); i++) {
            // Removing an entry shifts later items left, so index is adjusted and i is stepped
            // back to check the same slot again. Example: ["a","","b"] with index 2 removes
            // position 1, index becomes 1, and "b" is still shown. If the empty entry was the
            // requested one, a toast is shown and page 0 is used.
            if (TextUtils.isEmpty(listPics.get(i))) {
                //移除空图片地址，并对应页码处理
                listPics.remove(i);
                if (i < index) {
                    index--;
                } else if (i == index) {
                    ToastUtils.show("无对应图片");
                    index = 0;
                }
                i--;
            }
        }

        adapter = new PagerImgAdapter(listPics);
        vp.setAdapter(adapter);

        // Skips the jump when the index is negative or lies past the end of the cleaned list.
        if (index >= 0 && index < listPics.size()) {
            vp.setCurrentItem(index);
        }
    }

    @Override
    protected void init4Listener() {
        iv_back.setOnClickListener(this);
        bt_last.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == bt_last) {
            int nextIndex = vp.getCurrentItem() - 1;
            // Clamped at 0, so the previous button does nothing on the first page.
            vp.setCurrentItem(Math.max(0, nextIndex), true);
        } else if (v == bt_next) {
            int nextIndex = vp.getCurrentItem() + 1;
            vp.setCurrentItem(Math.min(adapter.getCount(), nextIndex), true);
        }
    }

    /**
     * 控件适配器
     */
    private static class PagerImgAdapter extends BasePagerAdapter<String> {

        private PagerImgAdapter(List<String> listData) {
            super(listData);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            LogUtils.d("photo", "adapter-getView():" + listData.get(position));
            ImageView iv = new ImageView(container.getContext());
            ImgUtils.build(container.getContext())
                    .load(listData.get(position))
                    .into(iv);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return iv;
        }
    }

}
