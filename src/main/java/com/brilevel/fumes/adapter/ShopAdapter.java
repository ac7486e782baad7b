/*
 * Shows each shop as three text lines through TextAdapter and makes each row open the detail
 * activity with that shop's id.
 */
package com.brilevel.fumes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.syritra.applib.other.ViewUtils;

import com.brilevel.fumes.bean.ShopInfo;
import com.brilevel.fumes.ui.home.ShopDetailActivity;

import java.util.List;
import java.util.Locale;

/**
 * 商户列表：名称、地址、状态与距离；点击打开商户详情
 */
public class ShopAdapter extends TextAdapter<ShopInfo> {

    public ShopAdapter(List<ShopInfo> list) {
        super(list);
    }

    @Override
    protected CharSequence getText(ShopInfo shop) {
        // Only state 2 prints 超标; every other value prints 正常. Distance is rounded, so 99.5
        // becomes 100米.
        return String.format(Locale.CHINA, "%s\n%s\n%s  %.0f米", shop.getShopName(), shop.getAddress(),
                shop.getState() == 2 ? "超标" : "正常", shop.getDistance());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind sets the text. The click listener is set again on every bind, so a
        // recycled row opens the shop now at its position.
        super.onBindViewHolder(holder, position);
        final ShopInfo shop = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewUtils.getAct resolves the activity from the clicked view, and the shop id is
                // passed to jumpToActivity.
                ViewUtils.getAct(v).jumpToActivity(ShopDetailActivity.class, shop.getId());
            }
        });
    }
}
