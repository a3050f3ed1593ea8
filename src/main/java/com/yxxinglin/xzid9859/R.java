package com.yxxinglin.xzid9859;

public final class R {
	public static final class anim {
		public static final int loading_animation = 0x7f040000;
	}

	public static final class attr {
		/**
		 * <p>May be an integer value, such as "<code>100</code>".
		 */
		public static final int buttonSize = 0x7f010003;
		/**
		 * <p>
		 * May be a boolean value, such as "<code>true</code>" or "
		 * <code>false</code>".
		 */
		public static final int circleCrop = 0x7f010002;
		/**
		 * <p>
		 * May be an integer value, such as "<code>100</code>".
		 */
		public static final int colorScheme = 0x7f010004;
		/**
		 * <p>
		 * May be a float value, such as "<code>1.2</code>".
		 */
		public static final int imageAspectRatio = 0x7f010001;
		/**
		 * <p>
		 * May be a boolean value, such as "<code>true</code>" or "
		 * <code>false</code>".
		 */
		public static final int imageAspectRatioAdjust = 0x7f010000;
		/**
		 * <p>
		 * May be a string value, such as "<code>&quot;Mage Text&quot;</code>"
		 * .
		 */
		public static final int scopeUris = 0x7f010005;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 0x7f070000;
		/**
		 * <p>
		 * This is the default Sign in with Google button background color.
		 */
		public static final int common_google_signin_btn_text_dark = 0x7f070011;
		public static final int common_google_signin_btn_text_dark_default = 0x7f070001;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f070002;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f070003;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f070004;
		/**
		 * <p>
		 * This is the default Sign in with Google button background color.
		 */
		public static final int common_google_signin_btn_text_light = 0x7f070012;
		public static final int common_google_signin_btn_text_light_default = 0x7f070005;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f070006;
		public static final int common_google_signin_btn_text_light_focused = 0x7f070007;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f070008;
		/**
		 * <p>
		 * This is the default android+ Sign in button background color.
		 */
		public static final int common_plus_signin_btn_text_dark = 0x7f070013;
		public static final int common_plus_signin_btn_text_dark_default = 0x7f070009;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f07000a;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f07000b;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f07000c;
		/**
		 * <p>
		 * This is the default android+ Sign in button background color.
		 */
		public static final int common_plus_signin_btn_text_light = 0x7f070014;
		public static final int common_plus_signin_btn_text_light_default = 0x7f07000d;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f07000e;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f07000f;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f070010;
	}

