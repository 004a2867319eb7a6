package com.veldanex.android.matilda.repository;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060021;
    public static final int purple_200 = 0x7f0602db;
    public static final int purple_500 = 0x7f0602dc;
    public static final int purple_700 = 0x7f0602dd;
    public static final int teal_200 = 0x7f0602ea;
    public static final int teal_700 = 0x7f0602eb;
    public static final int white = 0x7f0602f0;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f0800bc;
    public static final int ic_launcher_foreground = 0x7f0800bd;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f0000;
    public static final int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f120025;

    private string() {}
  }

  public static final class style {
    public static final int Theme_PerfectUdder = 0x7f130279;

    private style() {}
  }
}
