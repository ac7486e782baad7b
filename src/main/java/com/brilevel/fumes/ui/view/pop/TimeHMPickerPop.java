/*
 * Lets a bound TextView open the system 24-hour time picker and shows the chosen hour and minute
 * on it. bindTextView must be called before the first click, because onTimeSet writes to the
 * stored TextView. The last choice is kept in timeHM and becomes the picker's starting value on
 * the next click.
 */
package com.brilevel.fumes.ui.view.pop;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.syritra.applib.app.BaseActivity;

import java.util.Locale;

/**
 * 时分选择：点击绑定的TextView弹出系统时间选择框，选中的时间显示在TextView上
 */
public class TimeHMPickerPop implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private final BaseActivity act;
    private final boolean isEnd;
    private TextView tv;
    /**
     * {时, 分}，未选择时为null
     */
    private int[] timeHM;

    /**
     * @param isEnd false 开始时间（初始00:00），true 结束时间（初始23:59）
     */
    public TimeHMPickerPop(BaseActivity act, boolean isEnd) {
        this.act = act;
        this.isEnd = isEnd;
    }

    public void bindTextView(TextView tv) {
        this.tv = tv;
        tv.setOnClickListener(this);
    }

    public int[] getTimeHM() {
        return timeHM;
    }

    @Override
    public void onClick(View v) {
        // Once a time has been chosen, the picker reopens at that choice rather than at the
        // default for start or end.
        int[] hm = timeHM != null ? timeHM : isEnd ? new int[]{23, 59} : new int[]{0, 0};
        new TimePickerDialog(act, this, hm[0], hm[1], true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // A new array is built each time, so an array returned earlier by getTimeHM keeps its old
        // value.
        timeHM = new int[]{hourOfDay, minute};
        // %02d pads each field to two digits, so hour 9 and minute 5 show as 09:05.
        tv.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
    }
}
