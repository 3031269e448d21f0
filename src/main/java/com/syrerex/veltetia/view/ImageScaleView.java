/*
 * Keeps one image positioned under a fixed crop frame. Whenever the drawable, the view size or
 * leftPadding changes, fitFrame rebuilds the shared matrix from scratch. Each one-finger drag or
 * pinch edits that same matrix, and keepFrameCovered then pulls it back over the frame. The frame
 * is always recomputed from the current width, height and leftPadding through
 * CropBorderView.getFrame, so the image and the drawn border use the same rect. getCropImage
 * replays the current matrix onto a bitmap placed at the frame's origin.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image of the crop screen, moved by drag and scaled by pinch through its matrix. The image always
 * covers the crop frame (the rect CropBorderView draws), and getCropImage returns what is inside it.
 */
public class ImageScaleView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The one transform shared by fitFrame, the drag and pinch handlers and getCropImage. Edits
     * are post-applied, so each one acts in view coordinates on top of the earlier ones, and
     * setImageMatrix is called after every change.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Passed to CropBorderView.getFrame as the frame's left offset; it is 0 until setLeftPadding
     * is called.
     */
    private int leftPadding;
    /**
     * Position and pointer count of the previous touch event, used to turn successive MOVE events
     * into drag deltas.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ImageScaleView(Context context) {
        super(context);
        // ImageView applies the image matrix only in MATRIX scale type, so without this the matrix
        // built here would not be drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        // The frame moves with the padding, so the image is refitted, which drops any drag or zoom
        // so far.
        fitFrame();
    }

    private RectF getFrame() {
        // Rebuilt on every call from the current size, so it follows layout changes; before layout
        // the size is zero.
        return CropBorderView.getFrame(getWidth(), getHeight(), leftPadding);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable always starts fitted to the frame.
        fitFrame();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves the frame, so the fit is redone; this also performs the first fit
        // for a drawable set before layout.
        fitFrame();
    }

    /**
     * Scales the image to just cover the frame, centred on it.
     */
    private void fitFrame() {
        Drawable d = getDrawable();
        // Before layout the width is 0 and the frame has no size, so fitting waits for
        // onSizeChanged.
        if (d == null || getWidth() == 0) {
            return;
        }
        RectF frame = getFrame();
        // Taking the larger ratio makes both sides reach the frame. For example, a 600x600 frame
        // and a 1200x800 image give ratios 0.5 and 0.75, so the scale is 0.75 and the image
        // becomes 900x600, overhanging by 150 on the left and right.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Places the scaled image's centre on the frame's centre; in the example the x offset is
        // centerX - 450.
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * Grows the image back if it got smaller than the frame and moves it so no gap shows in it.
     */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        RectF frame = getFrame();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Gives the image's current bounds in view coordinates after every drag and pinch applied
        // so far.
        matrix.mapRect(image);
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
            // Scales about the frame centre by the missing ratio. For example, a 500x700 image
            // over a 600x600 frame gets max(1.2, 0.857) = 1.2 and becomes 600x840.
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The scale moved the bounds, so they are mapped again before the edge checks below.
            matrix.mapRect(image);
        }
        // Once the image is at least as wide as the frame, at most one side can leave a gap, so
        // aligning that one edge closes it. If both edges are outside the frame, nothing moves.
        float dx = image.left > frame.left ? frame.left - image.left
                : image.right < frame.right ? frame.right - image.right : 0;
        // Same rule vertically.
        float dy = image.top > frame.top ? frame.top - image.top
                : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Returning false without a drawable leaves touches unconsumed, so no gesture state is
            // kept.
            return false;
        }
        // The detector gets every event, including the ones used for dragging, so it can follow
        // pointers going down and up.
        scaleDetector.onTouchEvent(event);
        // A drag moves only while one finger was down in this and the previous event, so adding
        // or lifting a finger makes no jump.
        int count = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == 1 && lastPointerCount == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepFrameCovered();
        }
        // Recorded for every event, DOWN included, so the first MOVE measures from the touch-down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        lastPointerCount = count;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scales about the fingers' focus point; keepFrameCovered may then scale back up or shift
        // if the pinch shrank the image below the frame.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                detector.getFocusX(), detector.getFocusY());
        keepFrameCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to report onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The part of the image inside the frame, at screen size.
     */
    public Bitmap getCropImage() {
        RectF frame = getFrame();
        // Bitmap size is the frame size rounded to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the origin back by the frame's corner before applying the matrix puts the frame's
        // top-left at the bitmap's (0,0), so only what lies in the frame lands in the bitmap.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        getDrawable().draw(canvas);
        return bitmap;
    }
}
