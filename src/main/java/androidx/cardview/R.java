package androidx.cardview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f04009f;
    public static final int cardCornerRadius = 0x7f0400a0;
    public static final int cardElevation = 0x7f0400a1;
    public static final int cardMaxElevation = 0x7f0400a3;
    public static final int cardPreventCornerOverlap = 0x7f0400a4;
    public static final int cardUseCompatPadding = 0x7f0400a5;
    public static final int cardViewStyle = 0x7f0400a6;
    public static final int contentPadding = 0x7f040145;
    public static final int contentPaddingBottom = 0x7f040146;
    public static final int contentPaddingLeft = 0x7f040148;
    public static final int contentPaddingRight = 0x7f040149;
    public static final int contentPaddingTop = 0x7f04014b;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f06002c;
    public static final int cardview_light_background = 0x7f06002d;
    public static final int cardview_shadow_end_color = 0x7f06002e;
    public static final int cardview_shadow_start_color = 0x7f06002f;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070052;

    public static final int cardview_default_elevation = 0x7f070053;

    public static final int cardview_default_radius = 0x7f070054;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f130010;
    public static final int CardView = 0x7f13011f;
    public static final int CardView_Dark = 0x7f130120;
    public static final int CardView_Light = 0x7f130121;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView;
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;

    static {
      CardView = new int[] {
        0x0101013f, 0x01010140, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f040145, 0x7f040146, 0x7f040148, 0x7f040149, 0x7f04014b
      };
    }

    private styleable() {}
  }
}
