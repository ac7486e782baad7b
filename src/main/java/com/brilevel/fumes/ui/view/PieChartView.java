/*
 * Draws a pie chart of the given parts with a white outline between slices and each part's title
 * just outside the edge at its slice's middle, and reports a tap on a slice to a listener. set
 * turns values into start and sweep angles, and onMeasure fixes the centred bounding square.
 * onDraw rebuilds each part's path from both, and touch handling hit-tests those paths, so taps
 * find slices only after the chart has been drawn.
 */
package com.brilevel.fumes.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.syritra.applib.other.DpUtils;

public class PieChartView extends View {
	private final Paint pChart = new Paint();
	private final Paint pStroke = new Paint();
	private final Paint pTxt = new Paint();

	private final int spaceTxt;

	private PieListener listener;

	/**
	 * Starts empty; the constructor fills it with two sample parts.
	 */
	private PiePart[] parts = new PiePart[0];
	private float chartR;
	private final RectF rectF = new RectF();


	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pChart.setAntiAlias(true);
		pChart.setStyle(Paint.Style.FILL);

		pStroke.setAntiAlias(true);
		pStroke.setStyle(Paint.Style.STROKE);
		pStroke.setStrokeWidth(DpUtils.with(context).dip2px(3));
		pStroke.setStrokeJoin(Paint.Join.ROUND);
		pStroke.setStrokeMiter(pStroke.getStrokeWidth());
		pStroke.setColor(Color.WHITE);

		// The background matches the white stroke so slice borders read as gaps.
		setBackgroundColor(pStroke.getColor());

		spaceTxt = DpUtils.with(context).dip2px(11);
		pTxt.setAntiAlias(true);
		pTxt.setTextSize(DpUtils.with(context).sp2Px(14));
		pTxt.setColor(Color.BLACK);

		set(new PiePart(1, 24, Color.BLUE, "蓝色"), new PiePart(2, 12, Color.GREEN, "绿色"));

	}
	/**
	 * 配置饼图数据,按各部分数值占总和的比例设置角度
	 */
	public void set(PiePart... pieParts) {
		// The array is kept as given. Parts with a value of 0 or less still stay in it and get a
		// zero sweep.
		parts = pieParts;
		float total = 0;
		for (PiePart part : pieParts) {
			if (part.value > 0) {
				total += part.value;
			}
		}
		// With no positive value the parts are stored, but their angles are left as they are and
		// no redraw is requested.
		if (total <= 0) return;

		// Slices begin at the top (-90 degrees) and run clockwise. For example, values 24 and 12
		// total 36, so the first sweeps 240 degrees from -90 and the second 120 from 150.
		float angleStart = -90;
		for (PiePart part : pieParts) {
			part.startAngle = angleStart;
			part.sweepAngle = part.value > 0 ? 360 * part.value / total : 0;
			angleStart = part.startAngle + part.sweepAngle;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Dividing by 2.8 rather than 2 leaves room around the circle for the labels.
		chartR = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2.8f;
		float cX = getMeasuredWidth() / 2f, cY = getMeasuredHeight() / 2f;
		rectF.set(cX - chartR, cY - chartR, cX + chartR, cY + chartR);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 先绘制饼图
		for (PiePart part : parts) {
			Path path = part.path;
			path.reset();
			path.addArc(rectF, part.startAngle, part.sweepAngle);
			path.lineTo(rectF.centerX(), rectF.centerY());
			path.close();

			pChart.setColor(part.color);
			canvas.drawPath(path, pChart);
			// With useCenter true, the outline runs along both radii as well as the arc.
			canvas.drawArc(rectF, part.startAngle, part.sweepAngle, true, pStroke);
		}

		// 再绘制文字
		for (PiePart part : parts) {
			if (TextUtils.isEmpty(part.title)) continue;
			// 扇形弧线中点的角度(弧度)
			double angle = Math.PI * (part.startAngle + part.sweepAngle / 2) / 180;
			// 圆心扇形弧线中线点坐标
			double X = rectF.centerX() + chartR * Math.cos(angle);
			// Mid-angles run from -π/2 to 3π/2 with y pointing down. For example, a mid-angle of
			// 210 degrees lies upper left, so its title is shifted left and kept above the point.
			double Y = rectF.centerY() + chartR * Math.sin(angle);
			// 左半边文字放在点左侧
			if (angle >= Math.PI / 2) {
				X -= pTxt.measureText(part.title);
			}
			// 下半边文字放在点下方,其余放在点上方
			if (angle > 0 && angle < Math.PI) {
				// top is negative, so subtracting it lowers the baseline by the ascent and the
				// text hangs below the point; subtracting bottom lifts the text above it.
				Y -= pTxt.getFontMetrics().top;
			} else {
				Y -= pTxt.getFontMetrics().bottom;
			}

			canvas.drawText(part.title, (float) X, (float) Y, pTxt);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, touches go to the default View handling.
		if (listener == null) return super.onTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();

				for (PiePart part : parts) {
					Region r = new Region();
					// The slice path becomes a region clipped to the chart's square for the hit
					// test.
					r.setPath(part.path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
					if (r.contains((int) event.getX(), (int) event.getY())) {
						// The gesture is claimed only when it starts inside a slice; otherwise
						// false is returned and the rest of that gesture is not delivered here.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
					// 移动过大,不作为点击处理
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// More than 10px of travel since touch-down means the release is not a click.
				if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) return false;

				if (listener == null) return false;

				for (PiePart part : parts) {
					Region r = new Region();
					r.setPath(part.path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
					if (r.contains((int) event.getX(), (int) event.getY())) {
						// The first part in array order whose region contains the point is
						// reported.
						listener.onClick(part);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				return false;
		}
		return false;

	}

	////////////////////////////////////////////////////////////////////////////
	//点击事件
	////////////////////////////////////////////////////////////////////////////
	private float downX, downY;

	public void setListener(PieListener listener) {
		this.listener = listener;
	}

	public interface PieListener {
		void onClick(PiePart part);
	}
}
