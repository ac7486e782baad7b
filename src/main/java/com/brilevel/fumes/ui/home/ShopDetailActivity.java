/*
 * Shows one shop, loaded by the numeric id passed as the first intent value. The screen starts out
 * blank with its action buttons disabled, and it is filled and enabled once ShopHttp.info returns.
 * Clickable spans in the text call the shop's phone, open the license photos and start navigation
 * to the address. The other buttons send an SMS or open sub-screens keyed by the shop's id. Users
 * whose saved role is 4 don't see the SMS and dispatch buttons.
 */
package com.brilevel.fumes.ui.home;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;
import cn.syritra.applib.img.ImgUtils;
import cn.syritra.applib.log.LogUtils;
import cn.syritra.applib.other.FormatUtils;
import cn.syritra.applib.other.IntentUtils;
import cn.syritra.applib.other.JsonUtils;
import cn.syritra.applib.other.SPUtils;
import cn.syritra.applib.other.ToastUtils;
import cn.syritra.map.MapLocHelper;

import com.brilevel.fumes.bean.Result;
import com.brilevel.fumes.bean.ShopInfo;
import com.brilevel.fumes.bean.UserInfo;
import com.brilevel.fumes.http.ShopHttp;
import com.brilevel.fumes.http.callback.ResultDealCallback;
import com.brilevel.fumes.ui.PhotoActivity;

import online.yyjc.yyzx.R;

