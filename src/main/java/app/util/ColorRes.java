/*
 * Maps color names to fixed int identifiers that other code reads as static fields; nothing here
 * computes or changes a value after class initialisation. Every value has the high half 0x7f0d,
 * and the values run from 0x7f0d0000 to 0x7f0d008b. Most fields are compile-time constants, and
 * callers' compiled code holds copies of them, so editing one reaches a caller only after that
 * caller is recompiled. Three fields are blank finals set by the static initializer at the end.
 * Reading one of them reads this class at run time, triggers its initialisation and picks up a
 * changed value without recompiling callers.
 */
package app.util;

/**
 * Final, so the table can't be subclassed; callers use the fields through the class name, as in
 * ColorRes.gray, and need no instance.
 */
public final class ColorRes
{
	/**
	 * Written in hex: 0x7f0d007f equals 2131558527 in decimal, because 0x7f0d0000 is 2131558400
	 * and 0x7f is 127. The static block at the end writes its values in that decimal form.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d007f;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f0d0080;
	/**
	 * Fields are ordered by name, not by value: this one holds the lowest value, 0x7f0d0000, yet
	 * sits third, so reading the listing in order won't reveal the highest value in use.
	 */
	public static final int abc_input_method_navigation_guard = 0x7f0d0000;
	public static final int abc_primary_text_disable_only_material_dark = 0x7f0d0081;
	public static final int abc_primary_text_disable_only_material_light = 0x7f0d0082;
	public static final int abc_primary_text_material_dark = 0x7f0d0083;
	public static final int abc_primary_text_material_light = 0x7f0d0084;
	public static final int abc_search_url_text = 0x7f0d0085;
	public static final int abc_search_url_text_normal = 0x7f0d0001;
	public static final int abc_search_url_text_pressed = 0x7f0d0002;
	public static final int abc_search_url_text_selected = 0x7f0d0003;
	public static final int abc_secondary_text_material_dark = 0x7f0d0086;
	public static final int abc_secondary_text_material_light = 0x7f0d0087;
	public static final int accent_material_dark = 0x7f0d0004;
	public static final int accent_material_light = 0x7f0d0005;
	public static final int background_floating_material_dark = 0x7f0d0006;
	public static final int background_floating_material_light = 0x7f0d0007;
	public static final int background_material_dark = 0x7f0d0008;
	public static final int background_material_light = 0x7f0d0009;
	public static final int bright_foreground_disabled_material_dark = 0x7f0d0015;
	public static final int bright_foreground_disabled_material_light = 0x7f0d0016;
	public static final int bright_foreground_inverse_material_dark = 0x7f0d0017;
	public static final int bright_foreground_inverse_material_light = 0x7f0d0018;
	public static final int bright_foreground_material_dark = 0x7f0d0019;
	public static final int bright_foreground_material_light = 0x7f0d001a;
	public static final int button_material_dark = 0x7f0d001b;
	public static final int button_material_light = 0x7f0d001c;
	public static final int com_facebook_blue = 0x7f0d001d;
	public static final int com_facebook_button_background_color = 0x7f0d001e;
	public static final int com_facebook_button_background_color_disabled = 0x7f0d001f;
	public static final int com_facebook_button_background_color_pressed = 0x7f0d0020;
	public static final int com_facebook_button_like_background_color_selected = 0x7f0d0021;
	public static final int com_facebook_button_login_silver_background_color = 0x7f0d0022;
	public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0d0023;
	public static final int com_facebook_button_send_background_color = 0x7f0d0024;
	public static final int com_facebook_button_send_background_color_pressed = 0x7f0d0025;
	public static final int com_facebook_likeboxcountview_border_color = 0x7f0d0026;
	public static final int com_facebook_likeboxcountview_text_color = 0x7f0d0027;
	public static final int com_facebook_likeview_text_color = 0x7f0d0028;
	public static final int com_facebook_share_button_text_color = 0x7f0d0029;
	public static final int common_action_bar_splitter = 0x7f0d002a;
	public static final int common_signin_btn_dark_text_default = 0x7f0d002b;
	public static final int common_signin_btn_dark_text_disabled = 0x7f0d002c;
	public static final int common_signin_btn_dark_text_focused = 0x7f0d002d;
	public static final int common_signin_btn_dark_text_pressed = 0x7f0d002e;
	public static final int common_signin_btn_default_background = 0x7f0d002f;
	public static final int common_signin_btn_light_text_default = 0x7f0d0030;
	public static final int common_signin_btn_light_text_disabled = 0x7f0d0031;
	public static final int common_signin_btn_light_text_focused = 0x7f0d0032;
	public static final int common_signin_btn_light_text_pressed = 0x7f0d0033;
	public static final int common_signin_btn_text_dark = 0x7f0d0088;
	public static final int common_signin_btn_text_light = 0x7f0d0089;
	public static final int dialog_bg = 0x7f0d0034;
	public static final int dim_foreground_disabled_material_dark = 0x7f0d0035;
	public static final int dim_foreground_disabled_material_light = 0x7f0d0036;
	public static final int dim_foreground_material_dark = 0x7f0d0037;
	public static final int dim_foreground_material_light = 0x7f0d0038;
	/**
	 * No field here holds 0x7f0d0039, the value between dim_foreground_material_light and gray, so
	 * the values are not contiguous and nothing in this class relies on them being so.
	 */
	public static final int gray = 0x7f0d003a;
	public static final int headerbar_color = 0x7f0d003b;
	/**
	 * Blank final with no initializer. The static block gives it 2131558460, which is 2131558400 +
	 * 60, or 0x7f0d003c, between headerbar_color and headerbar_title_color. Since it is not a
	 * constant expression, it can't be a switch case label or an annotation value, unlike its
	 * neighbours.
	 */
	public static final int headerbar_selected_tab_color;
	public static final int headerbar_title_color = 0x7f0d003d;
	public static final int highlighted_text_material_dark = 0x7f0d003f;
	public static final int highlighted_text_material_light = 0x7f0d0040;
	public static final int hint_foreground_material_dark = 0x7f0d0041;
	public static final int hint_foreground_material_light = 0x7f0d0042;
	public static final int holo_blue_bright = 0x7f0d0043;
	public static final int light_black = 0x7f0d0044;
	/**
	 * ColorRes.light_black_ and DrawableRes.light_black_ share a name but hold different values. A
	 * file that static-imports both classes on demand must qualify this name, or the simple name
	 * is ambiguous and fails to compile.
	 */
	public static final int light_black_ = 0x7f0d0045;
	public static final int light_black_AA = 0x7f0d0046;
	public static final int light_gray = 0x7f0d0047;
	public static final int light_white_ = 0x7f0d0048;
	public static final int link_text_material_dark = 0x7f0d0049;
	public static final int link_text_material_light = 0x7f0d004a;
	public static final int material_blue_grey_800 = 0x7f0d004b;
	public static final int material_blue_grey_900 = 0x7f0d004c;
	public static final int material_blue_grey_950 = 0x7f0d004d;
	public static final int material_deep_teal_200 = 0x7f0d004e;
	public static final int material_deep_teal_500 = 0x7f0d004f;
	public static final int menu_bg = 0x7f0d0050;
	public static final int mpp_bg_black = 0x7f0d0052;
	public static final int mpp_bg_light_grey = 0x7f0d0053;
	public static final int mpp_transparent_blue = 0x7f0d0054;
	public static final int primary_dark_material_dark = 0x7f0d0055;
	public static final int primary_dark_material_light = 0x7f0d0056;
	public static final int primary_material_dark = 0x7f0d0057;
	public static final int primary_material_light = 0x7f0d0058;
	public static final int primary_text_default_material_dark = 0x7f0d0059;
	public static final int primary_text_default_material_light = 0x7f0d005a;
	public static final int primary_text_disabled_material_dark = 0x7f0d005b;
	public static final int primary_text_disabled_material_light = 0x7f0d005c;
	public static final int ripple_material_dark = 0x7f0d005e;
	public static final int ripple_material_light = 0x7f0d005f;
	public static final int secondary_text_default_material_dark = 0x7f0d0060;
	public static final int secondary_text_default_material_light = 0x7f0d0061;
	public static final int secondary_text_disabled_material_dark = 0x7f0d0062;
	public static final int secondary_text_disabled_material_light = 0x7f0d0063;
	public static final int switch_thumb_normal_material_dark = 0x7f0d0064;
	public static final int switch_thumb_normal_material_light = 0x7f0d0065;
	public static final int tab_bg = 0x7f0d0066;
	/**
	 * Set in the static block to 2131558503, that is 0x7f0d0067, one above tab_bg's 0x7f0d0066.
	 */
	public static final int tabs_color;
	/**
	 * Set in the static block to 2131558504, 0x7f0d0068, one above tabs_color.
	 */
	public static final int tabs_title_color;
	/**
	 * Sits out of name order among the t and w entries and holds 0x7f0d0010, far below its
	 * neighbours; moving the line would not change any value.
	 */
	public static final int bg_light_blue = 0x7f0d0010;
	public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0d0072;
	public static final int wallet_bright_foreground_holo_dark = 0x7f0d0073;
	public static final int wallet_bright_foreground_holo_light = 0x7f0d0074;
	public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0d0075;
	public static final int wallet_dim_foreground_holo_dark = 0x7f0d0076;
	public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0d0077;
	public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0d0078;
	public static final int wallet_highlighted_text_holo_dark = 0x7f0d0079;
	public static final int wallet_highlighted_text_holo_light = 0x7f0d007a;
	public static final int wallet_hint_foreground_holo_dark = 0x7f0d007b;
	public static final int wallet_hint_foreground_holo_light = 0x7f0d007c;
	public static final int wallet_holo_blue_light = 0x7f0d007d;
	public static final int wallet_link_text_light = 0x7f0d007e;
	public static final int wallet_primary_text_holo_light = 0x7f0d008a;
	public static final int wallet_secondary_text_holo_dark = 0x7f0d008b;

	/**
	 * Runs once when the class is initialised. Each blank static final must be assigned exactly
	 * once here, and dropping an assignment or adding a second one is a compile error. A new blank
	 * field therefore needs exactly one line in this block.
	 */
	static
	{
		headerbar_selected_tab_color = 2131558460;
		tabs_color = 2131558503;
		tabs_title_color = 2131558504;
	}
}
