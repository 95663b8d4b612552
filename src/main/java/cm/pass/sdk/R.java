package cm.pass.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 0x7f01003c;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int umcsdk_btn_height = 0x7f07019a;

        public static final int umcsdk_capaids_margin = 0x7f07019b;

        public static final int umcsdk_dimen_eight = 0x7f07019c;

        public static final int umcsdk_dimen_fifteen = 0x7f07019d;

        public static final int umcsdk_dimen_ten = 0x7f07019e;

        public static final int umcsdk_dimen_twenty = 0x7f07019f;

        public static final int umcsdk_font_eighteen = 0x7f0701a0;

        public static final int umcsdk_font_eleven = 0x7f0701a1;

        public static final int umcsdk_font_fourteen = 0x7f0701a2;

        public static final int umcsdk_font_seventeen = 0x7f0701a3;

        public static final int umcsdk_font_sixteen = 0x7f0701a4;

        public static final int umcsdk_font_ten = 0x7f0701a5;

        public static final int umcsdk_font_thirteen = 0x7f0701a6;

        public static final int umcsdk_font_twenteen = 0x7f0701a7;

        public static final int umcsdk_loginbtn_left = 0x7f0701a8;

        public static final int umcsdk_loginbtn_margin = 0x7f0701a9;

        public static final int umcsdk_min_width = 0x7f0701aa;

        public static final int umcsdk_mobilelogo_margin = 0x7f0701ab;

        public static final int umcsdk_padding_account = 0x7f0701ac;

        public static final int umcsdk_padding_container = 0x7f0701ad;

        public static final int umcsdk_server_checkbox_size = 0x7f0701ae;

        public static final int umcsdk_server_clause_margin = 0x7f0701af;

        public static final int umcsdk_smscode_login_margin = 0x7f0701b0;

        public static final int umcsdk_smscode_margin = 0x7f0701b1;

        public static final int umcsdk_title_height = 0x7f0701b2;

        public static final int umcsdk_version_margin = 0x7f0701b3;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dialog_loading = 0x7f080093;

        public static final int loading = 0x7f0800fb;

        public static final int umcsdk_check_image = 0x7f080239;

        public static final int umcsdk_exception_bg = 0x7f08023a;

        public static final int umcsdk_exception_icon = 0x7f08023b;

        public static final int umcsdk_get_smscode_btn_bg = 0x7f08023c;

        public static final int umcsdk_load_complete_w = 0x7f08023d;

        public static final int umcsdk_load_dot_white = 0x7f08023e;

        public static final int umcsdk_login_btn_bg = 0x7f08023f;

        public static final int umcsdk_login_btn_normal = 0x7f080240;

        public static final int umcsdk_login_btn_press = 0x7f080241;

        public static final int umcsdk_login_btn_unable = 0x7f080242;

        public static final int umcsdk_mobile_logo = 0x7f080243;

        public static final int umcsdk_return_bg = 0x7f080244;

        public static final int umcsdk_shape_input = 0x7f080245;

        public static final int umcsdk_sms_normal = 0x7f080246;

        public static final int umcsdk_sms_press = 0x7f080247;

        public static final int umcsdk_sms_unable = 0x7f080248;

        public static final int umcsdk_toast_bg = 0x7f080249;

        public static final int umcsdk_uncheck_image = 0x7f08024a;

        private drawable() {
        }
    }

    public static final class string {
        public static final int umcsdk_account_login = 0x7f11023d;

        public static final int umcsdk_account_name = 0x7f11023e;

        public static final int umcsdk_auto_login = 0x7f11023f;

        public static final int umcsdk_auto_login_ing = 0x7f110240;

        public static final int umcsdk_capability = 0x7f110241;

        public static final int umcsdk_capaids_text = 0x7f110242;

        public static final int umcsdk_cmcc_wap = 0x7f110244;

        public static final int umcsdk_cmcc_wifi = 0x7f110245;

        public static final int umcsdk_get = 0x7f110246;

        public static final int umcsdk_get_sms_code = 0x7f110247;

        public static final int umcsdk_getphonenumber_timeout = 0x7f110248;

        public static final int umcsdk_getsmscode_failure = 0x7f110249;

        public static final int umcsdk_hint_passwd = 0x7f11024a;

        public static final int umcsdk_hint_username = 0x7f11024b;

        public static final int umcsdk_local_mobile = 0x7f11024c;

        public static final int umcsdk_login = 0x7f11024d;

        public static final int umcsdk_login_account_info_expire = 0x7f11024e;

        public static final int umcsdk_login_failure = 0x7f11024f;

        public static final int umcsdk_login_ing = 0x7f110250;

        public static final int umcsdk_login_limit = 0x7f110251;

        public static final int umcsdk_login_other_number = 0x7f110252;

        public static final int umcsdk_login_owner_number = 0x7f110253;

        public static final int umcsdk_login_success = 0x7f110254;

        public static final int umcsdk_network_error = 0x7f110255;

        public static final int umcsdk_oauth_version_name = 0x7f110256;

        public static final int umcsdk_openapi_error = 0x7f110257;

        public static final int umcsdk_other_wap = 0x7f110258;

        public static final int umcsdk_other_wifi = 0x7f110259;

        public static final int umcsdk_permission = 0x7f11025a;

        public static final int umcsdk_permission_no = 0x7f11025b;

        public static final int umcsdk_permission_ok = 0x7f11025c;

        public static final int umcsdk_permission_tips = 0x7f11025d;

        public static final int umcsdk_phonenumber_failure = 0x7f11025e;

        public static final int umcsdk_pref_about = 0x7f11025f;

        public static final int umcsdk_pref_item1 = 0x7f110260;

        public static final int umcsdk_pref_item2 = 0x7f110261;

        public static final int umcsdk_pref_value1 = 0x7f110262;

        public static final int umcsdk_pref_value2 = 0x7f110263;

        public static final int umcsdk_sms_login = 0x7f110264;

        public static final int umcsdk_smscode_error = 0x7f110265;

        public static final int umcsdk_smscode_wait_time = 0x7f110266;

        public static final int umcsdk_smslogin_failure = 0x7f110267;

        public static final int umcsdk_sure = 0x7f110268;

        public static final int umcsdk_switch_account = 0x7f110269;

        public static final int umcsdk_verify_identity = 0x7f11026a;

        public static final int umcsdk_version_name = 0x7f11026b;

        private string() {
        }
    }

}
