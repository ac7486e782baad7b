/*
 * Binds a TextView to the system date picker. The picked date is kept as {year, month 1-12, day}
 * and shown on the view as yyyy-MM-dd. getDate stays null until the first pick.
 */
package com.brilevel.fumes.ui.view.pop;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.syritra.applib.app.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：点击绑定的TextView弹出系统日期选择框，选中的日期显示在TextView上
 */
public class DatePickerPop implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final BaseActivity act;
    /**
     * Set by bindTextView, which must be called before any pick, since onDateSet writes to it.
     */
    private TextView tv;
    /**
     * {年, 月(1-12), 日}，未选择时为null
     */
    private int[] date;

    public DatePickerPop(BaseActivity act) {
        this.act = act;
    }

    public void bindTextView(TextView tv) {
        this.tv = tv;
        tv.setOnClickListener(this);
    }

    public int[] getDate() {
        return date;
    }

    @Override
    public void onClick(View v) {
        // Opens on the last pick, or on today before any pick.
        Calendar c = Calendar.getInstance();
        // The stored month is 1-based, so one is subtracted for Calendar.
        if (date != null) c.set(date[0], date[1] - 1, date[2]);
        new DatePickerDialog(act, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker reports a 0-based month, so month 0 is stored as 1 and shown as "01".
        date = new int[]{year, month + 1, dayOfMonth};
        tv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
