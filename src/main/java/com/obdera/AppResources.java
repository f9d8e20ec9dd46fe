/*
 * Holds the program's resource identifiers as fixed int constants, sorted by kind into nested
 * static classes for styles, strings, drawables, layouts, view ids, colors and animations. Callers
 * reach a value by its qualified name, such as AppResources.IdRes.webview, without creating any
 * object, because every member is static. No method is declared and no state changes at run time,
 * so call order does not matter. Because each field is a static final int set from a literal, the
 * Java compiler copies the number into every class that reads it. Changing a value here therefore
 * has no effect on those classes until they are recompiled too.
 */
package com.obdera;

/**
 * The class is final, so it cannot be extended. Its nested classes are static, so each can be used
 * on its own without an instance of the outer class.
 */
public final class AppResources {

	/**
	 * Style constants. Their values lie between 2131165184 and 2131165267, a range separate from
	 * every other group in this class. That keeps a style id from matching an id of another kind
	 * by chance.
	 */
	public static final class StyleRes {
		/**
		 * Each constant is an int literal, so it can serve as a switch case label. Java does not
		 * require values to differ, but two labels with the same value in one switch would stop
		 * that switch from compiling.
		 */
		public static final int AppBaseTheme = 2131165184;
		public static final int AppTheme = 2131165187;
		public static final int LoadingDialogStyle = 2131165191;
		public static final int MyDialogStyle = 2131165192;
		public static final int style_anim_pop = 2131165262;
		public static final int titlebar_button_text = 2131165266;
		public static final int titlebar_text = 2131165267;
	}

	/**
	 * String constants, all in the range 2131361794 to 2131362041. Source order here is not
	 * numeric order, and nothing depends on it.
	 */
	public static final class StringRes {
		public static final int action_settings = 2131361797;
		public static final int app_name = 2131361799;
		public static final int cancel = 2131361809;
		/**
		 * Listed next to cancel even though its value, 2131362018, is far above its neighbours.
		 * Where a constant appears in the class never affects its value.
		 */
		public static final int update = 2131362018;
		public static final int download_no_space = 2131361829;
		public static final int global_no_space = 2131361860;
		public static final int global_please_insert_sdcard = 2131361862;
		public static final int global_please_use_wifi = 2131361864;
		public static final int global_uploading = 2131361866;
		public static final int global_error_params = 2131361854;
		public static final int about_error_not_found_file = 2131361794;
		public static final int hello_world = 2131361867;
		public static final int file_notexists = 2131361849;
		public static final int mp4file_notexists = 2131361903;
		public static final int about_title = 2131361796;
		public static final int recommand_title = 2131361959;
		public static final int feedback_title = 2131361848;
		public static final int feedback_error = 2131361846;
		public static final int feedback_success = 2131361847;		
		public static final int read_error = 2131361958;
		public static final int generic_server_down = 2131361851;
		public static final int generic_error = 2131361850;
		/**
		 * The xlistview_ strings form one block with consecutive values, from 2131362032 for
		 * footer_hint_normal to 2131362041 for updated_just_now. Each is still a separate
		 * constant, so renumbering one leaves the others unchanged.
		 */
		public static final int xlistview_footer_hint_normal = 2131362032;
		public static final int xlistview_footer_hint_ready = 2131362033;
		public static final int xlistview_header_hint_loading = 2131362034;
		public static final int xlistview_header_hint_normal = 2131362035;
		public static final int xlistview_header_hint_ready = 2131362036;
		public static final int xlistview_header_last_time = 2131362037;
		public static final int xlistview_not_updated_yet = 2131362038;
		public static final int xlistview_time_error = 2131362039;
		public static final int xlistview_updated_at = 2131362040;
		public static final int xlistview_updated_just_now = 2131362041;
		/**
		 * update_force is 2131362019, one above update. They are still two separate constants.
		 */
		public static final int update_force = 2131362019;
		public static final int no_internet = 2131361909;
	}

	/**
	 * Drawable constants, in the range 2130837514 to 2130838099. The blank lines only group
	 * entries for reading and carry no meaning.
	 */
	public static final class DrawableRes {
		public static final int navigationbar_back_selector = 2130837807;
		public static final int shenji_btn_closed = 2130837997;
		public static final int ic_launcher = 2130837703;

		public static final int common_load = 2130837546;
		public static final int dialog_loading = 2130837593;
		public static final int load_err = 2130837739;
		public static final int shenji_bg_bottom = 2130837995;
		public static final int shenji_bg_top = 2130837996;

