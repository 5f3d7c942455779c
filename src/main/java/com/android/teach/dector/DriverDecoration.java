/*
 * Draws a one-pixel grey divider under each visible RecyclerView item. getItemOffsets reserves one
 * pixel below every item, and onDraw paints a rectangle into that gap across the list's width
 * inside its horizontal padding.
 */
package com.android.teach.dector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DriverDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,1);
    }

    /**
     * 绘制分割线，分割线绘制在item底部
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left=parent.getPaddingLeft();
        int right=parent.getWidth()-parent.getPaddingRight();
        Paint p=new Paint();
        p.setColor(Color.parseColor("#66666666"));
        int count=parent.getChildCount();
        for(int i=0;i<count;i++){
            View view=parent.getChildAt(i);
            RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) view.getLayoutParams();
            // The divider starts just past the item's bottom margin, so an item with bottom 200
            // and margin 0 gets a line filling y 200 to 201.
            int top=view.getBottom()+lp.bottomMargin;
            c.drawRect(left,top,right,top+1,p);
        }
    }
}
