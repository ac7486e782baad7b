/*
 * Checks that TotalListView measures to the full height of all its rows even when offered AT_MOST
 * 100: twenty 30-pixel rows with no divider must give 600.
 */
package com.brilevel.fumes.ui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotalListViewTest {

    @Test
    public void measuresEveryRowBeyondTheOfferedHeight() {
        final Context ctx = RuntimeEnvironment.getApplication();
        TotalListView lv = new TotalListView(ctx);
        lv.setDividerHeight(0);
        // getView is overridden, so the layout resource 0 and the twenty null items are never
        // read; only the count of 20 matters.
        lv.setAdapter(new ArrayAdapter<String>(ctx, 0, new String[20]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(ctx);
                row.setLayoutParams(new AbsListView.LayoutParams(-1, 30));
                return row;
            }
        });
        lv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(20 * 30, lv.getMeasuredHeight());
    }
}
