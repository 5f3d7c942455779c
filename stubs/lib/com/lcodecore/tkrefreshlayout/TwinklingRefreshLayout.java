// Stand-in for TwinklingRefreshLayout (library not served here): a FrameLayout around one list (its first child,
// from XML). Pulling down past the header height while the list is at its top calls onRefresh, pulling up past the
// footer height while it is at its bottom calls onLoadMore; the header / footer stay shown until finishRefreshing /
// finishLoadmore. Written from this app's callers only.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;

    private View target;
    private View headerView;
    private View bottomView;
    private RefreshListenerAdapter listener;

    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean loadingMore;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
    }

    /**
     * Takes any View here, while the library's setHeaderView takes an IHeaderView, such as
     * SinaRefreshView, and its setBottomView takes an IBottomView.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setBottomView(View bottom) {
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = bottom;
        bottom.setVisibility(GONE);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        reset();
    }

    public void finishLoadmore() {
        loadingMore = false;
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && !target.canScrollVertically(-1))
                        || (dy < -touchSlop && !target.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pull((ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
                release((ev.getY() - downY) / 2);
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** Moves the list by the (halved) pull distance and slides the header or footer in behind it. */
    private void pull(float distance) {
        if (distance > 0 && headerView != null && !target.canScrollVertically(-1)) {
            distance = Math.min(distance, headerHeight * 2);
            headerView.setVisibility(VISIBLE);
            headerView.setTranslationY(Math.min(distance, headerHeight) - headerHeight);
            target.setTranslationY(distance);
        } else if (distance < 0 && bottomView != null && !target.canScrollVertically(1)) {
            distance = Math.max(distance, -footerHeight * 2);
            bottomView.setVisibility(VISIBLE);
            bottomView.setTranslationY(footerHeight + Math.max(distance, -footerHeight));
            target.setTranslationY(distance);
        } else {
            reset();
        }
    }

    private void release(float distance) {
        if (distance >= headerHeight && headerView != null && headerView.getVisibility() == VISIBLE) {
            refreshing = true;
            headerView.setTranslationY(0);
            if (headerView instanceof SinaRefreshView) {
                ((SinaRefreshView) headerView).setRefreshing(true);
            }
            target.setTranslationY(headerHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (distance <= -footerHeight && bottomView != null && bottomView.getVisibility() == VISIBLE) {
            loadingMore = true;
            bottomView.setTranslationY(0);
            target.setTranslationY(-footerHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            reset();
        }
    }

    private void reset() {
        if (target != null) {
            target.setTranslationY(0);
        }
        if (headerView != null) {
            headerView.setVisibility(GONE);
            if (headerView instanceof SinaRefreshView) {
                ((SinaRefreshView) headerView).setRefreshing(false);
            }
        }
        if (bottomView != null) {
            bottomView.setVisibility(GONE);
        }
    }
}
