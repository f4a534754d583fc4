package com.alrovo.freemusicmtv.tubemusicplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, so it never scrolls itself; the screens put
 * it inside a ScrollView, which does the scrolling.
 */
public class GridViewCannotScroll extends GridView {

    public GridViewCannotScroll(Context context) {
        super(context);
    }

    public GridViewCannotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCannotScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, AT_MOST: the grid measures all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Inside a ScrollView the height spec would be UNSPECIFIED, and GridView then measures
        // only one row; width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
