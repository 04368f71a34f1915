package com.amap.api.navi;

public final class R
{
  private R() {}

  public static final class id
  {
    public static int autonavi_continue_navi = 2131362816;
    public static int autonavi_speed_mode = 2131362817;
    public static int broadcast_btn_group = 2131362818;
    public static int broadcast_divider_1 = 2131362819;
    public static int broadcast_divider_2 = 2131362820;
    public static int btn_port_navi_refresh = 2131362821;
    public static int cancel_navi_tv = 2131362822;
    public static int emulator_container = 2131362823;
    public static int exit_navi_tv = 2131362824;
    public static int exit_navigation_land = 2131362825;
    public static int exit_navigation_portrait = 2131362826;
    public static int exit_navigation_sim = 2131362827;
    public static int expect_date_portrait = 2131362828;
    public static int expect_info_portrait = 2131362829;
    public static int footer_container = 2131362830;
    public static int keep_on_navigation_caption_portrait = 2131362831;
    public static int navi_alert_layout = 2131362832;
    public static int navi_lbs_concise = 2131362833;
    public static int navi_lbs_detail = 2131362834;
    public static int navi_lbs_silence = 2131362835;
    public static int navi_sdk_lbs_broadcast = 2131362836;
    public static int navi_sdk_lbs_navi_route_tmc = 2131362837;
    public static int navi_sdk_lbs_navi_text_forbidden = 2131362838;
    public static int navi_sdk_lbs_navi_text_forbidden_label = 2131362839;
    public static int navi_sdk_lbs_road_name = 2131362840;
    public static int navigation_elevate_switches = 2131362841;
    public static int navigation_overview = 2131362842;
    public static int navigation_road_switches = 2131362843;
    public static int navigation_service_ly = 2131362844;
    public static int navigation_service_more_ly = 2131362845;
    public static int navigation_settings_land = 2131362846;
    public static int navigation_settings_portrait = 2131362847;
    public static int navigation_zoom_in = 2131362848;
    public static int navigation_zoom_out = 2131362849;
    public static int remaining_distance_portrait = 2131362850;
    public static int remaining_info_portrait = 2131362851;
    public static int remaining_time_portrait = 2131362852;
    public static int rest_front_info = 2131362853;
    public static int rest_front_info_inner = 2131362854;
    public static int rest_front_info_inner_more = 2131362855;
    public static int rest_front_info_more = 2131362856;
    public static int service_area_navi_icon_catering = 2131362857;
    public static int service_area_navi_icon_catering_more = 2131362858;
    public static int service_area_navi_icon_hotel = 2131362859;
    public static int service_area_navi_icon_hotel_more = 2131362860;
    public static int service_area_navi_icon_petrol = 2131362861;
    public static int service_area_navi_icon_petrol_more = 2131362862;
    public static int service_area_navi_icon_repair = 2131362863;
    public static int service_area_navi_icon_repair_more = 2131362864;
    public static int service_area_navi_icon_shopping = 2131362865;
    public static int service_area_navi_icon_shopping_more = 2131362866;
    public static int service_area_navi_icon_toilet = 2131362867;
    public static int service_area_navi_icon_toilet_more = 2131362868;
    public static int service_container = 2131362869;
    public static int service_distance = 2131362870;
    public static int service_ly_icon = 2131362871;
    public static int service_more_ly_icon = 2131362872;
    public static int service_name = 2131362873;
    public static int service_name_more = 2131362874;
    public static int traffic_light = 2131362875;
    public static int traffic_light_count_portrait = 2131362876;

    private id() {}
  }

  public static final class layout
  {
    public static int ae_navigation_footer_portrait = 2131558656;
    public static int ae_simnavi_port_footer = 2131558657;
    public static int amap_navi_lbs_broadcast_mode_view = 2131558658;
    public static int amap_navi_lbs_footer_landscape = 2131558659;
    public static int amap_navi_lbs_forbidden_view = 2131558660;
    public static int amap_navi_lbs_overview_view = 2131558661;
    public static int amap_navi_lbs_parallel_road_view = 2131558662;
    public static int amap_navi_lbs_refresh_view = 2131558663;
    public static int amap_navi_lbs_road_name_layout = 2131558664;
    public static int amap_navi_lbs_service_area = 2131558665;
    public static int amap_navi_lbs_traffic_switch_view = 2131558666;
    public static int amap_navi_lbs_zoom_in_view = 2131558667;
    public static int amap_navi_lbs_zoom_out_view = 2131558668;
    public static int navi_alert_layout = 2131558669;

    private layout() {}
  }
}