		/**
		 * Written without spaces around the equals sign, unlike most entries. Java ignores the
		 * difference.
		 */
		public static final int progress_white=2130837945;
		
		public static final int icon_jpush_category_hot=2130837720;
		public static final int ic_wechat_normal=2130837707;

		public static final int update_version_bg = 2130838075;
		public static final int update_btn_bg = 2130838074;

		public static final int qr_scan_line = 2130837959;
		public static final int progress_rotate = 2130837944;

		public static final int ic_labelzy=2130837702;

		/**
		 * From here to the end of the class the entries run in alphabetical order. Adding a new
		 * one in order keeps duplicate names easy to spot, though the compiler rejects a duplicate
		 * name anyway.
		 */
		public static final int bg_dialog = 2130837514;
		public static final int bg_item_pop_share = 2130837515;
		public static final int bg_window = 2130837516;
		public static final int blue_btn_background = 2130837517;
		public static final int exit_dialog_background = 2130837641;
		public static final int ic_friend_normal = 2130837701;
		public static final int ic_qq_normal = 2130837704;
		public static final int ic_qqzone_normal = 2130837705;
		public static final int ic_wechat_high = 2130837706;
		public static final int icon_arrow = 2130837708;
		public static final int icon_new = 2130837722;
		public static final int jpush_icon_clock = 2130837733;
		public static final int jpush_icon_new = 2130837734;
		public static final int jpush_icon_none_data = 2130837735;
		public static final int loading_background = 2130837740;
		public static final int progress_blue = 2130837943;
		public static final int progress_xlistview = 2130837946;
		public static final int pubic_btn_back_highlight = 2130837955;
		public static final int pubic_btn_back_normal = 2130837956;
		public static final int retry_background_selector = 2130837980;
		public static final int scan_icon_help = 2130837981;
		public static final int scan_icon_light = 2130837982;
		public static final int title_new_message = 2130838065;
		public static final int xlistview_arrow = 2130838098;
		public static final int yellow_btn_background = 2130838099;
	}

	/**
	 * Layout constants, in the range 2130903041 to 2130903203.
	 */
	public static final class LayoutRes {
		public static final int activity_main = 2130903046;
		public static final int exitdialog_view = 2130903071;
		public static final int activity_camera = 2130903042;
    

		public static final int notifi_layout = 2130903132;
		public static final int update_layout = 2130903198;
		public static final int xlistview_footer = 2130903202;
		public static final int xlistview_header = 2130903203;
		public static final int loading_dialog = 2130903125;

		public static final int activity_capture=2130903043;
		
		public static final int activity_baseweb_layout = 2130903041;

		/**
		 * IdRes also has a constant named navigation_bar, but its value is 2131296345, not
		 * 2130903130. Code must say which class it means, because using the layout constant where
		 * a view id is expected gives the wrong number without any compile error.
		 */
		public static final int navigation_bar = 2130903130;
		public static final int systemnotice_layout = 2130903193;
		public static final int systemnotice_item = 2130903192;

		public static final int activity_dailog_layout = 2130903044;
		public static final int systemnotice_detail_item = 2130903191;

		/**
		 * The jpush_ layouts take values 2130903114 to 2130903122, with 2130903117 unused among
		 * them.
		 */
		public static final int jpush_board_view = 2130903114;
		public static final int jpush_fragment_list = 2130903115;
		public static final int jpush_item_pop_share = 2130903116;
		public static final int jpush_msg_detail = 2130903118;
		public static final int jpush_msg_list = 2130903119;
		public static final int jpush_msg_list_item = 2130903120;
		public static final int jpush_msg_title = 2130903121;
		public static final int jpush_title_bar = 2130903122;
	}

	/**
	 * View id constants, the largest group, in the range 2131296256 to 2131296988. A given name
	 * holds the same value in every class compiled against this file.
	 */
	public static final class IdRes {
		/**
		 * Chinese comment in the source: title.
		 */
		public static final int web_bar_title = 2131296336;// 标题

		public static final int layerProgress = 2131296334;
		/**
		 * decode_succeeded is 2131296267 and decode_failed is 2131296266. Both are compile-time
		 * constants, so they can be compared with == or used together as case labels.
		 */
		public static final int decode_succeeded = 2131296267;
		public static final int decode_failed = 2131296266;

		// 扫描二维码
		public static final int quit = 2131296290;
		public static final int restart_preview = 2131296291;
		public static final int decode = 2131296265;

