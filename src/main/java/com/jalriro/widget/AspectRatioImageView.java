/*
 * An ImageView whose height is derived from its measured width and a width:height ratio, read from
 * XML attributes or set in code. The constructor reads both ratios and falls back to 3:2 if either
 * is missing or zero. onMeasure sets the height to width times heightRatio over widthRatio, and
 * each setter triggers a new layout pass.
 */
package com.jalriro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
  /**
   * Used when either XML ratio is absent or zero. Both are replaced together, so 5:0 becomes 3:2.
   */
  private int defaultWidthRatio = 3;
  private int defaultHeightRatio = 2;

  private int widthRatio;
  private int heightRatio;

  public AspectRatioImageView(Context context) {
    this(context, null);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
    try {
      widthRatio = typedArray.getInteger(R.styleable.AspectRatioImageView_width_ratio, 0);
      heightRatio = typedArray.getInteger(R.styleable.AspectRatioImageView_height_ratio, 0);

      if (widthRatio == 0 || heightRatio == 0) {
        widthRatio = defaultWidthRatio;
        heightRatio = defaultHeightRatio;
      }
    } finally {
      typedArray.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: a 300 px width at 3:2 gives 300 * 2 / 3 = 200 px, passed as an EXACTLY height.
    // Integer division truncates, so a 301 px width also gives 200.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * heightRatio / widthRatio,
            MeasureSpec.EXACTLY));
  }

  public void setHeightRatio(int heightRatio) {
    this.heightRatio = heightRatio;
    requestLayout();
  }

  public void setWidthRatio(int widthRatio) {
    this.widthRatio = widthRatio;
    requestLayout();
  }
}