	public static final class drawable {
		public static final int alipay_icon = 0x7f020000;
		public static final int btn_select = 0x7f020001;
		public static final int btn_selector = 0x7f020002;
		public static final int btn_unselect = 0x7f020003;
		public static final int close = 0x7f020004;
		/**
		 * <p>
		 * This is a placeholder image for a mobile phone. It is used when the
		 * allow version check fails because the user has an old Wear device.
		 */
		public static final int common_full_open_on_phone = 0x7f020005;
		public static final int common_google_signin_btn_icon_dark = 0x7f020006;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020007;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020008;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020009;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02000a;
		public static final int common_google_signin_btn_icon_light = 0x7f02000b;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f02000c;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f02000d;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f02000e;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f02000f;
		public static final int common_google_signin_btn_text_dark = 0x7f020010;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f020011;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f020012;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f020013;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f020014;
		public static final int common_google_signin_btn_text_light = 0x7f020015;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f020016;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020017;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020018;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f020019;
		public static final int common_ic_googleplayservices = 0x7f02001a;
		public static final int common_plus_signin_btn_icon_dark = 0x7f02001b;
		public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f02001c;
		public static final int common_plus_signin_btn_icon_dark_focused = 0x7f02001d;
		public static final int common_plus_signin_btn_icon_dark_normal = 0x7f02001e;
		public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f02001f;
		public static final int common_plus_signin_btn_icon_light = 0x7f020020;
		public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020021;
		public static final int common_plus_signin_btn_icon_light_focused = 0x7f020022;
		public static final int common_plus_signin_btn_icon_light_normal = 0x7f020023;
		public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020024;
		public static final int common_plus_signin_btn_text_dark = 0x7f020025;
		public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020026;
		public static final int common_plus_signin_btn_text_dark_focused = 0x7f020027;
		public static final int common_plus_signin_btn_text_dark_normal = 0x7f020028;
		public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020029;
		public static final int common_plus_signin_btn_text_light = 0x7f02002a;
		public static final int common_plus_signin_btn_text_light_disabled = 0x7f02002b;
		public static final int common_plus_signin_btn_text_light_focused = 0x7f02002c;
		public static final int common_plus_signin_btn_text_light_normal = 0x7f02002d;
		public static final int common_plus_signin_btn_text_light_pressed = 0x7f02002e;
		public static final int ic_launcher = 0x7f02002f;
		public static final int icon = 0x7f020030;
		public static final int leshi = 0x7f020031;
		public static final int loading_bg = 0x7f020032;
		public static final int mio_btn_bg = 0x7f020033;
		public static final int mio_btn_bg_click = 0x7f020034;
		public static final int mio_btn_change_account_nor = 0x7f020035;
		public static final int mio_btn_change_account_sel = 0x7f020036;
		public static final int mio_close = 0x7f020037;
		public static final int mio_icon_login_wait = 0x7f020038;
		public static final int mio_img_title = 0x7f020039;
		public static final int mio_list_item_single_bg_60_n = 0x7f02003a;
		public static final int mio_list_item_single_bg_60_p = 0x7f02003b;
		public static final int mio_login_third_account_mi = 0x7f02003c;
		public static final int mio_login_third_account_mi_pure = 0x7f02003d;
		public static final int mio_login_third_account_qq = 0x7f02003e;
		public static final int mio_login_third_account_qq_pure = 0x7f02003f;
		public static final int mio_login_third_account_wb = 0x7f020040;
		public static final int mio_login_third_account_wx = 0x7f020041;
		public static final int mio_mipay_payment_alipay = 0x7f020042;
		public static final int mio_mipay_payment_arrow = 0x7f020043;
		public static final int mio_mipay_payment_wx = 0x7f020044;
		public static final int mio_pad_bg_float_win = 0x7f020045;
		public static final int mio_selector_login_item = 0x7f020046;
		public static final int mio_selector_mipayment_item = 0x7f020047;
		public static final int mio_shape_login_normal = 0x7f020048;
		public static final int mio_shape_login_press = 0x7f020049;
		public static final int publicloading = 0x7f02004a;
		public static final int splash = 0x7f02004b;
		public static final int splash2 = 0x7f02004c;
		public static final int splash3 = 0x7f02004d;
		public static final int splash_bak = 0x7f02004e;
		public static final int wxpay_icon = 0x7f02004f;
	}

	public static final class id {
		public static final int act_item_arrow = 0x7f080018;
		public static final int adjust_height = 0x7f080002;
		public static final int adjust_width = 0x7f080003;
		public static final int auto = 0x7f080008;
		public static final int chat_msg = 0x7f08000e;
		public static final int dark = 0x7f080009;
		public static final int dialog_view = 0x7f08000f;
		public static final int icon_only = 0x7f080005;
		public static final int img = 0x7f080010;
		public static final int iv_logo = 0x7f080016;
		public static final int light = 0x7f08000a;
		public static final int list = 0x7f08000c;
		public static final int list_child = 0x7f08000d;
		public static final int ll_container = 0x7f080012;
		public static final int lv_pay = 0x7f080015;
		public static final int mio_method_square_item_icon = 0x7f08001a;
		public static final int mio_method_square_item_title = 0x7f08001b;
		public static final int mipay_method_square = 0x7f080019;
		public static final int none = 0x7f080004;
		public static final int seachBtn = 0x7f08000b;
		public static final int standard = 0x7f080006;
		public static final int tag_select = 0x7f080000;
		public static final int tag_type = 0x7f080001;
		public static final int tipTextView = 0x7f080011;
		public static final int tv_name = 0x7f080017;
		public static final int tv_price = 0x7f080014;
		public static final int tv_purchase_name = 0x7f080013;
		public static final int webview = 0x7f08001c;
		public static final int wide = 0x7f080007;
	}

