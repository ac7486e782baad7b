/*
 * Draws one month as a grid of day numbers in seven columns starting on Sunday, marks days whose
 * sign record is signed and today's date, and reports taps on a cell to a listener. set and
 * setList only store the month and records, so notifySetChange must be called after them to
 * recompute the first weekday, day count and row count and to redraw. onMeasure derives cell and
 * text size from the row count. onDraw fills the days and signs arrays cell by cell while drawing,
 * and a tap reads those arrays back to tell the listener which day was hit.
 */
package com.brilevel.fumes.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.syritra.applib.log.LogUtils;

import com.brilevel.fumes.bean.SignInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import online.yyjc.yyzx.R;

public class BNSignView extends View {
    private static final String TAG = BNSignView.class.getSimpleName();

    /**
     * Sign records for the shown month, matched to days by getSignInfo.
     */
    private List<SignInfo> list;
    /**
     * Holds the shown year and month; notifySetChange leaves its day set to the 1st.
     */
    private Calendar cal;

    private int rowCount;
    /**
     * Filled by onDraw with each cell's day number (0 for blank cells) and its matching sign
     * record or null; touch handling reads them.
     */
    private int[][] days;
    private SignInfo[][] signs;
    private int weekBase;
    private int maxDays;
    private int hei, wid, minWH;
    /**
     * Vertical offset that centres text on a cell's middle line, set in onMeasure.
     */
    private float heiDiff;

    /**
     * Today's year, month (1-12) and day, fixed when the view is built.
     */
    private final int yNow;
    private final int mNow;
    private final int dNow;
    private boolean isCurrMonth;
    private SignClickListener listener;
    private Paint pBlack;
    private Paint pWhite;
    private Paint pDot;

    private Bitmap bmDay, bmToday;
    private Paint pBm;


    public BNSignView(Context context) {
        this(context, null);
    }

    public BNSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BNSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six rows hold any month: a 31-day month starting on Saturday is the widest case and
        // spans 6 weeks.
        signs = new SignInfo[6][7];
        days = new int[6][7];

        cal = Calendar.getInstance();
        yNow = cal.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to get 1-12; set and getMonth convert the
        // same way.
        mNow = cal.get(Calendar.MONTH) + 1;
        dNow = cal.get(Calendar.DAY_OF_MONTH);

        pBlack = new Paint();
        pBlack.setColor(ContextCompat.getColor(getContext(), R.color.font_black));
        pBlack.setTextAlign(Paint.Align.CENTER);
        pBlack.setAntiAlias(true);

        pWhite = new Paint();
        pWhite.setColor(ContextCompat.getColor(getContext(), R.color.font_white));
        pWhite.setTextAlign(Paint.Align.CENTER);
        pWhite.setAntiAlias(true);

        pDot = new Paint();
        pDot.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        pDot.setStrokeWidth(12);
        pDot.setStrokeCap(Paint.Cap.ROUND);
        pDot.setAntiAlias(true);

