package com.veltevio.mt.gp.yeshen;

public final class R
{
  public static final class style
  {
    public static final int AppBaseTheme = 2130968576;
    public static final int AppTheme = 2130968577;
  }
  
  public static final class string
  {
    public static final int action_settings = 2131099648;
    public static final int afk_app_name = 2131099649;
    public static final int afk_exit_game_cancel_btn = 2131099650;
    public static final int afk_exit_game_content = 2131099651;
    public static final int afk_exit_game_ok_btn = 2131099652;
    public static final int afk_exit_game_title = 2131099653;
    public static final int afk_logout_success = 2131099654;
    public static final int afk_res_dir = 2131099655;
    public static final int app_name = 2131099656;
    public static final int hello_world = 2131099657;
  }
  
  public static final class layout
  {
    public static final int activity_main = 2130903040;
    public static final int editbox_root = 2130903041;
    public static final int gp_activity_main = 2130903047;
    public static final int splash = 2130903042;
    public static final int surface_root = 2130903043;
    public static final int test = 2130903044;
    public static final int videoview = 2130903045;
    public static final int webview = 2130903046;
  }
  
  public static final class id
  {
    public static final int btn_close = 2131165216;
    public static final int btn_invoke_exit = 2131165199;
    public static final int btn_invoke_init_and_login = 2131165196;
    public static final int btn_invoke_login_info = 2131165202;
    public static final int btn_invoke_sdk_version = 2131165201;
    public static final int btn_logout = 2131165200;
    public static final int btn_switch_environment = 2131165203;
    public static final int btn_upload_player_info = 2131165197;
    public static final int buy_btn = 2131165198;
    public static final int goto_login_btn = 2131165195;
    public static final int gp_btn_invoke_exit = 2131165227;
    public static final int gp_btn_invoke_init_and_login = 2131165225;
    public static final int gp_btn_invoke_login_info = 2131165231;
    public static final int gp_btn_invoke_sdk_version = 2131165230;
    public static final int gp_btn_invoke_switch_mode = 2131165232;
    public static final int gp_btn_logout = 2131165229;
    public static final int gp_btn_switch_test_server_release_server = 2131165233;
    public static final int gp_buy_btn = 2131165226;
    public static final int gp_goto_login_btn = 2131165228;
    public static final int gp_item_count = 2131165222;
    public static final int gp_item_description = 2131165220;
    public static final int gp_item_id = 2131165221;
    public static final int gp_item_name = 2131165219;
    public static final int gp_price = 2131165224;
    public static final int gp_serial_number = 2131165223;
    public static final int gp_tv_log = 2131165234;
    public static final int imageView1 = 2131165215;
    public static final int info_view = 2131165209;
    public static final int item_count = 2131165187;
    public static final int item_description = 2131165185;
    public static final int item_id = 2131165186;
    public static final int item_name = 2131165184;
    public static final int level = 2131165190;
    public static final int loading_img = 2131165208;
    public static final int mBtnDone = 2131165207;
    public static final int mInputEditText = 2131165206;
    public static final int mTextViewTitle = 2131165205;
    public static final int player_id = 2131165191;
    public static final int player_nickname = 2131165192;
    public static final int price = 2131165189;
    public static final int progressBar = 2131165218;
    public static final int root = 2131165214;
    public static final int serial_number = 2131165188;
    public static final int server_id = 2131165193;
    public static final int server_name = 2131165194;
    public static final int tv1 = 2131165210;
    public static final int tv2 = 2131165211;
    public static final int tv3 = 2131165212;
    public static final int tv_log = 2131165204;
    public static final int videoView = 2131165213;
    public static final int webView = 2131165217;
  }
  
  public static final class drawable
  {
    public static final int afk = 2130837504;
    public static final int gp_ic_launcher = 2130837506;
    public static final int loading = 2130837505;
  }
  
  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131034112;
    public static final int activity_vertical_margin = 2131034113;
  }
  
  public static final class attr {}
}
