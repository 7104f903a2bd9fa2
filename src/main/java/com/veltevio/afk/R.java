package com.veltevio.afk;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;
        /** Application theme. */
        public static final int AppTheme=0x7f040001;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int afk_app_name=0x7f060001;
        public static final int afk_exit_game_cancel_btn=0x7f060002;
        public static final int afk_exit_game_content=0x7f060003;
        public static final int afk_exit_game_ok_btn=0x7f060004;
        public static final int afk_exit_game_title=0x7f060005;
        public static final int afk_logout_success=0x7f060006;
        public static final int afk_res_dir=0x7f060007;
        public static final int app_name=0x7f060008;
        public static final int hello_world=0x7f060009;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int editbox_root = 0x7f030001;
        /** 游戏的loading界面 */
        public static final int splash = 0x7f030002;
        public static final int surface_root = 0x7f030003;
        public static final int test = 0x7f030004;
        public static final int videoview = 0x7f030005;
        public static final int webview = 0x7f030006;
    }
    public static final class id {
        public static final int btn_close = 0x7f070020;
        /** 退出游戏 */
        public static final int btn_invoke_exit=0x7f07000f;
        /** 触发登陆接口 */
        public static final int btn_invoke_init_and_login=0x7f07000c;
        public static final int btn_invoke_login_info=0x7f070012;
        /** 显示SDK版本信息 */
        public static final int btn_invoke_sdk_version=0x7f070011;
        /** 注销登录 */
        public static final int btn_logout=0x7f070010;
        public static final int btn_switch_environment=0x7f070013;
        /** 上报玩家信息  */
        public static final int btn_upload_player_info=0x7f07000d;
        
        public static final int buy_btn=0x7f07000e;
        public static final int goto_login_btn=0x7f07000b;
        public static final int info_view=0x7f070019;
        public static final int imageView1=0x7f07001f;
        public static final int item_count=0x7f070003;
        public static final int item_description=0x7f070001;
        public static final int item_id=0x7f070002;
        public static final int item_name=0x7f070000;
        public static final int level=0x7f070006;
        
        public static final int loading_img=0x7f070018;
        public static final int mBtnDone=0x7f070017;
        public static final int mInputEditText=0x7f070016;
        public static final int mTextViewTitle=0x7f070015;
        
        public static final int player_id=0x7f070007;
        public static final int player_nickname=0x7f070008;
        public static final int price=0x7f070005;
        
        public static final int root=0x7f07001e;
        public static final int videoView=0x7f07001d;
        
        public static final int serial_number=0x7f070004;
        public static final int server_id=0x7f070009;
        public static final int server_name=0x7f07000a;
        public static final int tv1=0x7f07001a;
        public static final int tv2=0x7f07001b;
        public static final int tv3=0x7f07001c;
        public static final int tv_log=0x7f070014;
        public static final int webView=0x7f070021;
        public static final int progressBar=0x7f070022;
    }
    public static final class drawable {
        public static final int afk=0x7f020000;
        /** loading图片 */
        public static final int loading=0x7f020001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    
    public static final class attr{
        
    }
}
