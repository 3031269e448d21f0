package com.jalriro.widget;

public final class R {
  public static final class attr {
    public static final int height_ratio = 2130772205;
    public static final int width_ratio = 2130772204;
  }

  public static final class string {
    public static final int app_name = 2131230748;
  }

  public static final class styleable {
    public static final int[] AspectRatioImageView = new int[] { 2130772204, 2130772205 };
    public static final int AspectRatioImageView_height_ratio = 1;
    public static final int AspectRatioImageView_width_ratio = 0;
  }
}
