/*
 * Draws a circular camera window: the child CameraPreview fills the layout, and onSizeChanged
 * rebuilds two paths for the current size. dispatchDraw paints the mask path over the children,
 * then draws a horizontal line clipped to the circle while scanFraction is not negative. The
 * animator from startView and the release method share scanFraction, with -1 meaning no line.
 */
package com.android.teach.mycamera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.teach.api.R;

/**
 * Holds a CameraPreview and shows only the circle in its middle: everything outside the circle is
 * covered with the background colour. startView starts a scan line moving down the circle;
 * release stops it.
 */
public class CircleCameraLayout extends FrameLayout {

    /**
     * Milliseconds for one pass of the scan line from the circle's top to its bottom; the animator
     * repeats this pass without end.
     */
    private static final long SCAN_DURATION = 2000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Path circlePath = new Path();
    private ValueAnimator scanAnimator;
    /**
     * Scan line position as a fraction of the circle's diameter, 0 at the top and 1 at the bottom;
     * any negative value hides the line.
     */
    private float scanFraction = -1;

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(ContextCompat.getColor(context, R.color.wihte));
        scanPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        scanPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    public void setCameraPreview(CameraPreview cameraPreview) {
        addView(cameraPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startView() {
        // Cancelling the earlier animator keeps two animators from driving scanFraction at once.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(SCAN_DURATION);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator.start();
    }

    public void release() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        // Setting -1 hides the line on the redraw that invalidate requests.
        scanFraction = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle touches the shorter side; for example, a 400x600 layout gives radius 200
        // centred at (200, 300).
        float radius = Math.min(w, h) / 2f;
        circlePath.reset();
        circlePath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        maskPath.reset();
        // With even-odd filling, the circle inside the rectangle becomes a hole, so drawing this
        // path covers only the area outside the circle.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The preview is a SurfaceView, which canvas clipping cannot cut, so the corners are
        // painted over instead.
        canvas.drawPath(maskPath, maskPaint);
        if (scanFraction >= 0) {
            float diameter = Math.min(getWidth(), getHeight());
            // The circle's top edge lies (height − diameter)/2 down; in a 400x600 layout that is
            // 100, so fraction 0.5 puts the line at y = 300.
            float top = (getHeight() - diameter) / 2f;
            float y = top + diameter * scanFraction;
            canvas.save();
            // Clipping to the circle trims the full-width line to its chord inside the circle;
            // save and restore keep this clip from reaching later drawing.
            canvas.clipPath(circlePath);
            canvas.drawLine(0, y, getWidth(), y, scanPaint);
            canvas.restore();
        }
    }
}
