/*
 * Gives names to fixed int view identifiers so code can use a name rather than a raw number. The
 * values form a few gapless ranges whose members are spread across the class, so a number that
 * looks free near one group may already be taken elsewhere; search the whole class before adding
 * an entry. Each field is a compile-time constant that javac copies into the classes reading it,
 * so changed values reach those classes only after they are recompiled.
 */
package app.util;

public final class ViewIds {

	/**
	 * btn_cancel through btn_rotate_cw form one consecutive block, 2131624439 to 2131624444.
	 * ll_button_holder, declared further down, takes 2131624438, just below it.
	 */
	public static final int btn_crop = 2131624440;
	public static final int btn_save = 2131624442;
	public static final int btn_cancel = 2131624439;
	public static final int btn_other = 2131624441;

	public static final int btn_rotate_cw = 2131624444;
	public static final int btn_rotate_ccw = 2131624443;

	/**
	 * The ten ids whose names end in FromMediaChooser... are scattered through this class, yet
	 * they fill one consecutive range, 2131625053 to 2131625062. That range includes
	 * postToActionBarFromMediaChooser, declared much later.
	 */
	public static final int cameraImageViewFromMediaChooserHeaderBar = 2131625062;
	public static final int backArrowImageViewFromMediaChooserHeaderView = 2131625059;

	public static final int checkTextViewFromMediaChooserGridItemRowView = 2131625056;

	public static final int titleTextViewFromMediaChooserHeaderBar = 2131625060;

	/**
	 * Has the same name as StringIds.image but a different value, so write the class name when
	 * both are in scope.
	 */
	public static final int image = 2131624005;

	/**
	 * These camera ids, together with btn_camera_facing, btn_camera_flash and the camera group
	 * further down, fill 2131624049 to 2131624065 without a gap.
	 */
	public static final int rl_camera = 2131624056;
	public static final int sv_camera = 2131624060;
	public static final int iv_camera_results = 2131624050;
	public static final int fl_camera_spacer = 2131624057;
	public static final int ll_camera = 2131624061;
	public static final int ll_camera_results = 2131624051;
	public static final int rl_camera_results = 2131624049;
	public static final int btn_camera_snap = 2131624064;

	/**
	 * These two start a gapless range, 2131624000 to 2131624032, whose members are spread across
	 * the class and include image, action_bar, title and every search id.
	 */
	public static final int action_bar_title = 2131624000;
	public static final int action_bar_subtitle = 2131624001;
	public static final int btn_camera_facing = 2131624062;
	public static final int btn_camera_flash = 2131624065;

	public static final int nameTextViewFromMediaChooserBucketRowView = 2131625054;
	public static final int imageViewFromMediaChooserBucketRowView = 2131625053;
	public static final int imageViewFromMediaChooserGridItemRowView = 2131625055;
	public static final int gridViewFromMediaChooser = 2131625057;
	public static final int doneTextViewViewFromMediaChooserHeaderView = 2131625061;
	public static final int realTabcontent = 2131624215;



	/**
	 * The five mpp_ ids fill 2131624885 to 2131624889 but are declared out of order.
	 * messenger_send_button, declared below, takes 2131624884.
	 */
	public static final int mpp_settings_action_bar = 2131624888;
	public static final int mpp_settings_content_wrapper = 2131624889;
	public static final int mpp_preference_rangeseekbar_tv_label = 2131624886;
	public static final int mpp_preference_rangeseekbar_tv = 2131624887;
	public static final int mpp_preference_rangeseekbar_rl_root = 2131624885;

	/**
	 * gridGallery through imgQueueMultiSelected fill 2131624831 to 2131624837. viewSwitcher,
	 * imgSinglePick and the two pick buttons fill 2131624863 to 2131624866.
	 */
	public static final int gridGallery = 2131624831;
	public static final int llBottomContainer = 2131624833;
	public static final int imgNoMedia = 2131624832;
	public static final int btnGalleryOk = 2131624834;
	public static final int frmQueue = 2131624835;
	public static final int imgQueue = 2131624836;
	public static final int imgQueueMultiSelected = 2131624837;
	public static final int viewSwitcher = 2131624863;
	public static final int btnGalleryPick = 2131624865;
	public static final int btnGalleryPickMul = 2131624866;
	public static final int imgSinglePick = 2131624864;
	public static final int postToActionBarFromMediaChooser = 2131625058;
	/**
	 * Sits one below realTabcontent.
	 */
	public static final int meadiaChooserHeaderBar = 2131624214;
	public static final int tvTitleText = 2131625019;


	/**
	 * From 2131623936 the values run without a gap through the names below up to 2131623973, and
	 * then on to 2131623999. The holes between strict_sandbox and match_parent, and after
	 * grayscale, are filled by box_count and the group near the end of the class.
	 */
	public static final int action_bar_activity_content = 2131623936;
	public static final int action_bar_spinner = 2131623937;
	public static final int action_menu_divider = 2131623938;
	public static final int action_menu_presenter = 2131623939;
	public static final int home = 2131623940;
	public static final int progress_circular = 2131623941;
	public static final int progress_horizontal = 2131623942;
	public static final int split_action_bar = 2131623943;

