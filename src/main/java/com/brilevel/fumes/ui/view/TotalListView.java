/*
 * A ListView that measures to the full height of all its rows by always passing an AT_MOST height
 * far above any real size; Integer.MAX_VALUE >> 2 still fits in the measure spec's size bits.
 */
package com.brilevel.fumes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TotalListView extends ListView {
	public TotalListView(Context context) {
		super(context);
	}

	public TotalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TotalListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置成真实高度
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}


}
