/*
 * Rotates a TextView's drawing through the canvas. setmDegrees stores the angle and asks for a
 * redraw, and onDraw turns the canvas around the view centre before the normal text drawing.
 */
package com.android.teach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn rotated by mDegrees around the view's centre.
 */
public class LeanTextview extends TextView {

    private int mDegrees;

    public LeanTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmDegrees(int degrees) {
        mDegrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Positive degrees turn clockwise; only the drawing turns, while the measured size and
        // touch area stay those of the unrotated view.
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
