// Stand-in for TwinklingRefreshLayout's header.SinaRefreshView (library not served here): the pull-down header, an
// arrow image beside a "下拉刷新" / "正在刷新" text. Written from this app's callers only.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SinaRefreshView extends LinearLayout {

    private final ImageView arrow;
    private final TextView text;

    public SinaRefreshView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 2;
        addView(text, textParams);
        setRefreshing(false);
    }

    public void setArrowResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /** Called by TwinklingRefreshLayout: the arrow and "下拉刷新" while pulling, "正在刷新" while refreshing. */
    public void setRefreshing(boolean refreshing) {
        arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        text.setText(refreshing ? "正在刷新" : "下拉刷新");
    }
}
