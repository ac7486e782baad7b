/*
 * One slice of PieChartView: value, colour and title are set by the caller, while the
 * package-private path and angles are filled in by the chart's set and onDraw.
 */
package com.brilevel.fumes.ui.view;

import android.graphics.Path;

public class PiePart {
	public final int id;
	public final float value;
	public final int color;
	public final String title;

	final Path path = new Path();

	float startAngle;
	float sweepAngle;

	public PiePart(int id, float value, int color, String title) {
		this.id = id;
		this.value = value;
		this.color = color;
		this.title = title;
	}
}