	public static final class integer {
		public static final int MiLinkGroupAppID = 0x7f090000;
		public static final int google_play_services_version = 0x7f090001;
	}

	public static final class layout {
		public static final int activity_divice_list = 0x7f030000;
		public static final int list_item = 0x7f030001;
		public static final int loading_dialog = 0x7f030002;
		public static final int mio_activity_paylist = 0x7f030003;
		public static final int mio_item_pay = 0x7f030004;
		public static final int mio_login_item_method_square = 0x7f030005;
		public static final int myweb = 0x7f030006;
	}

	public static final class raw {
		public static final int mainbg = 0x7f050000;
		public static final int music = 0x7f050001;
	}

	public static final class string {
		public static final int app_name = 0x7f06001d;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f060030;
		public static final int auth_google_play_services_client_google_display_name = 0x7f060031;
		public static final int back = 0x7f06001e;
		public static final int cancel = 0x7f06001f;
		public static final int common_google_play_services_api_unavailable_text = 0x7f060000;
		public static final int common_google_play_services_enable_button = 0x7f060001;
		public static final int common_google_play_services_enable_text = 0x7f060002;
		public static final int common_google_play_services_enable_title = 0x7f060003;
		public static final int common_google_play_services_install_button = 0x7f060004;
		public static final int common_google_play_services_install_text_phone = 0x7f060005;
		public static final int common_google_play_services_install_text_tablet = 0x7f060006;
		public static final int common_google_play_services_install_title = 0x7f060007;
		public static final int common_google_play_services_invalid_account_text = 0x7f060008;
		public static final int common_google_play_services_invalid_account_title = 0x7f060009;
		public static final int common_google_play_services_network_error_text = 0x7f06000a;
		public static final int common_google_play_services_network_error_title = 0x7f06000b;
		public static final int common_google_play_services_notification_ticker = 0x7f06000c;
		public static final int common_google_play_services_restricted_profile_text = 0x7f06000d;
		public static final int common_google_play_services_restricted_profile_title = 0x7f06000e;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f06000f;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f060010;
		public static final int common_google_play_services_unknown_issue = 0x7f060011;
		public static final int common_google_play_services_unsupported_text = 0x7f060012;
		public static final int common_google_play_services_unsupported_title = 0x7f060013;
		public static final int common_google_play_services_update_button = 0x7f060014;
		public static final int common_google_play_services_update_text = 0x7f060015;
		public static final int common_google_play_services_update_title = 0x7f060016;
		public static final int common_google_play_services_updating_text = 0x7f060017;
		public static final int common_google_play_services_updating_title = 0x7f060018;
		public static final int common_google_play_services_wear_update_text = 0x7f060019;
		public static final int common_open_on_phone = 0x7f06001a;
		public static final int common_signin_button_text = 0x7f06001b;
		public static final int common_signin_button_text_long = 0x7f06001c;
		public static final int connect = 0x7f060020;
		public static final int connfail = 0x7f060021;
		public static final int loading_text = 0x7f060022;
		public static final int no_videos = 0x7f060023;
		public static final int noblueteeth = 0x7f060024;
		public static final int nogoogle = 0x7f060025;
		public static final int packagename = 0x7f060032;
		public static final int research = 0x7f060026;
		public static final int search = 0x7f060027;
		public static final int stopsearch = 0x7f060028;
		public static final int wait1 = 0x7f060029;
		public static final int wait2 = 0x7f06002a;
		public static final int wait3 = 0x7f06002b;
		public static final int wait4 = 0x7f06002c;
		public static final int wait5 = 0x7f06002d;
		public static final int wait6 = 0x7f06002e;
		public static final int wait7 = 0x7f06002f;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int loading_dialog = 0x7f0a0002;
	}

	public static final class styleable {
		public static final int[] LoadingImageView = { 0x7f010000, 0x7f010001,
				0x7f010002 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton = { 0x7f010003, 0x7f010004,
				0x7f010005 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	}
}
