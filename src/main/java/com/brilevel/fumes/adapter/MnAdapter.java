/*
 * Formats each device as a four-line text row for TextAdapter. The online label comes from the tab
 * flag passed in, because MnBean exposes no state getter.
 */
package com.brilevel.fumes.adapter;

import cn.syritra.applib.other.FormatUtils;

import com.brilevel.fumes.bean.MnBean;

import java.util.List;
import java.util.Locale;

/**
 * 设备列表：MN号、在线/离线、商户、地址、最新数据时间（无数据为--）与距离
 */
public class MnAdapter extends TextAdapter<MnBean> {
    private final boolean isOnline;

    /**
     * @param isOnline 在线页签
     */
    public MnAdapter(List<MnBean> list, boolean isOnline) {
        super(list);
        this.isOnline = isOnline;
    }

    @Override
    protected CharSequence getText(MnBean mn) {
        // An updateTime of 0 or below prints as --. Distance is rounded to whole meters, so 12.6
        // becomes 13米.
        return String.format(Locale.CHINA, "MN：%s（%s）\n%s\n%s\n更新：%s  %.0f米", mn.getMn(), isOnline ? "在线" : "离线",
                mn.getShopName(), mn.getAddress(), mn.getUpdateTime() > 0 ? FormatUtils.toDateTime(mn.getUpdateTime()) : "--", mn.getDistance());
    }
}