		public static final int dialog_lin = 2131296459;
		public static final int search_book_contents_succeeded = 2131296296;
		public static final int xlistview_footer_progressbar = 2131296980;
		public static final int xlistview_footer_hint_textview = 2131296981;
		public static final int encode_succeeded = 2131296271;

		/**
		 * This differs from LayoutRes.navigation_bar, which is 2130903130, so a static import of
		 * both classes would make the simple name ambiguous.
		 */
		public static final int navigation_bar = 2131296345;
		public static final int webview = 2131296305;

		// 标题栏
		public static final int bar_title = 2131296394;
		public static final int bar_left = 2131296395;

		public static final int bar_right = 2131296396;

		/**
		 * Single- and two-letter names such as lv, iv and tv are used here exactly as written.
		 */
		public static final int lv = 2131296658;

		public static final int icon = 2131296651;

		public static final int name = 2131296652;

		public static final int progressBar = 2131296802;
		public static final int detail_view = 2131296803;
		// 全局的loading 界面
		public static final int tv_loadingImageView = 2131296667;
		public static final int load_msg = 2131296659;
		public static final int msg_textView = 2131296678;

		public static final int surfaceview = 2131296344;
		public static final int scan_help_txt = 2131296348;
		public static final int titleTextView = 2131296301;
		public static final int viewfinderview = 2131296346;
		public static final int container=2131296263;
		public static final int previousButton=2131296288;
		/**
		 * Written without spaces around the equals sign. The Java compiler ignores formatting, so
		 * it does not change the value.
		 */
		public static final int time=2131296944;
		public static final int progressTextView=2131296289;
		public static final int nextButton=2131296281;
		public static final int speedButton=2131296299;
		public static final int playButton=2131296282;
		public static final int showToolButton=2131296298;
		public static final int title_bar=2131296333;
		public static final int backButton=2131296261;
		public static final int titlebarTextView=2131296302;
		public static final int rightButton=2131296293;

		public static final int leftButton=2131296278;
		public static final int trackSeekbar=2131296303;
		public static final int player_txt_biger=2131296284;
		public static final int player_txt_smaller=2131296285;
		public static final int listView=2131296946;
		public static final int auto_focus=2131296260;
		public static final int title_added = 2131296945;
		
		
		// 版本更新
		public static final int update_close = 2131296961;
		public static final int update_btn = 2131296964;
		public static final int update_version = 2131296962;
		public static final int update_message = 2131296963;
		
		
		public static final int title=2131296943;

		public static final int about_app_content = 2131296256;
		public static final int about_app_icon = 2131296257;
		public static final int about_app_name = 2131296258;
		public static final int about_app_version = 2131296259;
		/**
		 * StringRes also has action_settings, with the value 2131361797, not 2131296988. Passing
		 * one where the other is expected compiles but names a different resource.
		 */
		public static final int action_settings = 2131296988;
		public static final int activity_dailog_cancel = 2131296353;
		public static final int activity_dailog_download = 2131296352;
		public static final int activity_dailog_fill_re = 2131296349;
		public static final int activity_dailog_msg = 2131296351;
		public static final int activity_dailog_title = 2131296350;
		public static final int base_web_title_view = 2131296335;
		public static final int base_web_wenView = 2131296343;
		public static final int dialog_buttom = 2131296462;
		public static final int dialog_msg = 2131296461;
		public static final int dialog_title = 2131296460;
		public static final int dilog_cancel = 2131296463;
		public static final int dilog_ok = 2131296464;
		public static final int encode_failed = 2131296270;
		public static final int feedback_btn_commit = 2131296273;
		public static final int feedback_contact = 2131296274;
		public static final int feedback_content = 2131296275;
		public static final int grid = 2131296647;
		public static final int id_ll_loadingLinearLayout = 2131296406;
		public static final int iv = 2131296650;
		public static final int ivPoint = 2131296674;
		public static final int jpush_msg_hot = 2131296661;
		public static final int jpush_msg_remind = 2131296660;
		/**
		 * LayoutRes also has jpush_msg_title, with the value 2130903121. Only the enclosing class
		 * name tells the two apart.
		 */
		public static final int jpush_msg_title = 2131296663;
		public static final int jpush_msg_type = 2131296662;
		public static final int launch_product_query = 2131296277;
		/**
		 * DrawableRes also has load_err, with the value 2130837739. Mixing them up compiles
		 * without any error.
		 */
		public static final int load_err = 2131296389;
		public static final int notify_imageView = 2131296677;
		public static final int notify_progressBar = 2131296676;
		public static final int notify_textView = 2131296679;
		public static final int return_scan_result = 2131296292;
		public static final int search_book_contents_failed = 2131296295;
		public static final int top_layout = 2131296960;
		/**
		 * IdRes has tv and DrawableRes has no such name. The loading text view, by contrast, uses
		 * tv_loadingmsg at 2131296668.
		 */
		public static final int tv = 2131296355;
		public static final int tv_loadingmsg = 2131296668;
		public static final int tv_open_light = 2131296347;
		public static final int webView = 2131296875;
		public static final int web_bar_left = 2131296337;
		public static final int web_bar_right = 2131296338;
		public static final int web_error_layout = 2131296339;
		public static final int web_error_msg = 2131296340;
		public static final int web_error_retry = 2131296341;
		public static final int web_progressBar = 2131296342;
		public static final int xlistview_footer_content = 2131296979;
		public static final int xlistview_header_arrow = 2131296986;
		public static final int xlistview_header_content = 2131296982;
		public static final int xlistview_header_hint_textview = 2131296984;
		public static final int xlistview_header_progressbar = 2131296987;
		public static final int xlistview_header_text = 2131296983;
		public static final int xlistview_header_time = 2131296985;
	}

