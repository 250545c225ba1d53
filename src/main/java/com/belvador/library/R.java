package com.belvador.library;

public final class R {
  private R() {}

  public static final class dimen {
    public static int double_margin = 2131100562;

    public static int half_margin = 2131100577;

    public static int single_and_half_margin = 2131101492;

    public static int single_margin = 2131101493;

    public static int ten_dp = 2131101498;

    public static int triple_margin = 2131101507;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_alert = 2131165423;

    public static int ic_error = 2131165440;

    public static int ic_info = 2131165443;

    public static int ic_success = 2131165456;

    public static int layout_rounded_black = 2131165461;

    public static int layout_rounded_white = 2131165462;

    private drawable() {}
  }

  public static final class id {
    public static int dialogAnimation = 2131230933;

    public static int guideline2 = 2131231006;

    public static int mainLayout = 2131231064;

    public static int mainLayoutButtons = 2131231065;

    public static int noButton = 2131231178;

    public static int subHeading = 2131231324;

    public static int title = 2131231362;

    public static int yesButton = 2131231415;

    private id() {}
  }

  public static final class layout {
    public static int beautiful_dialog = 2131427366;

    private layout() {}
  }

  public static final class raw {
    public static int alert = 2131689472;

    public static int error = 2131689475;

    public static int info = 2131689477;

    public static int success = 2131689479;

    private raw() {}
  }

  public static final class string {
    public static int description = 2131755115;

    public static int done = 2131755120;

    public static int title = 2131755400;

    private string() {}
  }

  public static final class style {
    public static int beautiful_dialog = 2131821870;

    private style() {}
  }
}
