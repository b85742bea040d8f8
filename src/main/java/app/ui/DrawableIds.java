/*
 * Holds a table of named int identifiers, one public static final field per name, with no methods
 * and no instance state. Values are distinct and rise by one in declaration order within each run:
 * the abc_ names fill 2131230737 to 2131230815 with no gap, then come the btn_ names at 2131230863
 * to 2131230870, the notification names at 2131231256 to 2131231267 and the two tooltip names at
 * 2131231298 and 2131231299. Some fields take their value in the declaration, and the rest are
 * blank finals filled by the single static initializer at the end, so callers read the same
 * numbers but the two kinds compile differently.
 */
package app.ui;

public final class DrawableIds {
    /**
     * Declared without an initializer, so this is not a constant expression: its value,
     * 2131230737, is assigned in the static block, and every read goes through the field at run
     * time, first triggering class initialization.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    /**
     * An initializer that is a literal makes this a compile-time constant, so javac copies
     * 2131230738 into each class that reads it; a changed value here reaches those classes only
     * after they are recompiled too.
     */
    public static final int abc_action_bar_item_background_material = 2131230738;

    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;

    /**
     * Only constant fields such as this one may serve as case labels in a switch; a blank final
     * like abc_btn_radio_material_anim cannot, even though its value is fixed once the class is
     * initialized.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_cab_background_top_material;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_control_background_material = 2131230755;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;

    public static final int abc_ic_clear_material = 2131230760;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    public static final int abc_ic_go_search_api_material = 2131230762;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_overflow_material = 2131230765;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_ic_search_api_material = 2131230769;

    public static final int abc_ic_voice_search_api_material = 2131230770;

    public static final int abc_item_background_holo_dark = 2131230771;

    public static final int abc_item_background_holo_light = 2131230772;

    public static final int abc_list_divider_material = 2131230773;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_list_focused_holo = 2131230775;

    public static final int abc_list_longpressed_holo = 2131230776;

    public static final int abc_list_pressed_holo_dark = 2131230777;

    public static final int abc_list_pressed_holo_light = 2131230778;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230779;

    public static final int abc_list_selector_background_transition_holo_light = 2131230780;

    public static final int abc_list_selector_disabled_holo_dark = 2131230781;

    public static final int abc_list_selector_disabled_holo_light = 2131230782;

    public static final int abc_list_selector_holo_dark = 2131230783;

    public static final int abc_list_selector_holo_light = 2131230784;

    /**
     * Blank finals 2131230785 to 2131230789 run together here, so this stretch of five
     * declarations gets all its values from the static block.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    /**
     * The inline values resume at 2131230790, one above abc_ratingbar_small_material, keeping the
     * abc_ run unbroken across both kinds of field.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230790;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230791;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230792;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230793;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230794;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_star_black_48dp;

    public static final int abc_star_half_black_48dp;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230805;

    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl;

    public static final int abc_text_select_handle_middle_mtrl;

    public static final int abc_text_select_handle_right_mtrl;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * Closes the abc_ run: 2131230815 − 2131230737 + 1 = 79 values, one for each of the 79 abc_
     * declarations above, so no number in that range is unused or shared.
     */
    public static final int abc_vector_test = 2131230815;

    /**
     * The sequence jumps from 2131230815 to 2131230863, skipping 47 numbers that no field here
     * holds; the eight btn_ fields then run consecutively to 2131230870.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230863;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230864;

    public static final int btn_checkbox_unchecked_mtrl = 2131230865;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230866;

    public static final int btn_radio_off_mtrl = 2131230867;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230868;

    public static final int btn_radio_on_mtrl = 2131230869;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230870;

    /**
     * A third consecutive run starts 386 above the last btn_ value and covers twelve fields,
     * 2131231256 through 2131231267, including the notify_ name at its end.
     */
    public static final int notification_action_background = 2131231256;

    public static final int notification_bg = 2131231257;

    public static final int notification_bg_low = 2131231258;

