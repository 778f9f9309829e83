/*
 * Maps drawable names to fixed int identifiers that other code reads as static fields of this
 * final class. Every value lies between 2130837505 and 2130837935, that is 0x7f020001 to
 * 0x7f0201af, so none can equal a ColorRes value, all of which begin with 0x7f0d. Most fields are
 * compile-time constants, and callers' compiled code holds copies of them, so editing one reaches
 * a caller only after it is recompiled. Twenty-one fields are blank finals set once in the static
 * initializer at the end; reading one reads this class at run time and triggers that initializer.
 */
package app.util;

/**
 * Final with only static fields; references go through the class name, such as DrawableRes.btn,
 * and reading a blank-final field triggers the static initializer below.
 */
public final class DrawableRes {
    /**
     * Values here are decimal: 2130837505 is 0x7f020000 (2130837504) plus 1, so this first field
     * is index 0x0001 in the 0x7f02 range and holds the lowest value in the class.
     */
    public static final int abc_ab_share_pack_holo_dark = 2130837505;
    public static final int abc_ab_share_pack_holo_light = 2130837506;
    public static final int abc_btn_check_material = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
    public static final int abc_btn_radio_material = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837513;
    /**
     * This field and the one above hold consecutive values, 2130837513 and 2130837514, even though
     * the numbers in their names are far apart.
     */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837514;
    public static final int abc_cab_background_internal_bg = 2130837515;
    public static final int abc_cab_background_top_material = 2130837516;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837517;
    public static final int abc_edit_text_material = 2130837518;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837519;
    public static final int abc_ic_clear_mtrl_alpha = 2130837520;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837521;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837522;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837523;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837524;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837525;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837526;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837527;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837528;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837529;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837530;
    public static final int abc_item_background_holo_dark = 2130837531;
    public static final int abc_item_background_holo_light = 2130837532;
    public static final int abc_list_divider_mtrl_alpha = 2130837533;
    public static final int abc_list_focused_holo = 2130837534;
    public static final int abc_list_longpressed_holo = 2130837535;
    public static final int abc_list_pressed_holo_dark = 2130837536;
    public static final int abc_list_pressed_holo_light = 2130837537;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837538;
    public static final int abc_list_selector_background_transition_holo_light = 2130837539;
    public static final int abc_list_selector_disabled_holo_dark = 2130837540;
    public static final int abc_list_selector_disabled_holo_light = 2130837541;
    public static final int abc_list_selector_holo_dark = 2130837542;
    public static final int abc_list_selector_holo_light = 2130837543;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837544;
    public static final int abc_popup_background_mtrl_mult = 2130837545;
    public static final int abc_spinner_mtrl_am_alpha = 2130837546;
    public static final int abc_switch_thumb_material = 2130837547;
    public static final int abc_switch_track_mtrl_alpha = 2130837548;
    public static final int abc_tab_indicator_material = 2130837549;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837550;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837551;
    public static final int abc_textfield_default_mtrl_alpha = 2130837552;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837553;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837554;
    public static final int abc_textfield_search_material = 2130837555;
    /**
     * Values jump from 2130837555 on the line above to 2130837598 here, indexes 0x33 to 0x5e.
     * Fields listed by name skip many values, so neighbours need not differ by one.
     */
    public static final int btn = 2130837598;
    public static final int btn_cam_rotate_ccw = 2130837601;
    public static final int btn_cam_rotate_ccw_highlight = 2130837602;
    public static final int btn_cam_rotate_cw = 2130837603;
    public static final int btn_cam_rotate_cw_highlight = 2130837604;
    public static final int btn_cam_snap = 2130837605;
    public static final int btn_dark_round = 2130837606;
    public static final int btn_dark_round_nopadding = 2130837607;
    public static final int btn_fb_left = 2130837608;
    public static final int btn_fb_right = 2130837609;
    public static final int btn_highlight_round = 2130837613;
    /**
     * Blank final, set in the static block to 2130837617 (0x7f020071), four above
     * btn_highlight_round's 2130837613. As a non-constant it can't be a switch case label.
     */
    public static final int btn_highlight_round_nopadding;
    public static final int btn_hover = 2130837621;
    public static final int btn_sel = 2130837633;
    /**
     * This field and camera_crop_width below are set in the static block to 2130837639 and
     * 2130837640, the two values just under checkbox_selected's 2130837641.
     */
    public static final int camera_crop_height;
    public static final int camera_crop_width;
    public static final int checkbox_selected = 2130837641;
    public static final int checkbox_up = 2130837642;
    public static final int com_facebook_button_background = 2130837645;
    public static final int com_facebook_button_icon = 2130837646;
    public static final int com_facebook_button_like_background = 2130837647;
    public static final int com_facebook_button_like_icon_selected = 2130837648;
    public static final int com_facebook_button_login_silver_background = 2130837649;
    public static final int com_facebook_button_send_background = 2130837650;
    public static final int com_facebook_button_send_icon = 2130837651;
    public static final int com_facebook_close = 2130837652;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837653;
    public static final int com_facebook_profile_picture_blank_square = 2130837654;
    public static final int com_facebook_tooltip_black_background = 2130837655;
    public static final int com_facebook_tooltip_black_bottomnub = 2130837656;
    public static final int com_facebook_tooltip_black_topnub = 2130837657;
    public static final int com_facebook_tooltip_black_xout = 2130837658;
    public static final int com_facebook_tooltip_blue_background = 2130837659;
    public static final int com_facebook_tooltip_blue_bottomnub = 2130837660;
    public static final int com_facebook_tooltip_blue_topnub = 2130837661;
    public static final int com_facebook_tooltip_blue_xout = 2130837662;
    public static final int common_full_open_on_phone = 2130837663;
    public static final int common_ic_googleplayservices = 2130837664;
    public static final int common_signin_btn_icon_dark = 2130837665;
    public static final int common_signin_btn_icon_disabled_dark = 2130837666;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837667;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837668;
    public static final int common_signin_btn_icon_disabled_light = 2130837669;
    public static final int common_signin_btn_icon_focus_dark = 2130837670;
    public static final int common_signin_btn_icon_focus_light = 2130837671;
    public static final int common_signin_btn_icon_light = 2130837672;
    public static final int common_signin_btn_icon_normal_dark = 2130837673;
    public static final int common_signin_btn_icon_normal_light = 2130837674;
    public static final int common_signin_btn_icon_pressed_dark = 2130837675;
    public static final int common_signin_btn_icon_pressed_light = 2130837676;
    public static final int common_signin_btn_text_dark = 2130837677;
    public static final int common_signin_btn_text_disabled_dark = 2130837678;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837679;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837680;
    public static final int common_signin_btn_text_disabled_light = 2130837681;
    public static final int common_signin_btn_text_focus_dark = 2130837682;
    public static final int common_signin_btn_text_focus_light = 2130837683;
    public static final int common_signin_btn_text_light = 2130837684;
    public static final int common_signin_btn_text_normal_dark = 2130837685;
    public static final int common_signin_btn_text_normal_light = 2130837686;
    public static final int common_signin_btn_text_pressed_dark = 2130837687;
    public static final int common_signin_btn_text_pressed_light = 2130837688;
    public static final int drop_shadow_d = 2130837689;
    public static final int drop_shadow_down = 2130837690;
    public static final int drop_shadow_full = 2130837691;
    public static final int drop_shadow_full_clear = 2130837692;
    public static final int drop_shadow_full_list = 2130837693;
    public static final int drop_shadow_l = 2130837694;
    public static final int drop_shadow_ld = 2130837695;
    public static final int drop_shadow_left = 2130837696;
    public static final int drop_shadow_lr = 2130837697;
    public static final int drop_shadow_lrd = 2130837698;
    public static final int drop_shadow_lru = 2130837699;
    public static final int drop_shadow_r = 2130837700;
    public static final int drop_shadow_right = 2130837701;
    public static final int drop_shadow_trans_lr = 2130837702;
    public static final int drop_shadow_u = 2130837703;
    public static final int drop_shadow_ud = 2130837704;
    public static final int drop_shadow_up = 2130837705;
    public static final int fb_f = 2130837706;
    /**
     * Set in the static block to 2130837724, one under ic_action_crop's 2130837725, so the two are
     * adjacent even though one is inline and the other is assigned later.
     */
    public static final int ic_action_back;
    public static final int ic_action_crop = 2130837725;
    public static final int ic_action_crop_blue = 2130837726;
    public static final int ic_action_crop_dark = 2130837727;
    public static final int ic_camera_selected_from_media_chooser_header_bar = 2130837728;
    public static final int ic_camera_unselect_from_media_chooser_header_bar = 2130837729;
    public static final int ic_launcher = 2130837730;
    /**
     * Given 2130837731 in the static block, which fills the value between ic_launcher at
     * 2130837730 and the next field at 2130837732.
     */
    public static final int ic_loading;
    public static final int ic_navigation_left_from_media_chooser_header_bar = 2130837732;
    public static final int ic_plusone_medium_off_client = 2130837733;
    public static final int ic_plusone_small_off_client = 2130837734;
    public static final int ic_plusone_standard_off_client = 2130837735;
    public static final int ic_plusone_tall_off_client = 2130837736;
    public static final int ic_selected_check_box_from_media_chooser_header_bar = 2130837737;
    public static final int ic_unselected_check_box_from_media_chooser_header_bar = 2130837738;
    public static final int ic_video = 2130837739;
    public static final int ic_video_selected_from_media_chooser_header_bar = 2130837740;
    /**
     * This field and the five ico_cam_facing_ and ico_cam_flash_ fields below take 2130837741
     * through 2130837746 from the static block, one apiece in declaration order. That closes the
     * run from ic_video_selected_from_media_chooser_header_bar at 2130837740 to ico_cam_new at
     * 2130837747.
     */
    public static final int ic_video_unselect_from_media_chooser_header_bar;
    public static final int ico_cam_facing_back;
    public static final int ico_cam_facing_front;
    public static final int ico_cam_flash_auto;
    public static final int ico_cam_flash_off;
    public static final int ico_cam_flash_on;
    public static final int ico_cam_new = 2130837747;
    public static final int ico_cam_new_disabled = 2130837748;
    public static final int ico_cam_new_highlight = 2130837749;
    public static final int ico_cam_rotate_ccw = 2130837750;
    public static final int ico_cam_rotate_cw = 2130837751;
    public static final int ico_cam_shutter = 2130837752;
    public static final int ico_cam_shutter_highlight = 2130837753;
    public static final int ico_cam_shutter_lrg = 2130837754;
    /**
     * The static block sets 2130837797, one below inner_shadow_d's 2130837798. The run before it
     * ends at ico_cam_shutter_lrg's 2130837754, so the 42 values in between belong to no field
     * here.
     */
    public static final int indicator_autocrop;
    public static final int inner_shadow_d = 2130837798;
    public static final int inner_shadow_u = 2130837799;
    /**
     * Listed by name among the l entries but holds 2130837935, 0x7f0201af, the highest value in
     * the class and three above top_bar at the end. ColorRes has a field of the same name with a
     * different value, so a static import of both needs qualification.
     */
    public static final int light_black_ = 2130837935;
    /**
     * The messenger_ entries run from 2130837810 to 2130837818 without gaps and sit after
     * light_black_ despite its higher value.
     */
    public static final int messenger_bubble_large_blue = 2130837810;
    public static final int messenger_bubble_large_white = 2130837811;
    public static final int messenger_bubble_small_blue = 2130837812;
    public static final int messenger_bubble_small_white = 2130837813;
    public static final int messenger_button_blue_bg_round = 2130837814;
    public static final int messenger_button_blue_bg_selector = 2130837815;
    public static final int messenger_button_send_round_shadow = 2130837816;
    public static final int messenger_button_white_bg_round = 2130837817;
    public static final int messenger_button_white_bg_selector = 2130837818;
    /**
     * This field and mpputil_anim_spinner get 2130837819 and 2130837820 in the static block,
     * directly before mpputil_bars0 at 2130837821.
     */
    public static final int mpputil_anim_bars;
    public static final int mpputil_anim_spinner;
    /**
     * Frames 0 to 4 run from 2130837821 to 2130837825, so frame n is 2130837821 + n.
     */
    public static final int mpputil_bars0 = 2130837821;
    public static final int mpputil_bars1 = 2130837822;
    public static final int mpputil_bars2 = 2130837823;
    public static final int mpputil_bars3 = 2130837824;
    public static final int mpputil_bars4 = 2130837825;
    public static final int mpputil_btn_add_user = 2130837826;
    public static final int mpputil_btn_add_user_highlight = 2130837827;
    public static final int mpputil_menu_about = 2130837828;
    /**
     * This field and mpputil_px_trans are assigned 2130837829 and 2130837830 in the static block,
     * filling the two values between mpputil_menu_about (2130837828) and mpputil_spinner0
     * (2130837831).
     */
    public static final int mpputil_px_mask;
    public static final int mpputil_px_trans;
    /**
     * Each numbered spinner frame is followed by its _is_hdpi twin, so values alternate: frame n
     * sits at 2130837831 + 2n and its twin one above. For frame 2 that gives 2130837835 and
     * 2130837836, and it holds through frame 7 at 2130837845.
     */
    public static final int mpputil_spinner0 = 2130837831;
    public static final int mpputil_spinner0_is_hdpi = 2130837832;
    public static final int mpputil_spinner1 = 2130837833;
    public static final int mpputil_spinner1_is_hdpi = 2130837834;
    public static final int mpputil_spinner2 = 2130837835;
    public static final int mpputil_spinner2_is_hdpi = 2130837836;
    public static final int mpputil_spinner3 = 2130837837;
    public static final int mpputil_spinner3_is_hdpi = 2130837838;
    public static final int mpputil_spinner4 = 2130837839;
    public static final int mpputil_spinner4_is_hdpi = 2130837840;
    public static final int mpputil_spinner5 = 2130837841;
    public static final int mpputil_spinner5_is_hdpi = 2130837842;
    public static final int mpputil_spinner6 = 2130837843;
    public static final int mpputil_spinner6_is_hdpi = 2130837844;
    public static final int mpputil_spinner7 = 2130837845;
    public static final int mpputil_spinner7_is_hdpi = 2130837846;
    public static final int no_media = 2130837847;
    public static final int on_focus_checkbox = 2130837869;
    public static final int powered_by_google_dark = 2130837873;
    public static final int powered_by_google_light = 2130837874;
    /**
     * This field and seek_thumb_pressed are set in the static block to 2130837881 and 2130837882;
     * the next inline value, sel_btn_cam_rotate_ccw, is 2130837886.
     */
    public static final int seek_thumb_normal;
    public static final int seek_thumb_pressed;
    public static final int sel_btn_cam_rotate_ccw = 2130837886;
    public static final int sel_btn_cam_rotate_cw = 2130837887;
    public static final int sel_btn_cam_shutter = 2130837888;
    public static final int sel_btn_dark_round = 2130837889;
    /**
     * Set to 2130837890 in the static block, one above sel_btn_dark_round at 2130837889.
     */
    public static final int sel_btn_dark_round_nopadding;
    public static final int sel_ic_action_crop = 2130837902;
    public static final int sel_mpputil_btn_add_user = 2130837909;
    /**
     * selector_camera_button and selector_video_button get 2130837910 and 2130837912 in the static
     * block. They sit on either side of the inline selector_check at 2130837911, so the three
     * values are consecutive.
     */
    public static final int selector_camera_button;
    public static final int selector_check = 2130837911;
    public static final int selector_video_button;
    public static final int tab_selected = 2130837929;
    public static final int tab_selector = 2130837930;
    public static final int tab_unselected = 2130837931;
    public static final int top_bar = 2130837932;

