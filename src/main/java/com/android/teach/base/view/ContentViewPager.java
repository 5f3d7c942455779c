/*
 * Sizes the pager to the height of its current page. While measuring, it fetches the fragment at
 * the current position, measures that fragment's view with no height limit, and passes the result
 * to the standard pager measurement as an exact height.
 */
package com.android.teach.base.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ContentViewPager extends ViewPager {

    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int currentItem = getCurrentItem();
        // instantiateItem returns the current page's fragment, and the cast expects the adapter to
        // supply fragments.
        Fragment fragment = getAdapter() == null || currentItem >= getAdapter().getCount() ? null
                : (Fragment) getAdapter().instantiateItem(this, currentItem);
        // With no adapter or no page yet, or before the fragment has created its view, the height stays 0.
        if (fragment != null && fragment.getView() != null) {
            View childView = fragment.getView();
            // An unspecified height lets the page report its full content height, so a 900-pixel
            // page measures 900 instead of being clipped.
            childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = childView.getMeasuredHeight();
            Log.e("pagerlog", "heigh:" + height);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
