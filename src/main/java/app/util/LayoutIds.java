/*
 * Gives fixed int identifiers to layouts so code can name a layout instead of writing a raw
 * number. Each field is a static final int with a literal initializer, so javac copies the value
 * into every class that reads it. After a value changes here, those classes must be recompiled, or
 * they keep the old number.
 */
package app.util;

public final class LayoutIds {

	/**
	 * Declaration order does not follow value order: view_loading_media_chooser (2130903220) is
	 * listed before view_header_bar_media_chooser (2130903219).
	 */
	public static final int view_grid_bucket_item_media_chooser = 2130903216;
	public static final int view_grid_item_media_chooser = 2130903217;
	public static final int view_grid_layout_media_chooser = 2130903218;
	public static final int view_loading_media_chooser = 2130903220;
	public static final int view_header_bar_media_chooser = 2130903219;

	/**
	 * The three mpp_ entries take consecutive values, 2130903186 to 2130903188.
	 */
	public static final int activity_home_media_chooser = 2130903077;
	public static final int cropimage = 2130903104;
	public static final int mpp_activity_camera = 2130903186;
	public static final int mpp_preference_rangeseekbar = 2130903187;
	public static final int mpp_settings_activity = 2130903188;

	/**
	 * The abc_ entries run without a gap from 2130903040 to 2130903062. titlebar is declared among
	 * them but has an unrelated value, so it is not part of that run.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int titlebar = 2130903206;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_include = 2130903048;
	public static final int abc_activity_chooser_view_list_item = 2130903049;
	public static final int abc_expanded_menu_layout = 2130903050;
	public static final int abc_list_menu_item_checkbox = 2130903051;
	public static final int abc_list_menu_item_icon = 2130903052;
	public static final int abc_list_menu_item_layout = 2130903053;
	public static final int abc_list_menu_item_radio = 2130903054;
	public static final int abc_popup_menu_item_layout = 2130903055;
	public static final int abc_screen_content_include = 2130903056;
	public static final int abc_screen_simple = 2130903057;
	public static final int abc_screen_simple_overlay_action_mode = 2130903058;
	public static final int abc_screen_toolbar = 2130903059;
	public static final int abc_search_dropdown_item_icons_2line = 2130903060;
	public static final int abc_search_view = 2130903061;
	public static final int abc_simple_dropdown_hint = 2130903062;

	// Facebook
	public static final int com_facebook_activity_layout = 2130903097;
	public static final int com_facebook_login_fragment = 2130903098;
	public static final int com_facebook_tooltip_bubble = 2130903099;

	/**
	 * gallery_item is one above gallery, and main is three above gallery_item.
	 */
	public static final int main = 2130903175;
	public static final int gallery = 2130903171;
	public static final int gallery_item = 2130903172;

	/**
	 * This is a separate entry from the framework's android.R.layout.simple_spinner_dropdown_item,
	 * which SpinnerUtil uses, and the two are not interchangeable.
	 */
	public static final int support_simple_spinner_dropdown_item = 2130903204;

    /**
     * The six messenger_button_send layouts take consecutive values, blue before white, and large,
     * round, small within each colour.
     */
    public static final int messenger_button_send_blue_large = 2130903180;
    public static final int messenger_button_send_blue_round = 2130903181;
    public static final int messenger_button_send_blue_small = 2130903182;
    public static final int messenger_button_send_white_large = 2130903183;
    public static final int messenger_button_send_white_round = 2130903184;
    public static final int messenger_button_send_white_small = 2130903185;
}