    public static final int notification_bg_low_normal = 2131231259;

    public static final int notification_bg_low_pressed = 2131231260;

    public static final int notification_bg_normal = 2131231261;

    public static final int notification_bg_normal_pressed = 2131231262;

    public static final int notification_icon_background = 2131231263;

    public static final int notification_template_icon_bg = 2131231264;

    public static final int notification_template_icon_low_bg = 2131231265;

    public static final int notification_tile_bg = 2131231266;

    public static final int notify_panel_notification_icon_bg = 2131231267;

    /**
     * The final pair sits 31 above notify_panel_notification_icon_bg and, like every field here,
     * holds a value no other field shares, so looking up a name by its number finds at most one
     * field.
     */
    public static final int tooltip_frame_dark = 2131231298;

    public static final int tooltip_frame_light = 2131231299;

    static {
        // Runs once, when the class is first initialized, giving each of the 45 blank finals its
        // value; Java requires every one to be assigned exactly once, so dropping a line or
        // assigning a field twice fails to compile. Each value fills a hole in the inline
        // sequence, e.g. 2131230737 here sits just below the inline 2131230738.
        abc_ab_share_pack_mtrl_alpha = 2131230737;
        abc_btn_borderless_material = 2131230739;
        abc_btn_check_material = 2131230740;
        abc_btn_check_material_anim = 2131230741;
        abc_btn_colored_material = 2131230744;
        abc_btn_default_mtrl_shape = 2131230745;
        abc_btn_radio_material = 2131230746;
        abc_btn_radio_material_anim = 2131230747;
        abc_cab_background_internal_bg = 2131230752;
        abc_cab_background_top_material = 2131230753;
        abc_cab_background_top_mtrl_alpha = 2131230754;
        abc_dialog_material_background = 2131230756;
        abc_edit_text_material = 2131230757;
        abc_ic_ab_back_material = 2131230758;
        abc_ic_commit_search_api_mtrl_alpha = 2131230761;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
        abc_ic_menu_cut_mtrl_alpha = 2131230764;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
        abc_ic_menu_selectall_mtrl_alpha = 2131230767;
        abc_ic_menu_share_mtrl_alpha = 2131230768;
        abc_list_divider_mtrl_alpha = 2131230774;
        // These five assignments, 2131230785 to 2131230789, are consecutive and cover the whole
        // run of blank finals between abc_list_selector_holo_light and the inline scrubber values.
        abc_menu_hardkey_panel_mtrl_mult = 2131230785;
        abc_popup_background_mtrl_mult = 2131230786;
        abc_ratingbar_indicator_material = 2131230787;
        abc_ratingbar_material = 2131230788;
        abc_ratingbar_small_material = 2131230789;
        abc_seekbar_thumb_material = 2131230795;
        abc_seekbar_tick_mark_material = 2131230796;
        abc_seekbar_track_material = 2131230797;
        abc_spinner_mtrl_am_alpha = 2131230798;
        abc_spinner_textfield_background_material = 2131230799;
        abc_star_black_48dp = 2131230800;
        abc_star_half_black_48dp = 2131230801;
        abc_switch_thumb_material = 2131230802;
        abc_switch_track_mtrl_alpha = 2131230803;
        abc_tab_indicator_material = 2131230804;
        abc_text_cursor_material = 2131230806;
        abc_text_select_handle_left_mtrl = 2131230807;
        abc_text_select_handle_middle_mtrl = 2131230808;
        abc_text_select_handle_right_mtrl = 2131230809;
        abc_textfield_activated_mtrl_alpha = 2131230810;
        abc_textfield_default_mtrl_alpha = 2131230811;
        abc_textfield_search_activated_mtrl_alpha = 2131230812;
        abc_textfield_search_default_mtrl_alpha = 2131230813;
        // The last blank final takes 2131230814, and the next number, 2131230815, belongs to the
        // inline abc_vector_test, so the two kinds of field interleave along one numbering.
        abc_textfield_search_material = 2131230814;
    }
}
