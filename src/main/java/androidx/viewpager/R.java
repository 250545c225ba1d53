package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130903092;

    public static int font = 2130903623;

    public static int fontProviderAuthority = 2130903625;

    public static int fontProviderCerts = 2130903626;

    public static int fontProviderFetchStrategy = 2130903628;

    public static int fontProviderFetchTimeout = 2130903629;

    public static int fontProviderPackage = 2130903630;

    public static int fontProviderQuery = 2130903631;

    public static int fontStyle = 2130903633;

    public static int fontVariationSettings = 2130903634;

    public static int fontWeight = 2130903635;

    public static int ttcIndex = 2130904481;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131035066;

    public static int notification_icon_bg_color = 2131035067;

    public static int ripple_material_light = 2131035081;

    public static int secondary_text_default_material_light = 2131035083;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131100500;

    public static int compat_button_inset_vertical_material = 2131100501;

    public static int compat_button_padding_horizontal_material = 2131100502;

    public static int compat_button_padding_vertical_material = 2131100503;

    public static int compat_control_corner_material = 2131100504;

    public static int compat_notification_large_icon_max_height = 2131100505;

    public static int compat_notification_large_icon_max_width = 2131100506;

    public static int notification_action_icon_size = 2131101476;

    public static int notification_action_text_size = 2131101477;

    public static int notification_big_circle_margin = 2131101478;

    public static int notification_content_margin_start = 2131101479;

    public static int notification_large_icon_height = 2131101480;

    public static int notification_large_icon_width = 2131101481;

    public static int notification_main_column_padding_top = 2131101482;

    public static int notification_media_narrow_margin = 2131101483;

    public static int notification_right_icon_size = 2131101484;

    public static int notification_right_side_padding_top = 2131101485;

    public static int notification_small_icon_background_padding = 2131101486;

    public static int notification_small_icon_size_as_large = 2131101487;

    public static int notification_subtext_size = 2131101488;

    public static int notification_top_pad = 2131101489;

    public static int notification_top_pad_large_text = 2131101490;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131165539;

    public static int notification_bg = 2131165540;

    public static int notification_bg_low = 2131165541;

    public static int notification_bg_low_normal = 2131165542;

    public static int notification_bg_low_pressed = 2131165543;

    public static int notification_bg_normal = 2131165544;

    public static int notification_bg_normal_pressed = 2131165545;

    public static int notification_icon_background = 2131165546;

    public static int notification_template_icon_bg = 2131165548;

    public static int notification_template_icon_low_bg = 2131165549;

    public static int notification_tile_bg = 2131165550;

    public static int notify_panel_notification_icon_bg = 2131165551;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131230796;

    public static int action_divider = 2131230798;

    public static int action_image = 2131230799;

    public static int action_text = 2131230805;

    public static int actions = 2131230806;

    public static int async = 2131230828;

    public static int blocking = 2131230851;

    public static int chronometer = 2131230886;

    public static int forever = 2131230989;

    public static int icon = 2131231018;

    public static int icon_group = 2131231019;

    public static int info = 2131231031;

    public static int italic = 2131231036;

    public static int line1 = 2131231046;

    public static int line3 = 2131231047;

    public static int normal = 2131231182;

    public static int notification_background = 2131231184;

    public static int notification_main_column = 2131231185;

    public static int notification_main_column_container = 2131231186;

    public static int right_icon = 2131231254;

    public static int right_side = 2131231255;

    public static int tag_transition_group = 2131231341;

    public static int tag_unhandled_key_event_manager = 2131231342;

    public static int tag_unhandled_key_listeners = 2131231343;

    public static int text = 2131231345;

    public static int text2 = 2131231346;

    public static int time = 2131231361;

    public static int title = 2131231362;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131296328;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131427462;

    public static int notification_action_tombstone = 2131427463;

    public static int notification_template_custom_big = 2131427470;

    public static int notification_template_icon_group = 2131427471;

    public static int notification_template_part_chronometer = 2131427475;

    public static int notification_template_part_time = 2131427476;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131755395;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131821122;

    public static int TextAppearance_Compat_Notification_Info = 2131821123;

    public static int TextAppearance_Compat_Notification_Line2 = 2131821125;

    public static int TextAppearance_Compat_Notification_Time = 2131821128;

    public static int TextAppearance_Compat_Notification_Title = 2131821130;

    public static int Widget_Compat_NotificationActionContainer = 2131821530;

    public static int Widget_Compat_NotificationActionText = 2131821531;

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903092, 2130903755};

    public static int ColorStateListItem_alpha = 3;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar = 2;

    public static int ColorStateListItem_lStar = 4;

    public static int[] FontFamily = {2130903625, 2130903626, 2130903627, 2130903628, 2130903629,
        2130903630, 2130903631, 2130903632};

    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144,
        2130903623, 2130903633, 2130903634, 2130903635, 2130904481};

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 2;

    public static int FontFamilyFont_android_fontVariationSettings = 4;

    public static int FontFamilyFont_android_fontWeight = 1;

    public static int FontFamilyFont_android_ttcIndex = 3;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFallbackQuery = 2;

    public static int FontFamily_fontProviderFetchStrategy = 3;

    public static int FontFamily_fontProviderFetchTimeout = 4;

    public static int FontFamily_fontProviderPackage = 5;

    public static int FontFamily_fontProviderQuery = 6;

    public static int FontFamily_fontProviderSystemFontFamily = 7;

    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
        16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static int[] GradientColorItem = {16843173, 16844052};

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor = 7;

    public static int GradientColor_android_centerX = 3;

    public static int GradientColor_android_centerY = 4;

    public static int GradientColor_android_endColor = 1;

    public static int GradientColor_android_endX = 10;

    public static int GradientColor_android_endY = 11;

    public static int GradientColor_android_gradientRadius = 5;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 6;

    public static int GradientColor_android_type = 2;

    private styleable() {}
  }
}
