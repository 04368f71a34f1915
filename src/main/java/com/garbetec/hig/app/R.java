package com.garbetec.hig.app;

public final class R
{
  private R() {}

  public static final class anim
  {
    public static int dcloud_unimp_close_exit = 2130771993;
    public static int dcloud_unimp_host_close_exit = 2130771994;
    public static int dcloud_unimp_host_open_enter = 2130771995;
    public static int dcloud_unimp_open_enter = 2130771996;

    private anim() {}
  }

  public static final class color
  {
    public static int accent_color = 2131099673;
    public static int app_background = 2131099678;
    public static int background_light = 2131099681;
    public static int background_white = 2131099684;
    public static int black = 2131099686;
    public static int card_background = 2131099702;
    public static int channel_common = 2131099707;
    public static int channel_default = 2131099708;
    public static int channel_fzs = 2131099709;
    public static int channel_haobai = 2131099710;
    public static int channel_maoking = 2131099711;
    public static int channel_rrting = 2131099712;
    public static int channel_tencent = 2131099713;
    public static int divider_color = 2131099770;
    public static int gray = 2131099786;
    public static int overlay_dark = 2131100418;
    public static int primary_color = 2131100421;
    public static int primary_color_dark = 2131100422;
    public static int primary_color_light = 2131100423;
    public static int progress_background = 2131100432;
    public static int purple_200 = 2131100433;
    public static int purple_500 = 2131100434;
    public static int purple_700 = 2131100435;
    public static int ripple_color = 2131100436;
    public static int teal_200 = 2131100457;
    public static int teal_700 = 2131100458;
    public static int text_hint = 2131100459;
    public static int text_primary = 2131100460;
    public static int text_secondary = 2131100461;
    public static int white = 2131100468;

    private color() {}
  }

  public static final class drawable
  {
    public static int background = 2131230855;
    public static int ic_notification = 2131231001;
    public static int launch_background = 2131231003;
    public static int logo = 2131231006;
    public static int onekey_login = 2131231080;
    public static int onekey_login_wlt = 2131231081;
    public static int splash = 2131231111;
    public static int splash_background = 2131231112;
    public static int web_progress_bar_drawable = 2131231122;

    private drawable() {}
  }

  public static final class id
  {
    public static int progressBar = 2131362295;
    public static int webViewContainer = 2131362519;

    private id() {}
  }

  public static final class layout
  {
    public static int activity_webview = 2131558433;
    public static int fragment_webview = 2131558470;

    private layout() {}
  }

  public static final class mipmap
  {
    public static int freight_icon = 2131755008;
    public static int ic_launcher = 2131755009;
    public static int order_icon = 2131755010;
    public static int scan_icon = 2131755011;

    private mipmap() {}
  }

  public static final class string
  {
    public static int amap_api_key = 2131951684;
    public static int app_name = 2131951687;
    public static int app_package_name = 2131951688;

    private string() {}
  }

  public static final class style
  {
    public static int AppTheme = 2132017162;
    public static int AppTheme_NoActionBar = 2132017163;
    public static int AuthWebViewTheme = 2132017164;
    public static int LaunchTheme = 2132017478;
    public static int NormalTheme = 2132017500;
    public static int ProjectDialogTheme = 2132017546;
    public static int Theme_Transparent = 2132017851;
    public static int authsdk_activity_dialog = 2132018338;

    private style() {}
  }

  public static final class xml
  {
    public static int dcloud_file_provider = 2132148224;
    public static int file_path = 2132148225;
    public static int file_provider_paths = 2132148226;
    public static int network_security_config = 2132148232;

    private xml() {}
  }
}
