/*
 * Gives names to fixed int identifiers for text entries so code can refer to them by name instead
 * of by raw numbers. Every field is a static final int with a literal initializer, so javac
 * inlines the value into each class that reads it. A class compiled against an older value keeps
 * using it until it is rebuilt.
 */
package app.util;

public final class StringIds {

	/**
	 * com_facebook_share_button_text has a value far above the other four, which descend by one
	 * from com_facebook_loading to com_facebook_image_download_unknown_error.
	 */
	public static final int com_facebook_loading = 2131165231;
	public static final int com_facebook_internet_permission_error_title = 2131165230;
	public static final int com_facebook_internet_permission_error_message = 2131165229;
	public static final int com_facebook_image_download_unknown_error = 2131165228;
	public static final int com_facebook_share_button_text = 2131165443;

	public static final int done = 2131165623;

	/**
	 * The first eight abc_ entries are consecutive in declaration order, 2131165184 to 2131165191.
	 * The search-view and share entries after them are declared out of value order.
	 */
	public static final int abc_action_bar_home_description = 2131165184;
	public static final int abc_action_bar_home_description_format = 2131165185;
	public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
	public static final int abc_action_bar_up_description = 2131165187;
	public static final int abc_action_menu_overflow_description = 2131165188;
	public static final int abc_action_mode_done = 2131165189;
	public static final int abc_activity_chooser_view_see_all = 2131165190;
	public static final int abc_activitychooserview_choose_application = 2131165191;
	/**
	 * abc_toolbar_collapse_description lies well outside the range of the other abc_ values.
	 */
	public static final int abc_toolbar_collapse_description = 2131165239;
	public static final int abc_searchview_description_search = 2131165194;
	public static final int abc_searchview_description_query = 2131165193;
	public static final int abc_searchview_description_clear = 2131165192;
	public static final int abc_searchview_description_submit = 2131165195;
	public static final int abc_searchview_description_voice = 2131165196;
	public static final int abc_shareactionprovider_share_with_application = 2131165198;
	public static final int abc_shareactionprovider_share_with = 2131165197;

	/**
	 * The common_google_play_services entries are interleaved rather than sorted. For example,
	 * enable_button is declared after enable_title but has the lower value.
	 */
	public static final int common_google_play_services_enable_text = 2131165203;
	public static final int common_google_play_services_enable_title = 2131165204;
	public static final int common_google_play_services_enable_button = 2131165202;
	public static final int common_google_play_services_install_text_phone = 2131165207;
	public static final int common_google_play_services_install_text_tablet = 2131165208;
	public static final int common_google_play_services_install_title = 2131165209;

	public static final int common_google_play_services_install_button = 2131165206;
	public static final int common_google_play_services_invalid_account_text = 2131165210;
	public static final int common_google_play_services_invalid_account_title = 2131165211;
	public static final int common_google_play_services_network_error_text = 2131165213;
	public static final int common_google_play_services_network_error_title = 2131165214;
	public static final int common_google_play_services_unknown_issue = 2131165218;
	public static final int common_google_play_services_unsupported_text = 2131165219;
	public static final int common_google_play_services_unsupported_title = 2131165220;
	public static final int common_google_play_services_update_text = 2131165222;
	public static final int common_google_play_services_update_title = 2131165223;
	public static final int common_google_play_services_update_button = 2131165221;
	public static final int common_google_play_services_needs_enabling_title = 2131165212;

	public static final int common_google_play_services_notification_ticker = 2131165217;
	public static final int common_open_on_phone = 2131165224;
	public static final int common_google_play_services_notification_needs_update_title = 2131165216;
	public static final int common_google_play_services_notification_needs_installation_title = 2131165215;
	public static final int common_signin_button_text = 2131165225;
	public static final int common_signin_button_text_long = 2131165226;
	public static final int common_android_wear_notification_needs_update_text = 2131165199;

	public static final int common_android_wear_update_text = 2131165200;
	public static final int common_android_wear_update_title = 2131165201;
	public static final int common_google_play_services_error_notification_requested_by_msg = 2131165205;

	/**
	 * A lone entry whose value, 2131165238, comes right after the login-view group below.
	 */
	public static final int wallet_buy_button_place_holder = 2131165238;

	/**
	 * The six login-view labels fill 2131165232 to 2131165237 without a gap, but they are declared
	 * out of that order.
	 */
	public static final int com_facebook_loginview_log_in_button = 2131165233;
	public static final int com_facebook_loginview_log_out_button = 2131165235;
	public static final int com_facebook_loginview_logged_in_as = 2131165236;
	public static final int com_facebook_loginview_logged_in_using_facebook = 2131165237;
	public static final int com_facebook_loginview_log_out_action = 2131165234;
	public static final int com_facebook_loginview_cancel_action = 2131165232;

	/**
	 * Takes the value directly below com_facebook_image_download_unknown_error, the lowest value
	 * in the first group.
	 */
	public static final int messenger_send_button_text = 2131165227;

	/**
	 * The three button labels are consecutive, with btn_ok the lowest.
	 */
	public static final int btn_pick = 2131165306;
	public static final int btn_pick_mul = 2131165307;
	public static final int btn_ok = 2131165305;

	public static final int refreshing = 2131166428;

	/**
	 * max_limit_file is one below max_limit_reach_error. selected_file_size is not adjacent to
	 * either.
	 */
	public static final int max_limit_reach_error = 2131166181;
	public static final int max_limit_file = 2131166180;
	public static final int selected_file_size = 2131166435;

	public static final int com_facebook_loginview_log_in_button_long = 2131165441;

	/**
	 * These four, together with com_facebook_loginview_log_in_button_long and
	 * com_facebook_share_button_text, fill 2131165439 to 2131165444 without a gap.
	 */
	public static final int com_facebook_like_button_liked = 2131165439;
	public static final int com_facebook_like_button_not_liked = 2131165440;
	public static final int com_facebook_send_button_text = 2131165442;
	public static final int com_facebook_tooltip_default = 2131165444;

	/**
	 * Both pairs are consecutive. In the store_picture pair, message is one below title.
	 */
	public static final int create_calendar_message = 2131165476;
	public static final int create_calendar_title = 2131165477;
	public static final int store_picture_title = 2131166463;
	public static final int store_picture_message = 2131166462;

	public static final int accept = 2131165240;
	public static final int decline = 2131165534;

	/**
	 * In value, file_size_exeeded lies between file and files. images_tab is one above image, and
	 * videos_tab is one above video.
	 */
	public static final int please_wait_text = 2131166263;
	public static final int file = 2131165719;
	public static final int files = 2131165721;
	public static final int file_size_exeeded = 2131165720;
	public static final int image = 2131165810;
	public static final int images_tab = 2131165811;   
	public static final int video = 2131166726;
	public static final int videos_tab = 2131166727;
	public static final int no_media_file_available = 2131166221;
	public static final int plaese_select_file = 2131166262;
	public static final int mb = 2131166182;
}
