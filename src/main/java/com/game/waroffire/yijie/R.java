package com.game.waroffire.yijie;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int contents_text=0x7f070003;
        public static final int encode_view=0x7f070004;
        public static final int gray=0x7f07000a;
        public static final int green=0x7f07000c;
        public static final int lightgreen=0x7f07000b;
        public static final int possible_result_points=0x7f070002;
        public static final int result_minor_text=0x7f070005;
        public static final int result_points=0x7f070006;
        public static final int result_text=0x7f070007;
        public static final int result_view=0x7f070000;
        public static final int status_text=0x7f070008;
        public static final int transparent=0x7f070009;
        public static final int viewfinder_mask=0x7f070001;
        public static final int white=0x7f07000d;
    }
    public static final class drawable {
        public static final int btn_back_02_selector=0x7f020000;
        public static final int btn_flash_off=0x7f020001;
        public static final int btn_flash_on=0x7f020002;
        public static final int ic_camera_top_bar_flash_off_click=0x7f020003;
        public static final int ic_camera_top_bar_flash_off_normal=0x7f020004;
        public static final int ic_camera_top_bar_flash_on_click=0x7f020005;
        public static final int ic_camera_top_bar_flash_on_normal=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon_back2=0x7f020008;
        public static final int icon_back2_click=0x7f020009;
        public static final int selector_capture_back=0x7f02000a;
        public static final int welcome=0x7f02000b;
        public static final int zx_code_line=0x7f02000c;
    }
    public static final class id {
        public static final int auto_focus=0x7f080000;
        public static final int btn_back=0x7f08000c;
        public static final int btn_torch=0x7f08000d;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int encode_failed=0x7f080004;
        public static final int encode_succeeded=0x7f080005;
        public static final int launch_product_query=0x7f080006;
        public static final int quit=0x7f080007;
        public static final int restart_preview=0x7f080008;
        public static final int return_scan_result=0x7f080009;
        public static final int search_book_contents_failed=0x7f08000a;
        public static final int search_book_contents_succeeded=0x7f08000b;
        public static final int preview_view=0x7f08000e;
        public static final int viewfinder_view=0x7f08000f;
    }
    public static final class layout {
        public static final int activity_capture=0x7f030000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int channel=0x7f060001;
        public static final int otherchannel=0x7f060002;
        public static final int apkversion=0x7f060003;
        public static final int mz_appkey=0x7f060005;
        public static final int mz_appid=0x7f060004;
        public static final int login_3rdaccount_class_name=0x7f060006;
        public static final int login_3rdaccount_method_name=0x7f060007;
        public static final int logout_3rdaccount_class_name=0x7f060008;
        public static final int logout_3rdaccount_method_name=0x7f060009;
        public static final int submit_extenddate_class_name=0x7f06000a;
        public static final int submit_extenddate_method_name=0x7f06000b;
        public static final int submit_logindata_class_name=0x7f06000c;
        public static final int submit_logindata_method_name=0x7f06000d;
        public static final int submit_upgradedata_class_name=0x7f06000e;
        public static final int submit_upgradedata_method_name=0x7f06000f;
        public static final int submit_ceateroledata_class_name=0x7f060010;
        public static final int submit_ceateroledata_method_name=0x7f060011;
        public static final int scan_text=0x7f060012;
        public static final int zxing_title=0x7f060013;
        public static final int open_light=0x7f060014;
        public static final int close_light=0x7f060015;
        public static final int back=0x7f060016;
    }
}
