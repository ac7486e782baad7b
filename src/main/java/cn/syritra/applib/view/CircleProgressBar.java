/*
 * Custom View that draws a light-gray full ring, a colored arc for progress/max running clockwise
 * from twelve o'clock, and centered text. Setters clamp their values and invalidate, and onDraw
 * works out the ring geometry from the current size and stroke width.
 */
package cn.syritra.applib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.syritra.applib.other.DpUtils;

/**
 * 圆形进度条：灰色底环上按 progress/max 画出该颜色的圆弧（从12点顺时针），文字居中
 */
public class CircleProgressBar extends View {
    private final Paint pRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private int max = 100;
    private int progress;
    private String text = "";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        pRing.setStyle(Paint.Style.STROKE);
        pRing.setStrokeWidth(DpUtils.with(context).dip2px(6));
        pTxt.setTextAlign(Paint.Align.CENTER);
        pTxt.setTextSize(DpUtils.with(context).sp2Px(18));
        // The default color goes through setColor onto the text paint, and onDraw copies that
        // color to the arc.
        setColor(Color.BLUE);
    }

    public void setColor(int color) {
        pTxt.setColor(color);
        invalidate();
    }

    /** max 小于1时按1算 */
    public void setMax(int max) {
        this.max = Math.max(max, 1);
        // Re-clamps the current progress: lowering max from 100 to 50 with progress 80 leaves
        // progress at 50.
        setProgress(progress);
    }

    /** 限制在 0..max */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = pRing.getStrokeWidth() / 2;
        // The radius keeps half the stroke inside the bounds: a 200x100 px view with a 12 px
        // stroke gets r = 50 - 6 = 44.
        float r = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        rectF.set(cx - r, cy - r, cx + r, cy + r);
        pRing.setColor(Color.LTGRAY);
        canvas.drawArc(rectF, 0, 360, false, pRing);
        pRing.setColor(pTxt.getColor());
        // The sweep uses float math: progress 25 of 100 gives 90 degrees starting at -90, the top.
        canvas.drawArc(rectF, -90, 360f * progress / max, false, pRing);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline and
        // centers the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (pTxt.descent() + pTxt.ascent()) / 2, pTxt);
    }
}
