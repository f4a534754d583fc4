package com.alrovo.freemusicmtv.tubemusicplayer.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.stream.musicplayer.R;

/**
 * One entry of a filter row on the sort screen: its title in a TextView, coloured as selected or
 * not.
 */
public class HorizonFilterItemView extends LinearLayout {

    private final TextView mTitleView;
    private String mTitle;

    public HorizonFilterItemView(Context context) {
        super(context);
        // Centres the title within the entry.
        setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        // Size in sp, so the text follows the user's font scale.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8dp in pixels, for example 12 at density 1.5.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        mTitleView.setPadding(0, padding, 0, padding);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The callers pass the filter value as the title too; the filter reads it back with getTitle.
     */
    public void setItemInfo(String title, String value, boolean selected) {
        // value is not stored; the title is the only thing read back.
        mTitle = title;
        mTitleView.setText(title);
        setTextCol(selected);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Callers recolour on selection changes without setting the title again.
     */
    public void setTextCol(boolean selected) {
        mTitleView.setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.filter_selected : R.color.filter_unselected));
    }
}
