/*
 * Draws the dimmed border and white outline of the crop frame; getFrame derives the frame from the
 * view size and padding, and setHorizontalPadding changes the padding and redraws.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Overlay of the crop screen: a square frame inset by the horizontal padding and centred
 * vertically, with the area outside it dimmed.
 */
public class CropBorderView extends View {

    private int horizontalPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropBorderView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    /**
     * The frame for a view of the given size; ImageScaleView crops the same rect.
     */
    static RectF getFrame(int width, int height, int padding) {
        // For a 1080 by 1920 view with padding 40: side 1000 and top 460, giving a frame from (40,
        // 460) to (1040, 1460).
        float side = width - 2 * padding;
        float top = (height - side) / 2;
        return new RectF(padding, top, padding + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = getFrame(getWidth(), getHeight(), horizontalPadding);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands dim the outside: full-width strips above and below the frame, then left and
        // right strips only between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        // Style and colour are reset on each draw because one paint serves both the fill and the
        // outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
    }
}