    static {
        // Runs once, on the first use of this class that is not a read of an inline constant. Each
        // of the 21 blank finals above must be assigned exactly once here, and a missing or
        // repeated assignment fails compilation. The assignments follow declaration order, which
        // makes them easy to match with the fields above, though Java does not require that order.
        btn_highlight_round_nopadding = 2130837617;
        camera_crop_height = 2130837639;
        camera_crop_width = 2130837640;
        ic_action_back = 2130837724;
        ic_loading = 2130837731;
        ic_video_unselect_from_media_chooser_header_bar = 2130837741;
        ico_cam_facing_back = 2130837742;
        ico_cam_facing_front = 2130837743;
        ico_cam_flash_auto = 2130837744;
        ico_cam_flash_off = 2130837745;
        ico_cam_flash_on = 2130837746;
        indicator_autocrop = 2130837797;
        mpputil_anim_bars = 2130837819;
        mpputil_anim_spinner = 2130837820;
        mpputil_px_mask = 2130837829;
        mpputil_px_trans = 2130837830;
        seek_thumb_normal = 2130837881;
        seek_thumb_pressed = 2130837882;
        sel_btn_dark_round_nopadding = 2130837890;
        selector_camera_button = 2130837910;
        selector_video_button = 2130837912;
    }
}