	/**
	 * Color constants, in the range 2131230723 to 2131230875. The source order is loose, and
	 * nothing depends on it.
	 */
	public static final class ColorRes {
		public static final int white = 2131230865;
		/** share view */
		public static final int share_view = 2131230848;
		public static final int share_text = 2131230846;
		public static final int list_driver_color = 2131230791;

		public static final int even_line = 2131230753;
		public static final int contents_text=2131230748;
		public static final int encode_view =2131230752;
		public static final int help_button_view=2131230779;
		public static final int help_view=2131230780;
		public static final int odd_line = 2131230810;
		public static final int transparent=2131230859;

		public static final int result_minor_text =2131230826;
		
		public static final int black = 2131230723;
		
		//扫码界面
		public static final int viewfinder_frame=2131230862;
		public static final int title_bar_bg_color=2131230854;
		public static final int viewfinder_laser =2131230863;
		public static final int viewfinder_mask = 2131230864;
		public static final int possible_result_points=2131230819;
		public static final int result_view=2131230829;
		public static final int result_image_border=2131230825;

		public static final int result_text=2131230828;
		public static final int result_points=2131230827;
		public static final int status_view=2131230851;


		/**
		 * The sbc_ colors use the values 2131230830 to 2131230835.
		 */
		public static final int navy = 2131230806;
		public static final int sbc_header_text = 2131230830;
		public static final int sbc_page_number_text = 2131230834;
		public static final int sbc_list_item = 2131230833;
		public static final int sbc_snippet_text = 2131230835;
		public static final int sbc_layout_view = 2131230832;
		public static final int sbc_header_view = 2131230831;

		public static final int status_text = 2131230850;
		public static final int message_list_item_black = 2131230802;
		public static final int message_list_item_gray = 2131230803;
		public static final int jpush_msg_view_back = 2131230789;
		public static final int jpush_msg_time_color = 2131230787;
		public static final int jpush_msg_title_color = 2131230788;
		public static final int jpush_item_background = 2131230786;

		/**
		 * This has the highest value in the group, 2131230875, and it is the last color entry.
		 */
		public static final int titleright_textcolor_selector = 2131230875;

	}

	/**
	 * Animation constants, in the range 2130968589 to 2130968617.
	 */
	public static final class AnimRes {
		public static final int jump_repeat = 2130968596;
		public static final int jump_arow = 2130968595;
		public static final int tutorail_rotate = 2130968617;
		public static final int out_to_down = 2130968598;
		public static final int in_from_down = 2130968589;

		/**
		 * The four size_scalate_change constants hold consecutive values, 2130968609 to
		 * 2130968612. If code needs to choose one of them by a number from 0 to 3, it should map
		 * that number to a constant explicitly instead of adding it to the first value. Otherwise
		 * renumbering any one of them would silently select the wrong animation.
		 */
		public static final int size_scalate_change0 = 2130968609;
		public static final int size_scalate_change1 = 2130968610;
		public static final int size_scalate_change2 = 2130968611;
		public static final int size_scalate_change3 = 2130968612;
		/**
		 * Written without spaces around the equals sign. At 2130968602, its value falls between
		 * those of out_to_down and size_scalate_change0.
		 */
		public static final int player_rotate=2130968602;
		

	}

}
