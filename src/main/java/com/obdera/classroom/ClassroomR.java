/*
 * Holds int constants, grouped by name in one nested holder class, that other code passes in place
 * of literal numbers. The only uses here are by the video player, which passes two of them to
 * ToastUtils.showCenteredToastRes to pick the message shown when a local or decrypted course file
 * cannot be read. Nothing here computes or checks a value; each constant is a fixed literal.
 */
package com.obdera.classroom;

public final class ClassroomR {
	/**
	 * Every field is a static final int set from a literal, which makes it a compile-time constant
	 * that javac copies into each class that reads it. A changed value therefore only reaches
	 * those classes after they are recompiled too.
	 */
	public static final class StringResources {
		public static final int download_no_space = 2131361829;
		public static final int app_name = 2131361799;
		public static final int notif_server_starting = 2131361910;
		public static final int notif_title = 2131361912;
		public static final int notif_text = 2131361911;
		public static final int player_load_net_check = 2131361941;
		public static final int recommand_title = 2131361959;
		public static final int cancel = 2131361809;
		public static final int mp4file_notexists = 2131361903;
		public static final int player_error_paper = 2131361931;
		public static final int about_title = 2131361796;
		public static final int file_notexists = 2131361849;
		public static final int player_error_old_paper = 2131361930;
		public static final int player_max_font = 2131361945;
		public static final int action_settings = 2131361797;
		public static final int feedback_title = 2131361848;
		public static final int about_error_not_found_file = 2131361794;
		public static final int global_error_params = 2131361854;
		public static final int generic_server_down = 2131361851;
		public static final int player_load_rtsp = 2131361943;
		public static final int player_load_timeou = 2131361944;
		public static final int global_please_insert_sdcard = 2131361862;
		public static final int global_please_use_wifi = 2131361864;
		public static final int global_uploading = 2131361866;
		public static final int global_no_space = 2131361860;
		public static final int no_internet = 2131361909;
		public static final int nsd_servername_postfix = 2131361913;
		public static final int player_error_decrypt_paper = 2131361924;
		public static final int player_error_decrypt = 2131361923;
		public static final int player_error_new_paper = 2131361926;
		public static final int player_error_timelist = 2131361932;
		public static final int read_error = 2131361958;
		/**
		 * Shown by the player when decrypting a non-proxy local file throws BadPaddingException
		 * and there is no network to fetch a fresh download.
		 */
		public static final int player_error_not_found_decrypt_file = 2131361927;
		/**
		 * Shown by the player when decrypting or playing a local file throws IOException, in both
		 * the proxy and the non-proxy branch.
		 */
		public static final int player_error_not_found_file = 2131361928;
		public static final int player_error_not_found_paper = 2131361929;
		public static final int player_load_audio = 2131361939;
		public static final int player_error_timelist_parse = 2131361933;
		public static final int update = 2131362018;
		public static final int update_force = 2131362019;
		public static final int xlistview_header_hint_normal = 2131362035;//HEAD
		public static final int xlistview_header_hint_loading = 2131362034;
		public static final int xlistview_header_hint_ready = 2131362036;
		public static final int xlistview_footer_hint_normal = 2131362032;//FOOT
		public static final int xlistview_footer_hint_ready = 2131362033;
		public static final int xlistview_header_last_time = 2131362037;
		public static final int xlistview_updated_at = 2131362040;
		public static final int xlistview_not_updated_yet = 2131362038;
		public static final int xlistview_time_error = 2131362039;
		public static final int xlistview_updated_just_now = 2131362041;
		public static final int feedback_error = 2131361846;
		public static final int feedback_success = 2131361847;
		public static final int generic_error = 2131361850;
		public static final int hello_world = 2131361867;
		public static final int player_min_font = 2131361946;
		public static final int storage_warning = 2131362017;
	}

}
