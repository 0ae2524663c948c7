/*
 * Stand-in for TwinklingRefreshLayout (not served here): around one scrolling child, a pull down
 * while the child is at its top refreshes and a pull up while it is at its bottom loads more, with
 * an indicator showing until finishRefreshing / finishLoadmore.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private View content;
    private ProgressBar header, footer;
    private RefreshListenerAdapter listener;
    private float downY;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = addIndicator(Gravity.TOP);
        footer = addIndicator(Gravity.BOTTOM);
    }

    private ProgressBar addIndicator(int gravity) {
        ProgressBar indicator = new ProgressBar(getContext());
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return indicator;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && header.getVisibility() == GONE && footer.getVisibility() == GONE) {
            float dy = ev.getY() - downY;
            // This stub starts the refresh as soon as the pull passes the touch slop and shows a
            // plain ProgressBar. TwinklingRefreshLayout lets its header follow the finger and
            // refreshes only when the pull is released past the header height.
            if (dy > touchSlop && !content.canScrollVertically(-1)) {
                header.setVisibility(VISIBLE);
                if (listener != null) listener.onRefresh(this);
                return true;
            }
            if (dy < -touchSlop && !content.canScrollVertically(1)) {
                footer.setVisibility(VISIBLE);
                if (listener != null) listener.onLoadMore(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public void finishRefreshing() {
        header.setVisibility(GONE);
    }

    public void finishLoadmore() {
        footer.setVisibility(GONE);
    }
}