	public static final int up = 2131623944;
	public static final int normal = 2131623946;
	public static final int tabMode = 2131623947;
	public static final int listMode = 2131623945;
	public static final int none = 2131623950;
	public static final int homeAsUp = 2131623949;
	public static final int showHome = 2131623952;
	public static final int showTitle = 2131623953;
	public static final int useLogo = 2131623954;
	public static final int showCustom = 2131623951;
	public static final int disableHome = 2131623948;
	public static final int beginning = 2131623955;
	public static final int middle = 2131623957;
	public static final int end = 2131623956;
	public static final int satellite = 2131623959;
	public static final int terrain = 2131623960;
	public static final int hybrid = 2131623958;
	public static final int never = 2131623964;
	public static final int ifRoom = 2131623963;
	public static final int always = 2131623961;
	public static final int collapseActionView = 2131623962;
	public static final int dialog = 2131623966;
	public static final int withText = 2131623965;
	public static final int dropdown = 2131623967;
	public static final int wrap_content = 2131623968;
	public static final int holo_dark = 2131623969;
	public static final int holo_light = 2131623970;
	public static final int production = 2131623971;
	public static final int sandbox = 2131623972;
	public static final int strict_sandbox = 2131623973;
	public static final int match_parent = 2131623976;
	public static final int book_now = 2131623977;
	public static final int buy_now = 2131623978;
	public static final int buy_with_google = 2131623979;
	public static final int classic = 2131623980;
	public static final int grayscale = 2131623981;

	/**
	 * These camera ids belong to the 2131624049 to 2131624065 range that begins in the camera
	 * group above.
	 */
	public static final int fl_camera = 2131624058;
	public static final int hr_camera = 2131624059;
	public static final int iv_camera_snap = 2131624063;
	public static final int ll_button_holder = 2131624438;
	public static final int btn_camera_rotate_cw = 2131624053;
	public static final int btn_camera_rotate_ccw = 2131624052;
	public static final int btn_camera_retake = 2131624054;
	public static final int btn_camera_save = 2131624055;
	public static final int action_bar = 2131624019;


	public static final int default_activity_button = 2131624006;

	public static final int box_count = 2131623986;

	public static final int expand_activities_button = 2131624004;
	public static final int title = 2131624009;

	public static final int action_mode_close_button = 2131624002;
	public static final int activity_chooser_view_content = 2131624003;


	public static final int list_item = 2131624007;
	public static final int icon = 2131624008;
	public static final int checkbox = 2131624011;
	public static final int radio = 2131624013;
	public static final int shortcut = 2131624012;
	public static final int expanded_menu = 2131624010;

	public static final int action_bar_root = 2131624014;
	public static final int action_mode_bar_stub = 2131624015;
	public static final int action_mode_bar = 2131624016;
	public static final int decor_content_parent = 2131624017;

	public static final int action_context_bar = 2131624020;

	public static final int search_badge = 2131624023;
	public static final int search_bar = 2131624022;
	public static final int search_button = 2131624024;
	public static final int search_edit_frame = 2131624025;
	public static final int search_mag_icon = 2131624026;
	public static final int search_plate = 2131624027;
	public static final int search_src_text = 2131624028;
	public static final int search_close_btn = 2131624029;
	public static final int submit_area = 2131624030;
	public static final int search_go_btn = 2131624031;
	public static final int search_voice_btn = 2131624032;
	public static final int edit_query = 2131624021;

	public static final int action_bar_container = 2131624018;
	public static final int messenger_send_button = 2131624884;

	/**
	 * Together with box_count, these take 2131623974, 2131623975 and 2131623982 to 2131623999,
	 * which are the slots left before action_bar_title that the display-option block above does
	 * not use.
	 */
	public static final int top = 2131623991;
	public static final int left = 2131623993;
	public static final int bottom = 2131623989;
	public static final int right = 2131623994;
	public static final int center = 2131623992;
	public static final int standard = 2131623988;
	public static final int inline = 2131623990;
	public static final int button = 2131623987;
	public static final int unknown = 2131623985;
	public static final int page = 2131623984;
	public static final int open_graph = 2131623983;
	public static final int monochrome = 2131623982;
	public static final int selectionDetails = 2131623975;
	public static final int buyButton = 2131623974;
	public static final int large = 2131623998;
	public static final int small = 2131623999;
	public static final int never_display = 2131623997;
	public static final int display_always = 2131623996;
	public static final int automatic = 2131623995;

	// Facebook

	public static final int com_facebook_button_xout = 2131624382;
	/**
	 * With com_facebook_button_xout just above, these seven ids fill 2131624378 to 2131624384. The
	 * three tooltip bubble ids are 2131624381, 2131624383 and 2131624384.
	 */
	public static final int com_facebook_body_frame = 2131624380;
	public static final int com_facebook_fragment_container = 2131624378;
	public static final int com_facebook_login_activity_progress_bar = 2131624379;
	public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131624384;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131624383;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131624381;
}
