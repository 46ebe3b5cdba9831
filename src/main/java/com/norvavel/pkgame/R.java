package com.norvavel.pkgame;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int icon = 0x7f020001;
		public static final int icon_right = 0x7f020002;
		public static final int pkgame_btn_bg_b = 0x7f020003;
		public static final int pkgame_btn_bg_r = 0x7f020004;
		public static final int pkgame_layout_bg = 0x7f020005;
		public static final int pkgame_layout_bg_down = 0x7f020006;
		public static final int pkgame_layout_bg_head = 0x7f020007;
		public static final int pkgame_layout_bg_up = 0x7f020008;
		public static final int pkgame_notify_icon = 0x7f020009;
		public static final int tompay_bg_bottom = 0x7f02000a;
		public static final int tompay_bg_top = 0x7f02000b;
		public static final int tompay_btn_cancel = 0x7f02000c;
		public static final int tompay_btn_cl_focus = 0x7f02000d;
		public static final int tompay_btn_ok_focus = 0x7f02000e;
		public static final int tompay_btn_pk = 0x7f02000f;
		public static final int tompay_divider = 0x7f020010;
		public static final int tompay_icon_title = 0x7f020011;
		public static final int tompay_list_focus = 0x7f020012;
		public static final int tompay_list_icon = 0x7f020013;
		public static final int tompay_list_press = 0x7f020014;
		public static final int tompay_notify_icon = 0x7f020015;
		public static final int tompay_pay_focus = 0x7f020016;
		public static final int tompay_pay_press = 0x7f020017;
	}

	public static final class id {
		public static final int danji = 0x7f050005;
		public static final int goPK = 0x7f050003;
		public static final int goPKJJ = 0x7f050002;
		public static final int pay = 0x7f050000;
		public static final int paynotip = 0x7f050001;
		public static final int tompay_notify_content = 0x7f050009;
		public static final int tompay_notify_image = 0x7f050007;
		public static final int tompay_notify_title = 0x7f050008;
		public static final int updatejifen = 0x7f050004;
		public static final int wmg_content = 0x7f050006;
	}

	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int test = 0x7f030001;
		public static final int tompay_layout_notification = 0x7f030002;
	}

	public static final class raw {
		public static final int opening_sound = 0x7f040000;
	}

	public static final class string {
		public static final int app_name = 0x7f06003a;
		public static final int g_class_name = 0x7f060000;
		public static final int gc_billing_check_network = 0x7f060018;
		public static final int gc_billing_cmgc_game_tag = 0x7f06001b;
		public static final int gc_billing_dialog_cancel = 0x7f060038;
		public static final int gc_billing_dialog_charging = 0x7f06001c;
		public static final int gc_billing_dialog_clear = 0x7f060034;
		public static final int gc_billing_dialog_clear_space = 0x7f06002f;
		public static final int gc_billing_dialog_continue = 0x7f060030;
		public static final int gc_billing_dialog_exit = 0x7f060031;
		public static final int gc_billing_dialog_information = 0x7f060032;
		public static final int gc_billing_dialog_neutral = 0x7f060037;
		public static final int gc_billing_dialog_positive = 0x7f060036;
		public static final int gc_billing_dialog_reject = 0x7f060035;
		public static final int gc_billing_dialog_sure = 0x7f060033;
		public static final int gc_billing_dialog_sure_space = 0x7f06002e;
		public static final int gc_billing_error_network = 0x7f060011;
		public static final int gc_billing_fail = 0x7f060014;
		public static final int gc_billing_fail_phone = 0x7f06001e;
		public static final int gc_billing_fail_vericode = 0x7f06001f;
		public static final int gc_billing_info_sms_1 = 0x7f060008;
		public static final int gc_billing_info_sms_2 = 0x7f060009;
		public static final int gc_billing_info_sms_3 = 0x7f06000a;
		public static final int gc_billing_info_sms_4 = 0x7f06000b;
		public static final int gc_billing_info_sms_6 = 0x7f06000c;
		public static final int gc_billing_info_sms_7 = 0x7f06000d;
		public static final int gc_billing_info_sms_8 = 0x7f06000e;
		public static final int gc_billing_info_sms_9 = 0x7f06000f;
		public static final int gc_billing_info_sms_a = 0x7f060010;
		public static final int gc_billing_info_title = 0x7f060023;
		public static final int gc_billing_info_title_2 = 0x7f060024;
		public static final int gc_billing_invalid_china_mobile_card = 0x7f06001d;
		public static final int gc_billing_is_no_sound = 0x7f060004;
		public static final int gc_billing_islow_version = 0x7f060003;
		public static final int gc_billing_more_time_error = 0x7f06002b;
		public static final int gc_billing_net_contacts = 0x7f06002c;
		public static final int gc_billing_net_contacts_error = 0x7f06002d;
		public static final int gc_billing_net_info = 0x7f060025;
		public static final int gc_billing_net_phone = 0x7f060029;
		public static final int gc_billing_net_phone_2 = 0x7f06002a;
		public static final int gc_billing_net_verifycode = 0x7f060026;
		public static final int gc_billing_net_verifycode_1 = 0x7f060027;
		public static final int gc_billing_net_verifycode_2 = 0x7f060028;
		public static final int gc_billing_network_airplane = 0x7f060019;
		public static final int gc_billing_network_multi = 0x7f06001a;
		public static final int gc_billing_no_charge = 0x7f060020;
		public static final int gc_billing_no_phone_number = 0x7f060022;
		public static final int gc_billing_no_simcard = 0x7f060016;
		public static final int gc_billing_no_vericode = 0x7f060021;
		public static final int gc_billing_ok = 0x7f060012;
		public static final int gc_billing_ok_history = 0x7f060013;
		public static final int gc_billing_package_id = 0x7f060001;
		public static final int gc_billing_package_name = 0x7f060002;
		public static final int gc_billing_require = 0x7f060015;
		public static final int gc_billing_sending = 0x7f060007;
		public static final int gc_billing_simcard_unavailable = 0x7f060017;
		public static final int gc_billing_title = 0x7f060005;
		public static final int gc_billing_title_2 = 0x7f060006;
		public static final int hello = 0x7f060039;
	}

	public static final class style {
		public static final int tompaystyledialog = 0x7f070000;
	}
}