/** 门店详情 - 活动页面 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_leader;
    private TextView tv_office;
    private TextView tv_license;
    private TextView tv_cuisine;
    private TextView tv_amount;
    private TextView tv_remark;
    private TextView tv_address;
    private TextView tv_task;
    private TextView tv_clear;
    private TextView tv_fume;
    private TextView tv_state;
    private TextView tv_deal;
    private TextView tv_msg;
    private ImageView iv;

    private ShopInfo shop;
    private MapLocHelper loc;
    /**
     * The three spans read the shop field when clicked, and they are attached only by refreshView
     * with a loaded shop, so shop is set by then.
     */
    private ClickableSpan spanPhone = new ClickableSpan() {
        @Override public void onClick(View v) {
            LogUtils.d(TAG, "spanPhone");
            IntentUtils.callPhone(act, shop.getPhone());
        }
    };
    private ClickableSpan spanLicense = new ClickableSpan() {
        @Override public void onClick(View v) {
            LogUtils.d(TAG, "spanLicense");
            PhotoActivity.startJump(act, 0, shop.getImg1(), shop.getImg2(), shop.getImg3(), shop.getImg4(),
                    shop.getImg5());
        }
    };
    private ClickableSpan spanMap = new ClickableSpan() {
        @Override public void onClick(View v) {
            LogUtils.d(TAG, "spanMap");
            loc.startForNavi(act, shop.getLat(), shop.getLon(), shop.getAddress());
        }
    };

    @Override
    protected int init1LayoutId() {
        return R.layout.act_shop_detail;
    }

    @Override
    protected void init2View() {
        // The user is read from JSON saved under SP_KEY_USER.
        UserInfo userInfo = JsonUtils.toBean(SPUtils.get("SP_KEY_USER", null), UserInfo.class);
        if (userInfo.getRole() == 4) {
            tv_msg.setVisibility(View.GONE);
            tv_deal.setVisibility(View.GONE);
        }
        // Blanks the text and disables the action buttons until data arrives, so their click
        // branches below do not run while shop is null.
        refreshView(null);
    }

    @Override
    protected void init3Data(Bundle savedInstanceState) {
        final String id = getDataFromIntent(0);
        // A non-numeric id ends the screen before loc is created or any request is sent.
        if (!FormatUtils.isNumber(id)) {
            ToastUtils.show("数据异常");
            finish();
            return;
        }
        // Created before the request so that spanMap has a helper as soon as the address link
        // appears.
        loc = new MapLocHelper(act, true);

        ShopHttp.info(act, id, new ResultDealCallback<ShopInfo>(act, true) {
            @Override public void onSuccess(ShopInfo data) {
                // Assigned before refreshView so that the spans and click branches it enables see
                // the loaded shop.
                shop = data;
                refreshView(data);
            }
        });
    }

    @Override
    protected void init4Listener() {
        iv.setOnClickListener(this);

        tv_msg.setOnClickListener(this);
        tv_deal.setOnClickListener(this);

        tv_state.setOnClickListener(this);
        tv_fume.setOnClickListener(this);
        tv_task.setOnClickListener(this);
        tv_clear.setOnClickListener(this);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_msg) {
            // Disabled while sending. It is re-enabled 2000 ms after a success's toast, or at once
            // after a failure so the user can try again.
            tv_msg.setEnabled(false);
            ShopHttp.sms(act, shop.getPhone(), new ResultDealCallback<String>(act, true) {
                @Override public void onSuccess(String data) {
                    ToastUtils.show("发送成功");
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            tv_msg.setEnabled(true);
                        }
                    }, 2000);
                }

                @Override public void onNext(Result<String> result) {
                    super.onNext(result);
                    if (!result.isSuccess()) tv_msg.setEnabled(true);
                }
            });
        } else if (v == tv_deal) {
            // Dispatch also gets the shop name; the other sub-screens get only the shop id.
            DispatchTaskActivity.startJump(act, shop.getId(), shop.getShopName());
        } else if (v == tv_state) {
            DeviceStateActivity.startJump(act, shop.getId());
        } else if (v == tv_fume) {
            FumeRecordActivity.startJump(act, shop.getId());
        } else if (v == tv_task) {
            TaskRecordActivity.startJump(act, shop.getId());
        } else if (v == tv_clear) {
            ClearRecordActivity.startJump(act, shop.getId());
        } else if (v == iv && shop != null) {
            PhotoActivity.startJump(act, 0, shop.getImg());
        } else if (v == iv_back) {
            finish();
        }
    }

    private void refreshView(ShopInfo shop) {
        if (shop == null) {
            tv_name.setText("");
            tv_leader.setText("");
            tv_office.setText("");
            tv_license.setText("");
            tv_cuisine.setText("");
            tv_amount.setText("");
            tv_remark.setText("");
            tv_address.setText("");

            tv_msg.setEnabled(false);
            tv_deal.setEnabled(false);
            tv_state.setEnabled(false);
            tv_fume.setEnabled(false);
            tv_task.setEnabled(false);
            tv_clear.setEnabled(false);
        } else {
            // The photo shown here is getImg; the license span opens getImg1 to getImg5 instead.
            ImgUtils.build(act)
                    .load(shop.getImg())
                    .into(iv);
            tv_name.setText(shop.getShopName());
            // Needed so the ClickableSpan below receives taps; the same applies to the license and
            // address lines.
            tv_leader.setMovementMethod(LinkMovementMethod.getInstance());
            // Only the phone part of "name（phone）" is clickable, and it calls that number.
            tv_leader.setText(new SpannableStringBuilder()
                    .append(shop.getName())
                    .append("（")
                    .append(shop.getPhone(), spanPhone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("）"));
            tv_office.setText(shop.getAgencyName());
            tv_license.setMovementMethod(LinkMovementMethod.getInstance());
            // Reads as e.g. "3张（点击查看）", where only "点击查看" is clickable and it opens the five
            // license images starting at index 0.
            tv_license.setText(new SpannableStringBuilder()
                    .append(String.valueOf(shop.getImgSize()))
                    .append("张（")
                    .append("点击查看", spanLicense, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("）"));
            tv_cuisine.setText(shop.getCuisineName());
            tv_amount.setText(shop.getCjrs());
            tv_remark.setText(shop.getRemark());
            tv_address.setMovementMethod(LinkMovementMethod.getInstance());
            tv_address.setText(new SpannableStringBuilder()
                    .append(shop.getAddress())
                    .append("（")
                    .append("导航", spanMap, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("）"));

            // Enabling the buttons, including tv_msg after an earlier SMS state, happens only once
            // a shop is loaded.
            tv_msg.setEnabled(true);
            tv_deal.setEnabled(true);
            tv_state.setEnabled(true);
            tv_fume.setEnabled(true);
            tv_task.setEnabled(true);
            tv_clear.setEnabled(true);
        }
    }

}
