package com.calviren.flutter_one_key_login;

public final class R
{
  private R() {}

  public static final class drawable
  {
    public static int back = 2131230853;
    public static int back_one = 2131230854;
    public static int login = 2131231004;
    public static int login_btn_red_bg = 2131231005;
    public static int logo = 2131231006;
    public static int privacy_check_select = 2131231084;
    public static int privacy_check_unselect = 2131231085;

    private drawable() {}
  }
}
