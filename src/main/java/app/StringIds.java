/*
 * Holds integer identifiers as compile-time constants, one per name, with no behavior of its own.
 * Callers read the fields directly, and the class keeps no state beyond these fixed values. In the
 * shown table the values rise in the same order as the alphabetical order of the names, and no two
 * constants share a value. Because every field is a `static final int` with a constant
 * initializer, Java copies the literal value into any class that uses it. A changed value
 * therefore reaches a caller only when that caller is recompiled, not merely when this file is.
 */
package app;

/**
 * Nothing here is computed at run time, so a lookup by field is a plain constant read. Since no
 * two values repeat, mapping a value back to its name gives at most one match within this table.
 */
public final class StringIds {
    /**
     * The `abc_` entries run with consecutive values from 2131886081 to 2131886107, one apart
     * each. So 27 names fill 27 adjacent values.
     */
    public static final int abc_action_bar_home_description = 2131886081;
    public static final int abc_action_bar_up_description = 2131886082;
    public static final int abc_action_menu_overflow_description = 2131886083;
    public static final int abc_action_mode_done = 2131886084;
    public static final int abc_activity_chooser_view_see_all = 2131886085;
    public static final int abc_activitychooserview_choose_application = 2131886086;
    public static final int abc_capital_off = 2131886087;
    public static final int abc_capital_on = 2131886088;
    public static final int abc_menu_alt_shortcut_label = 2131886089;
    public static final int abc_menu_ctrl_shortcut_label = 2131886090;
    public static final int abc_menu_delete_shortcut_label = 2131886091;
    public static final int abc_menu_enter_shortcut_label = 2131886092;
    public static final int abc_menu_function_shortcut_label = 2131886093;
    public static final int abc_menu_meta_shortcut_label = 2131886094;
    public static final int abc_menu_shift_shortcut_label = 2131886095;
    public static final int abc_menu_space_shortcut_label = 2131886096;
    public static final int abc_menu_sym_shortcut_label = 2131886097;
    public static final int abc_prepend_shortcut_label = 2131886098;
    public static final int abc_search_hint = 2131886099;
    public static final int abc_searchview_description_clear = 2131886100;
    public static final int abc_searchview_description_query = 2131886101;
    public static final int abc_searchview_description_search = 2131886102;
    public static final int abc_searchview_description_submit = 2131886103;
    public static final int abc_searchview_description_voice = 2131886104;
    public static final int abc_shareactionprovider_share_with = 2131886105;
    public static final int abc_shareactionprovider_share_with_application = 2131886106;
    public static final int abc_toolbar_collapse_description = 2131886107;
    /**
     * After the `abc_` block the values jump from 2131886107 to 2131886125. Values are not
     * contiguous across the whole table, so code must not step from one constant to the next by
     * adding 1.
     */
    public static final int app_name = 2131886125;
    public static final int appbar_scrolling_view_behavior = 2131886126;
    /**
     * The `auth_session_expired`, `device_does_not_support`, `etc_fail`, `network_fail` and
     * `service_fail` groups each pair a `_body` with a `_subtitle`. In each pair the body sorts
     * first and so has the lower value, for example 2131886136 before 2131886137 here.
     */
    public static final int auth_session_expired_body = 2131886136;
    public static final int auth_session_expired_subtitle = 2131886137;
    public static final int bottom_sheet_behavior = 2131886166;
    public static final int character_counter_content_description = 2131886211;
    public static final int character_counter_overflowed_content_description = 2131886212;
    public static final int character_counter_pattern = 2131886213;
    public static final int chip_text = 2131886230;
    public static final int clear_text_end_icon_content_description = 2131886231;
    public static final int device_does_not_support_body = 2131886278;
    public static final int device_does_not_support_subtitle = 2131886279;
    public static final int error_icon_content_description = 2131886318;
    /**
     * This group has four adjacent values, 2131886319 to 2131886322. A report body and a report
     * button sit between the plain body and the subtitle.
     */
    public static final int etc_fail_body = 2131886319;
    public static final int etc_fail_report_body = 2131886320;
    public static final int etc_fail_report_button = 2131886321;
    public static final int etc_fail_subtitle = 2131886322;
    public static final int exposed_dropdown_menu_content_description = 2131886356;
    public static final int fab_transformation_scrim_behavior = 2131886357;
    public static final int fab_transformation_sheet_behavior = 2131886358;
    public static final int featured_subtitle = 2131886362;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886381;
    public static final int icon_content_description = 2131886394;
    public static final int item_view_role_description = 2131886403;
    public static final int material_slider_range_end = 2131886448;
    public static final int material_slider_range_start = 2131886449;
    /**
     * The `mtrl_` names form one unbroken run of 35 values, 2131886493 through 2131886527.
     * Inserting a name into this alphabetical run without shifting the later values would break
     * the match between value order and name order.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886493;
    public static final int mtrl_chip_close_icon_content_description = 2131886494;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886495;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886496;
    public static final int mtrl_picker_a11y_next_month = 2131886497;
    public static final int mtrl_picker_a11y_prev_month = 2131886498;
    public static final int mtrl_picker_announce_current_selection = 2131886499;
    public static final int mtrl_picker_cancel = 2131886500;
    public static final int mtrl_picker_confirm = 2131886501;
    public static final int mtrl_picker_date_header_selected = 2131886502;
    public static final int mtrl_picker_date_header_title = 2131886503;
    public static final int mtrl_picker_date_header_unselected = 2131886504;
    public static final int mtrl_picker_day_of_week_column_header = 2131886505;
    public static final int mtrl_picker_invalid_format = 2131886506;
    public static final int mtrl_picker_invalid_format_example = 2131886507;
    public static final int mtrl_picker_invalid_format_use = 2131886508;
    public static final int mtrl_picker_invalid_range = 2131886509;
    public static final int mtrl_picker_navigate_to_year_description = 2131886510;
    public static final int mtrl_picker_out_of_range = 2131886511;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886512;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886513;
    public static final int mtrl_picker_range_header_selected = 2131886514;
    public static final int mtrl_picker_range_header_title = 2131886515;
    public static final int mtrl_picker_range_header_unselected = 2131886516;
    public static final int mtrl_picker_save = 2131886517;
    public static final int mtrl_picker_text_input_date_hint = 2131886518;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886519;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886520;
    public static final int mtrl_picker_text_input_day_abbr = 2131886521;
    public static final int mtrl_picker_text_input_month_abbr = 2131886522;
    public static final int mtrl_picker_text_input_year_abbr = 2131886523;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886524;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886525;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886526;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886527;
    /**
     * Alongside its body and subtitle, this group adds a refresh button. Its three values run
     * 2131886543 to 2131886545.
     */
    public static final int network_fail_body = 2131886543;
    public static final int network_fail_refresh_button = 2131886544;
    public static final int network_fail_subtitle = 2131886545;
    public static final int password_toggle_content_description = 2131886567;
    /**
     * These four `path_password_` names take the adjacent values 2131886568 to 2131886571.
     */
    public static final int path_password_eye = 2131886568;
    public static final int path_password_eye_mask_strike_through = 2131886569;
    public static final int path_password_eye_mask_visible = 2131886570;
    public static final int path_password_strike_through = 2131886571;
    public static final int recent_no_history_caption = 2131886626;
    public static final int search_menu_title = 2131886643;
    /**
     * The `search_sticker_` names hold 2131886644 to 2131886647. Because of alphabetical order,
     * the subtitle falls between the no-matches body and the try-keyword body.
     */
    public static final int search_sticker_hint_body = 2131886644;
    public static final int search_sticker_no_matches_body = 2131886645;
    public static final int search_sticker_subtitle = 2131886646;
    public static final int search_sticker_try_keyword_body = 2131886647;
    public static final int service_fail_body = 2131886649;
    public static final int service_fail_subtitle = 2131886650;
    /**
     * The sixteen `settings_` names are contiguous, running 2131886669 to 2131886684 with one
     * value per name.
     */
    public static final int settings_auto_sticker_suggestions_button = 2131886669;
    public static final int settings_auto_sticker_suggestions_language_body = 2131886670;
    public static final int settings_dummy_expected_language_caption = 2131886671;
    public static final int settings_dummy_language_body = 2131886672;
    public static final int settings_dummy_language_list_title = 2131886673;
    public static final int settings_language_list_title = 2131886674;
    public static final int settings_language_menu = 2131886675;
    public static final int settings_language_title = 2131886676;
    public static final int settings_search_language_body = 2131886677;
    public static final int settings_show_downloaded_sticker_packs_caption = 2131886678;
    public static final int settings_sticker_suggestions_appear_caption = 2131886679;
    public static final int settings_sync_complete_body = 2131886680;
    public static final int settings_sync_failed_body = 2131886681;
    public static final int settings_sync_sticker_packs_menu = 2131886682;
    public static final int settings_syncing_body = 2131886683;
    public static final int settings_title = 2131886684;
    public static final int shopping_purchase_pending_body = 2131886686;
    public static final int status_bar_notification_info_overflow = 2131886722;
    public static final int sticker_pack_info_learn_more_button = 2131886734;
    public static final int sticker_pack_info_purchase_button = 2131886735;
    public static final int trending_subtitle = 2131886823;
    /**
     * This is the last and highest value in the table.
     */
    public static final int ui_language = 2131886833;
}
