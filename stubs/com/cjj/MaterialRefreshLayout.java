// Stand-in for com.cjj:materialrefeshlayout's MaterialRefreshLayout (not served here): it hands
// pull-to-refresh on to support-core-ui's SwipeRefreshLayout.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh container. A pull far enough to start the spinner reports onRefresh to the
 * MaterialRefreshListener; finishRefresh stops the spinner. There is no load-more gesture.
 * <p>
 * SwipeRefreshLayout's own OnRefreshListener only hears a pull once the spinner's view animation
 * ends, which never happens where views are not drawn (Robolectric). So the pull is reported
 * as soon as the gesture that started the refresh ends: a release (touch) or the end of a
 * nested scroll.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private MaterialRefreshListener mListener;

    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfStarted(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfStarted(wasRefreshing);
    }

    private void notifyIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && mListener != null) {
            mListener.onRefresh(this);
        }
    }
}