        bmDay = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_day_sign);
        bmToday = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_today_sign);

        pBm = new Paint();

        // Prepares the current month, so the view can be measured and drawn before any set call.
        notifySetChange();
    }

    public BNSignView setList(List<SignInfo> list) {
        this.list = list;
        return this;
    }

    /**
     * 设置初始显示
     */
    public BNSignView set(int year, int month) {
        // Only stores the month; call notifySetChange to rebuild the grid for it.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        return this;
    }

    public int getYear() {
        return cal.get(Calendar.YEAR);
    }

    public int getMonth() {
        return cal.get(Calendar.MONTH) + 1;
    }

    public int getYearNow() {
        return yNow;
    }

    public int getMonthNow() {
        return mNow;
    }

    public int getDayNow() {
        return dNow;
    }


    public void notifySetChange() {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        isCurrMonth = mNow == month && yNow == year;

        // Moving to the 1st gives the weekday the month starts on.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday as 1, so weekBase is the column of the 1st (0 = Sunday).
        weekBase = cal.get(Calendar.DAY_OF_WEEK) - 1;
        maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Ceiling of (leading blank cells + days) / 7. For example, a 31-day month starting on
        // Saturday gives (6 + 31 + 6) / 7 = 6 rows, and a 28-day February starting on Sunday gives
        // 34 / 7 = 4.
        rowCount = (weekBase + maxDays + 6) / 7;

        // The arrays start with 6 rows, which rowCount never exceeds; rows beyond rowCount are
        // ignored by drawing and touch.
        if (rowCount > signs.length) {
            signs = new SignInfo[rowCount][7];
        }

        if (rowCount > days.length) {
            days = new int[rowCount][7];
        }

        LogUtils.d(TAG, String.format(Locale.CHINA, "%d-%d,weekBase-%d,maxDays-%d,rows-%d", year, month, weekBase, maxDays, rowCount));

        invalidate();
    }

    public SignInfo getSignInfo(int d) {
        if (list == null) {
            return null;
        }

        // Matches on the last two characters of the record's time string, so day 5 looks for a
        // string ending in "05". The first match in list order wins, and month and year are not
        // compared.
        String strD = String.format(Locale.CHINA, "%02d", d);
        for (SignInfo info : list) {
            if (info.getCreateTimeStr() != null && info.getCreateTimeStr().endsWith(strD)) {
                return info;
            }
        }
        return null;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.d(TAG, "onMeasure");
        // rowCount is at least 4 after notifySetChange, so the height is split into that many rows
        // and the width into 7 columns.
        hei = getMeasuredHeight() / rowCount;
        wid = getMeasuredWidth() / 7;
        minWH = Math.min(hei, wid);

        // Text scales with the smaller cell side, so a 100px cell gives 40px text.
        pBlack.setTextSize(minWH / 2.5f);
        Paint.FontMetrics fm = pBlack.getFontMetrics();
        // top is negative and bottom positive, so their half-sum is the glyphs' middle relative to
        // the baseline, and subtracting it centres text vertically.
        heiDiff = (fm.bottom + fm.top) / 2;
        pWhite.setTextSize(pBlack.getTextSize());
        LogUtils.d(TAG, "onMeasure:hei-" + hei + ",wid-" + wid + ",TextHeiStart-" + heiDiff);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int day = 0;

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < 7; col++) {
                // Each cell is cleared first so cells from a previous month's layout keep no stale
                // values.
                days[row][col] = 0;
                signs[row][col] = null;
                // Cells stay blank until the first row reaches weekBase, then each cell takes the
                // next day until maxDays, leaving trailing cells blank.
                if ((day <= 0 && col != weekBase) || day >= maxDays) continue;
                days[row][col] = ++day;
                signs[row][col] = getSignInfo(day);
                float opX = (col + 0.5f) * wid;
                float opY = (row + 0.5f) * hei;
                if (signs[row][col] != null && signs[row][col].isSigned()) {
                    // A signed today shows only the today bitmap, without its number; other signed
                    // days show the day bitmap with a white number.
                    if (isCurrMonth && day == dNow) {
                        canvas.drawBitmap(bmToday, opX - bmToday.getWidth() / 2f, opY - bmToday.getHeight() / 2f, pBm);
                    } else {
                        canvas.drawBitmap(bmDay, opX - bmDay.getWidth() / 2f, opY - bmDay.getHeight() / 2f, pBm);
                        canvas.drawText(String.valueOf(day), opX, opY - heiDiff, pWhite);
                    }
                } else {
                    canvas.drawText(String.valueOf(day), opX, opY - heiDiff, pBlack);
                    if (isCurrMonth && day == dNow) {
                        // An unsigned today gets an orange dot a third of the cell's smaller side
                        // below its centre.
                        canvas.drawPoint(opX, opY + minWH / 3f, pDot);
                    }
                }

            }
        }
    }

    /**
     * Touch-down position, used on release to choose the cell.
     */
    float xDown, yDown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 5px in either direction is reported as not consumed.
                if (Math.abs(event.getY() - yDown) > 5 || Math.abs(event.getX() - xDown) > 5) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Uses the down position to pick the cell. A pointer that moved 5px or more is not
                // treated as a tap. The strip left over below or right of the cells (size not a
                // multiple of the rows or 7) belongs to the last row or column.
                if (Math.abs(event.getY() - yDown) < 5 && Math.abs(event.getX() - xDown) < 5) {
                    onClickSign(Math.min((int) yDown / hei, rowCount - 1), Math.min((int) xDown / wid, 6));
                }
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void onClickSign(int row, int col) {
        if (listener != null) {
            // For a blank cell the listener gets a null record and day 0, and before the first
            // draw every cell reads that way.
            listener.onClickSign(this, signs[row][col], days[row][col]);
        }
    }


    public interface SignClickListener {
        void onClickSign(BNSignView parent, SignInfo info, int day);
    }

    public BNSignView listener(SignClickListener listener) {
        this.listener = listener;
        return this;
    }

}
