// Stand-in for the resource class of the WeBank face-verification SDK (WbCloudFaceLiveSdk), which no
// registry serves: the app's bridge com.webank.facelight.R copies these fields. There are no SDK
// resources here, so each field holds a distinct made-up id (0x7fTTNNNN, TT = type); the styleable
// array lists the attr ids it stands for and its index fields point into it.
package com.webank.wbcloudfacelivesdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int wbcfCustomerLongTipBg = 0x7f400001;
        public static int wbcfCustomerLongTipTextColor = 0x7f400002;
        public static int wbcfFaceResultBgColor = 0x7f400003;
        public static int wbcfFaceResultTitleColor = 0x7f400004;
        public static int wbcfFaceVerifyBgColor = 0x7f400005;
        public static int wbcfLightTipsColor = 0x7f400006;
        public static int wbcfProtocolImage = 0x7f400007;
        public static int wbcfProtocolTextColor = 0x7f400008;
        public static int wbcfProtocolTitleColor = 0x7f400009;
        public static int wbcfReasonTextColor = 0x7f40000a;
        public static int wbcfResultBtnBg = 0x7f40000b;
        public static int wbcfResultQuitBtnTextColor = 0x7f40000c;
        public static int wbcfTitleBarBg = 0x7f40000d;
        public static int wbcfUploadTextColor = 0x7f40000e;
        public static int wbcf_bar_title = 0x7f40000f;
        public static int wbcf_left_image = 0x7f400010;
        public static int wbcf_left_image_visible = 0x7f400011;
        public static int wbcf_left_text = 0x7f400012;
        public static int wbcf_right_image_visible = 0x7f400013;
        public static int wbcf_right_text = 0x7f400014;
    }

    public static final class color {
        private color() {
        }

        public static int wbcf_black_text = 0x7f410001;
        public static int wbcf_button_color_press = 0x7f410002;
        public static int wbcf_custom_auth_back_tint = 0x7f410003;
        public static int wbcf_custom_auth_title_bar = 0x7f410004;
        public static int wbcf_custom_verify_bg = 0x7f410005;
        public static int wbcf_customer_long_tip_bg_black = 0x7f410006;
        public static int wbcf_customer_long_tip_bg_white = 0x7f410007;
        public static int wbcf_customer_tip_text = 0x7f410008;
        public static int wbcf_customer_tip_white = 0x7f410009;
        public static int wbcf_gray_gap = 0x7f41000a;
        public static int wbcf_guide_black_bg = 0x7f41000b;
        public static int wbcf_guide_text = 0x7f41000c;
        public static int wbcf_guide_text_black = 0x7f41000d;
        public static int wbcf_initial_border = 0x7f41000e;
        public static int wbcf_light_tint_color = 0x7f41000f;
        public static int wbcf_light_tips_white = 0x7f410010;
        public static int wbcf_protocol_unchecked = 0x7f410011;
        public static int wbcf_red = 0x7f410012;
        public static int wbcf_result_text = 0x7f410013;
        public static int wbcf_sdk_base_blue = 0x7f410014;
        public static int wbcf_sdk_guide_bg = 0x7f410015;
        public static int wbcf_sdk_verify_bg = 0x7f410016;
        public static int wbcf_translucent_background = 0x7f410017;
        public static int wbcf_white = 0x7f410018;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int wbcf_dot_margin = 0x7f420001;
        public static int wbcf_dot_size = 0x7f420002;
        public static int wbcf_lips_word_size = 0x7f420003;
        public static int wbcf_protocol_title_size = 0x7f420004;
        public static int wbcf_protocol_txt_size = 0x7f420005;
        public static int wbcf_size1 = 0x7f420006;
        public static int wbcf_size2 = 0x7f420007;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int wbcf_button_bg = 0x7f430001;
        public static int wbcf_button_bg_cancle = 0x7f430002;
        public static int wbcf_button_bg_cancle_white = 0x7f430003;
        public static int wbcf_checkbox_style = 0x7f430004;
        public static int wbcf_customer_long_tip_bg = 0x7f430005;
        public static int wbcf_customer_long_tip_bg_white = 0x7f430006;
        public static int wbcf_protocol_btn_checked = 0x7f430007;
        public static int wbcf_protocol_btn_unchecked = 0x7f430008;
        public static int wbcf_round_corner_bg = 0x7f430009;
        public static int wbcf_round_corner_bg_cancel = 0x7f43000a;
        public static int wbcf_round_corner_bg_cancel_white = 0x7f43000b;
        public static int wbcf_round_corner_bg_press = 0x7f43000c;
        public static int wbcf_round_corner_dialog_bg = 0x7f43000d;
    }

    public static final class id {
        private id() {
        }

        public static int complete_button = 0x7f440001;
        public static int exit_button = 0x7f440002;
        public static int fail_info = 0x7f440003;
        public static int mid_face_command = 0x7f440004;
        public static int mid_tipHeight = 0x7f440005;
        public static int reason = 0x7f440006;
        public static int reason2 = 0x7f440007;
        public static int reason3 = 0x7f440008;
        public static int reasonLl = 0x7f440009;
        public static int retry_button = 0x7f44000a;
        public static int tip_type = 0x7f44000b;
        public static int title_bar_rl = 0x7f44000c;
        public static int verify_result_fail = 0x7f44000d;
        public static int verify_result_sucess = 0x7f44000e;
        public static int wbcf_act_percent_tv = 0x7f44000f;
        public static int wbcf_back_iv = 0x7f440010;
        public static int wbcf_back_rl = 0x7f440011;
        public static int wbcf_bar_title = 0x7f440012;
        public static int wbcf_button_no = 0x7f440013;
        public static int wbcf_button_yes = 0x7f440014;
        public static int wbcf_change_cam_facing = 0x7f440015;
        public static int wbcf_command_height = 0x7f440016;
        public static int wbcf_contain = 0x7f440017;
        public static int wbcf_customer_long_tip = 0x7f440018;
        public static int wbcf_customer_long_tip_bg = 0x7f440019;
        public static int wbcf_customer_tip = 0x7f44001a;
        public static int wbcf_dialog_tip = 0x7f44001b;
        public static int wbcf_dialog_title = 0x7f44001c;
        public static int wbcf_fragment_container = 0x7f44001d;
        public static int wbcf_left_button = 0x7f44001e;
        public static int wbcf_left_image = 0x7f44001f;
        public static int wbcf_left_text = 0x7f440020;
        public static int wbcf_light_height = 0x7f440021;
        public static int wbcf_light_percent_tv = 0x7f440022;
        public static int wbcf_light_pyr_tv = 0x7f440023;
        public static int wbcf_live_back = 0x7f440024;
        public static int wbcf_live_preview_bottom = 0x7f440025;
        public static int wbcf_live_preview_layout = 0x7f440026;
        public static int wbcf_live_preview_mask = 0x7f440027;
        public static int wbcf_live_tip_tv = 0x7f440028;
        public static int wbcf_mid_customer_height = 0x7f440029;
        public static int wbcf_mid_customer_tip = 0x7f44002a;
        public static int wbcf_mid_preview_bottom = 0x7f44002b;
        public static int wbcf_mid_preview_layout = 0x7f44002c;
        public static int wbcf_protocal_btn = 0x7f44002d;
        public static int wbcf_protocal_cb = 0x7f44002e;
        public static int wbcf_protocal_iv = 0x7f44002f;
        public static int wbcf_protocal_title_bar = 0x7f440030;
        public static int wbcf_protocol_back = 0x7f440031;
        public static int wbcf_protocol_details = 0x7f440032;
        public static int wbcf_protocol_left_button = 0x7f440033;
        public static int wbcf_protocol_webview = 0x7f440034;
        public static int wbcf_right_button = 0x7f440035;
        public static int wbcf_right_image = 0x7f440036;
        public static int wbcf_right_text = 0x7f440037;
        public static int wbcf_root_view = 0x7f440038;
        public static int wbcf_statusbar_view = 0x7f440039;
        public static int wbcf_title_bar = 0x7f44003a;
        public static int wbcf_translucent_view = 0x7f44003b;
    }

    public static final class integer {
        private integer() {
        }

        public static int wbcf_fade_duration = 0x7f450001;
        public static int wbcf_stay_duration = 0x7f450002;
    }

    public static final class layout {
        private layout() {
        }

        public static int wbcf_base_fragment_layout = 0x7f460001;
        public static int wbcf_dialog_layout = 0x7f460002;
        public static int wbcf_face_guide_layout = 0x7f460003;
        public static int wbcf_face_protocol_layout = 0x7f460004;
        public static int wbcf_face_record_layout = 0x7f460005;
        public static int wbcf_face_verify_layout = 0x7f460006;
        public static int wbcf_fragment_face_live = 0x7f460007;
        public static int wbcf_title_bar_layout = 0x7f460008;
        public static int wbcf_verify_result_layout = 0x7f460009;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int wbcf_back = 0x7f470001;
        public static int wbcf_change_camera_facing = 0x7f470002;
        public static int wbcf_protocal_black = 0x7f470003;
        public static int wbcf_protocal_white = 0x7f470004;
        public static int wbcf_protocol_checked = 0x7f470005;
        public static int wbcf_protocol_uncheck = 0x7f470006;
        public static int wbcf_verify_fail = 0x7f470007;
        public static int wbcf_verify_fail_white = 0x7f470008;
        public static int wbcf_verify_success = 0x7f470009;
        public static int wbcf_verify_success_white = 0x7f47000a;
    }

    public static final class raw {
        private raw() {
        }

        public static int wbcf_blinking = 0x7f480001;
        public static int wbcf_good = 0x7f480002;
        public static int wbcf_keep_face_in = 0x7f480003;
        public static int wbcf_open_mouth = 0x7f480004;
        public static int wbcf_shake_head = 0x7f480005;
    }

    public static final class string {
        private string() {
        }

        public static int wbcf_blink = 0x7f490001;
        public static int wbcf_cancle = 0x7f490002;
        public static int wbcf_cancle_text = 0x7f490003;
        public static int wbcf_cancle_title = 0x7f490004;
        public static int wbcf_complete_verify = 0x7f490005;
        public static int wbcf_error_msg = 0x7f490006;
        public static int wbcf_go_set = 0x7f490007;
        public static int wbcf_high_light = 0x7f490008;
        public static int wbcf_in_verify = 0x7f490009;
        public static int wbcf_keep_face_in = 0x7f49000a;
        public static int wbcf_light_faraway = 0x7f49000b;
        public static int wbcf_light_get_pic_failed = 0x7f49000c;
        public static int wbcf_light_keep_face_in = 0x7f49000d;
        public static int wbcf_light_near = 0x7f49000e;
        public static int wbcf_light_no_face = 0x7f49000f;
        public static int wbcf_low_light = 0x7f490010;
        public static int wbcf_low_light_tips = 0x7f490011;
        public static int wbcf_network_error = 0x7f490012;
        public static int wbcf_network_fail = 0x7f490013;
        public static int wbcf_no_close_eyes = 0x7f490014;
        public static int wbcf_no_eyes = 0x7f490015;
        public static int wbcf_no_face = 0x7f490016;
        public static int wbcf_no_head_askew = 0x7f490017;
        public static int wbcf_no_head_down = 0x7f490018;
        public static int wbcf_no_head_side = 0x7f490019;
        public static int wbcf_no_head_up = 0x7f49001a;
        public static int wbcf_no_mouth = 0x7f49001b;
        public static int wbcf_no_nose = 0x7f49001c;
        public static int wbcf_no_try = 0x7f49001d;
        public static int wbcf_open_camera_permission = 0x7f49001e;
        public static int wbcf_open_mouth = 0x7f49001f;
        public static int wbcf_out_box = 0x7f490020;
        public static int wbcf_quit_verify = 0x7f490021;
        public static int wbcf_request_fail = 0x7f490022;
        public static int wbcf_shake_head = 0x7f490023;
        public static int wbcf_sure = 0x7f490024;
        public static int wbcf_tips = 0x7f490025;
        public static int wbcf_tips_open_permission = 0x7f490026;
        public static int wbcf_try_again = 0x7f490027;
        public static int wbcf_verify = 0x7f490028;
        public static int wbcf_verify_error = 0x7f490029;
        public static int wbcf_verify_failed = 0x7f49002a;
        public static int wbcf_verify_success = 0x7f49002b;
        public static int wbcf_verify_tips_noface = 0x7f49002c;
        public static int wbcf_video_record_failed = 0x7f49002d;
    }

    public static final class style {
        private style() {
        }

        public static int WbcfAlertButton = 0x7f4a0001;
        public static int wbcfFaceProtocolThemeBlack = 0x7f4a0002;
        public static int wbcfFaceProtocolThemeCustom = 0x7f4a0003;
        public static int wbcfFaceProtocolThemeWhite = 0x7f4a0004;
        public static int wbcfFaceThemeBlack = 0x7f4a0005;
        public static int wbcfFaceThemeCustom = 0x7f4a0006;
        public static int wbcfFaceThemeWhite = 0x7f4a0007;
        public static int wbcf_white_text_16sp_style = 0x7f4a0008;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] WbcfTitleBarAttr = {
                attr.wbcf_left_text,
                attr.wbcf_right_text,
                attr.wbcf_bar_title,
                attr.wbcf_left_image,
                attr.wbcf_left_image_visible,
                attr.wbcf_right_image_visible
        };
        public static int WbcfTitleBarAttr_wbcf_left_text = 0;
        public static int WbcfTitleBarAttr_wbcf_right_text = 1;
        public static int WbcfTitleBarAttr_wbcf_bar_title = 2;
        public static int WbcfTitleBarAttr_wbcf_left_image = 3;
        public static int WbcfTitleBarAttr_wbcf_left_image_visible = 4;
        public static int WbcfTitleBarAttr_wbcf_right_image_visible = 5;
    }
}
