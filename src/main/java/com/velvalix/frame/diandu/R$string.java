/*
 * Assigns a fixed integer to each of 533 names, one public static final int per name, so other
 * code can refer to an entry by a readable name instead of a bare number. The class holds no state
 * and no logic beyond these constants and a private constructor, and nothing here reads or
 * combines the values. Names are listed in ASCII order and the numbers rise with them, but with
 * gaps, so a number cannot be worked out from a field's position. Every value is a compile-time
 * constant, so code that reads a field has the number copied in when it is compiled.
 */
package com.velvalix.frame.diandu;

/**
 * Final, with only static fields and a private constructor, so it cannot be subclassed or
 * instantiated from outside. Every use is a static read such as R$string.app_name, which yields
 * 2131755091.
 */
public final class R$string {
    /**
     * Lowest value in the class. Values run from 2131755008 here to 2131756002 on the last field,
     * a span of 995 numbers shared by 533 fields, so 462 numbers in that range belong to no field
     * here. Code must not treat an arbitrary integer between two fields as one of these
     * identifiers, and must not step from one field to the next by adding one.
     */
    public static final int a_template_was_chosen = 2131755008;
    /**
     * One above the field before it. From a_template_was_chosen through abc_capital_on, nine
     * fields take the nine consecutive numbers 2131755008 to 2131755016, so inside a run like this
     * the numbers do follow the order of the names.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    /**
     * The first gap. abc_search_hint is 2131755027, eleven above abc_capital_on at 2131755016, and
     * the ten numbers between them are held by no field here. Only the values themselves show
     * where such jumps fall.
     */
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    /**
     * Ten above abc_toolbar_collapse_description (2131755035), so nine numbers are skipped.
     * Mixed-case names like this one are sorted by character code along with the rest.
     */
    public static final int acquire_userPolicy_cancelled = 2131755045;
    public static final int action_alert_msg = 2131755046;
    /**
     * 2131755048 is two above action_alert_msg at 2131755046, so even a gap of a single number
     * occurs.
     */
    public static final int add_cloud_failed_hints = 2131755048;
    public static final int add_polygon_failed_hints = 2131755049;
    public static final int add_polyline_failed_hints = 2131755050;
    /**
     * A step of seventeen from add_polyline_failed_hints (2131755050 to 2131755067). The 23 annot_
     * fields that start here then fill 2131755067 through 2131755089 with no holes.
     */
    public static final int annot_continue_create = 2131755067;
    public static final int annot_fat_filesizelimit_meg = 2131755068;
    public static final int annot_fat_icontext_graph = 2131755069;
    public static final int annot_fat_icontext_paperclip = 2131755070;
    public static final int annot_fat_icontext_pushpin = 2131755071;
    public static final int annot_fat_icontext_tag = 2131755072;
    public static final int annot_link_alert_prompt = 2131755073;
    public static final int annot_link_alert_title = 2131755074;
    public static final int annot_single_create = 2131755075;
    public static final int annot_stamp_dynamic = 2131755076;
    public static final int annot_stamp_signhere = 2131755077;
    public static final int annot_stamp_standard = 2131755078;
    public static final int annot_text_comment = 2131755079;
    public static final int annot_text_help = 2131755080;
    public static final int annot_text_insert = 2131755081;
    public static final int annot_text_key = 2131755082;
    public static final int annot_text_newparagraph = 2131755083;
    public static final int annot_text_note = 2131755084;
    public static final int annot_text_paragraph = 2131755085;
    public static final int annot_tool_display_name_callout = 2131755086;
    public static final int annot_tool_display_name_stamp = 2131755087;
    public static final int annot_tool_display_name_textbox = 2131755088;
    public static final int annot_tool_display_name_typewrite = 2131755089;
    /**
     * Like every field here, app_name is a constant expression. A class that reads
     * R$string.app_name is compiled with 2131755091 written into it, so changing the number here
     * without recompiling that class leaves it using the old value.
     */
    public static final int app_name = 2131755091;
    public static final int appbar_scrolling_view_behavior = 2131755092;
    public static final int attachment_page_tab = 2131755093;
    public static final int audio_start = 2131755094;
    public static final int bottom_sheet_behavior = 2131755098;
    /**
     * cancel is 2131755104, six above bottom_sheet_behavior at 2131755098. A separate
     * fx_string_cancel further down holds 2131755293, so the two similar names give different
     * numbers and cannot be swapped without changing which identifier is used.
     */
    public static final int cancel = 2131755104;
    /**
     * The eight cert_key_usage fields occupy the eight consecutive numbers 2131755105 through
     * 2131755112.
     */
    public static final int cert_key_usage = 2131755105;
    public static final int cert_key_usage_crl_sign = 2131755106;
    public static final int cert_key_usage_data_encipherment = 2131755107;
    public static final int cert_key_usage_digital_signature = 2131755108;
    public static final int cert_key_usage_key_agreement = 2131755109;
    public static final int cert_key_usage_key_cert_sign = 2131755110;
    public static final int cert_key_usage_key_encipherment = 2131755111;
    public static final int cert_key_usage_non_repudiation = 2131755112;
    /**
     * Here the steps are uneven: 2131755112 to 2131755115, then 2131755118, 2131755121 and
     * 2131755125. Neighbouring names can be a few numbers apart even where no long jump occurs.
     */
    public static final int character_counter_pattern = 2131755115;
    public static final int check_network = 2131755118;
    public static final int cinflicted_with_current_doc_toast = 2131755121;
    public static final int cloud_delete_tv = 2131755125;
    public static final int cloud_toolbar_more_upload = 2131755126;
    /**
     * From cloud_toolbar_more_upload at 2131755126 through content_was_consumed at 2131755132,
     * seven fields sit on seven consecutive numbers.
     */
    public static final int compare_diff_file = 2131755127;
    public static final int compare_progress = 2131755128;
    public static final int connected_pdf_login_title_text = 2131755129;
    public static final int consent_activity_was_cancelled = 2131755130;
    public static final int content_protected = 2131755131;
    public static final int content_was_consumed = 2131755132;
    /**
     * 54 above content_was_consumed (2131755132 to 2131755186), the widest step up to this point.
     * The 17 createpdf_ fields then occupy 2131755186 through 2131755202 exactly.
     */
    public static final int createpdf_add_page_title = 2131755186;
    public static final int createpdf_new_ori_landspace = 2131755187;
    public static final int createpdf_new_ori_partrait = 2131755188;
    public static final int createpdf_new_page_blank = 2131755189;
    public static final int createpdf_new_page_graph = 2131755190;
    public static final int createpdf_new_page_grid = 2131755191;
    public static final int createpdf_new_page_lined = 2131755192;
    public static final int createpdf_new_page_music = 2131755193;
    public static final int createpdf_new_pagecolor = 2131755194;
    public static final int createpdf_new_pagenum = 2131755195;
    public static final int createpdf_new_pageorientation = 2131755196;
    public static final int createpdf_new_pagesize = 2131755197;
    /**
     * Uppercase letters sort before lowercase by character code, so pagesize_A3 (2131755198) and
     * pagesize_A4 (2131755199) come ahead of pagesize_ledger (2131755200), and their values follow
     * that order.
     */
    public static final int createpdf_new_pagesize_A3 = 2131755198;
    public static final int createpdf_new_pagesize_A4 = 2131755199;
    public static final int createpdf_new_pagesize_ledger = 2131755200;
    public static final int createpdf_new_pagesize_legal = 2131755201;
    public static final int createpdf_new_pagesize_letter = 2131755202;
    public static final int custom_permission_was_chosen = 2131755206;
    public static final int custom_protected_creation_was_cancelled = 2131755207;
    public static final int deleted = 2131755209;
    /**
     * The dialog_ fields span 2131755212 to 2131755220, but no field holds 2131755217, which falls
     * between dialog_no_word (2131755216) and dialog_tip_word (2131755218). A gap can therefore
     * fall inside a group that shares a prefix.
     */
    public static final int dialog_message_listening = 2131755212;
    public static final int dialog_message_stop = 2131755213;
    public static final int dialog_message_word = 2131755214;
    public static final int dialog_no_login = 2131755215;
    public static final int dialog_no_word = 2131755216;
    public static final int dialog_tip_word = 2131755218;
    public static final int dialog_title_word = 2131755219;
    public static final int dialog_yes_word = 2131755220;
    public static final int docinfo_module_not_regisetered_toast = 2131755222;
    public static final int dsg_sign_failed = 2131755223;
    public static final int dsg_sign_succeed = 2131755224;
    public static final int email_activity_cancelled = 2131755225;
    public static final int email_id_was_recieved = 2131755226;
    /**
     * The steps here are 2131755224 to 2131755225 to 2131755226, then five each to 2131755228,
     * 2131755233 and 2131755238, before the next unbroken run begins.
     */
    public static final int evaluate_error = 2131755228;
    public static final int failed_to_save_snapshot = 2131755233;
    public static final int file_is_not_pdf = 2131755238;
    public static final int file_not_exist = 2131755239;
    /**
     * From fm_annot_copy at 2131755242 through formfiller_navigation_finish at 2131755259,
     * eighteen fields with different prefixes share eighteen consecutive numbers. Runs therefore
     * do not line up with name prefixes.
     */
    public static final int fm_annot_copy = 2131755242;
    public static final int fm_file_exist = 2131755243;
    public static final int fm_history_file_create_time = 2131755244;
    public static final int fm_history_file_last_modify_time = 2131755245;
    public static final int fm_history_file_name = 2131755246;
    public static final int fm_history_file_path = 2131755247;
    public static final int fm_history_file_size = 2131755248;
    public static final int fm_history_pdf_author = 2131755249;
    public static final int fm_history_pdf_subject = 2131755250;
    public static final int fm_move = 2131755251;
    public static final int fm_paste_replace = 2131755252;
    public static final int fm_paste_skip = 2131755253;
    public static final int follow_read_tips = 2131755254;
    public static final int formfiller_export_error = 2131755255;
    public static final int formfiller_export_title = 2131755256;
    public static final int formfiller_import_title = 2131755257;
    public static final int formfiller_navigation_clear = 2131755258;
    public static final int formfiller_navigation_finish = 2131755259;
    /**
     * Starts the longest run in the class. From here through go_login, 106 fields hold 2131755262
     * through 2131755367 with no gaps. Inside the run a value equals the first value plus the
     * field's position. For example, fx_string_ok is 2131755325, which is 2131755262 plus 63, and
     * it is the 64th field counting this one as the first. That relation stops at the first gap
     * after go_login.
     */
    public static final int fx_add_beyond_the_limit_error = 2131755262;
    public static final int fx_am_style = 2131755263;
    public static final int fx_current_color = 2131755264;
    public static final int fx_distance = 2131755265;
    public static final int fx_distance_unit = 2131755266;
    public static final int fx_find_item_error = 2131755267;
    public static final int fx_flatten_doc_toast = 2131755268;
    public static final int fx_flatten_toast = 2131755269;
    public static final int fx_font_courier = 2131755270;
    public static final int fx_font_helvetica = 2131755271;
    public static final int fx_font_times = 2131755272;
    public static final int fx_form_exporting = 2131755273;
    public static final int fx_form_importing = 2131755274;
    public static final int fx_form_reseting = 2131755275;
    public static final int fx_import_blank_page = 2131755276;
    public static final int fx_import_camera = 2131755277;
    public static final int fx_import_dcim = 2131755278;
    public static final int fx_import_file = 2131755279;
    public static final int fx_more_menu_title = 2131755280;
    public static final int fx_original_color = 2131755281;
    public static final int fx_os_version_too_low_toast = 2131755282;
    public static final int fx_page_book_mark = 2131755283;
    public static final int fx_permission_denied = 2131755284;
    public static final int fx_save_file_failed = 2131755285;
    public static final int fx_string_add = 2131755286;
    public static final int fx_string_allowed = 2131755287;
    public static final int fx_string_apply = 2131755288;
    public static final int fx_string_apply_all = 2131755289;
    public static final int fx_string_arrow = 2131755290;
    public static final int fx_string_auto = 2131755291;
    public static final int fx_string_border_style = 2131755292;
    /**
     * Being a constant expression, this field or any other here can serve as a case label in a
     * switch on an int. Because the values rise strictly, no two fields share a number, so such
     * labels never clash.
     */
    public static final int fx_string_cancel = 2131755293;
    public static final int fx_string_closing = 2131755294;
    public static final int fx_string_color = 2131755295;
    public static final int fx_string_comment = 2131755296;
    public static final int fx_string_copy = 2131755297;
    public static final int fx_string_copying = 2131755298;
    public static final int fx_string_crop = 2131755299;
    public static final int fx_string_crop_title = 2131755300;
    public static final int fx_string_delete = 2131755301;
    public static final int fx_string_detect = 2131755302;
    public static final int fx_string_edit = 2131755303;
    public static final int fx_string_eraser = 2131755304;
    public static final int fx_string_extract = 2131755305;
    public static final int fx_string_extract_to = 2131755306;
    public static final int fx_string_fileattachment = 2131755307;
    public static final int fx_string_filereplace_warning = 2131755308;
    public static final int fx_string_flatten = 2131755309;
    public static final int fx_string_font = 2131755310;
    public static final int fx_string_fontsize = 2131755311;
    public static final int fx_string_format = 2131755312;
    public static final int fx_string_highlight = 2131755313;
    public static final int fx_string_import = 2131755314;
    public static final int fx_string_info = 2131755315;
    public static final int fx_string_insert_text = 2131755316;
    /**
     * fx_string_insert_text (2131755316) and fx_string_inserttext (2131755317) differ only by an
     * underscore. They are separate constants with separate values, and the underscore, code 95,
     * sorts before the letter t. The same holds for fx_string_replace_text and
     * fx_string_replacetext.
     */
    public static final int fx_string_inserttext = 2131755317;
    public static final int fx_string_line = 2131755318;
    public static final int fx_string_linewidth = 2131755319;
    public static final int fx_string_multi_select = 2131755320;
    public static final int fx_string_no = 2131755321;
    public static final int fx_string_nocrop = 2131755322;
    public static final int fx_string_notallowed = 2131755323;
    public static final int fx_string_note = 2131755324;
    public static final int fx_string_ok = 2131755325;
    public static final int fx_string_opacity = 2131755326;
    public static final int fx_string_open = 2131755327;
    public static final int fx_string_opening = 2131755328;
    public static final int fx_string_oval = 2131755329;
    public static final int fx_string_overlay_hint = 2131755330;
    public static final int fx_string_overlay_title = 2131755331;
    public static final int fx_string_pan_zoom_title = 2131755332;
    public static final int fx_string_password_dialog_title = 2131755333;
    public static final int fx_string_pencil = 2131755334;
    /**
     * fx_string_polyLine (2131755335) precedes fx_string_polygon (2131755336) because L, code 76,
     * sorts before g, code 103. The listing uses plain character codes, not case-insensitive
     * order.
     */
    public static final int fx_string_polyLine = 2131755335;
    public static final int fx_string_polygon = 2131755336;
    public static final int fx_string_polygon_cloud = 2131755337;
    public static final int fx_string_processing = 2131755338;
    public static final int fx_string_recovering = 2131755339;
    public static final int fx_string_rectangle = 2131755340;
    public static final int fx_string_redact_apply_toast = 2131755341;
    public static final int fx_string_redaction = 2131755342;
    public static final int fx_string_rename = 2131755343;
    public static final int fx_string_replace_text = 2131755344;
    public static final int fx_string_replacetext = 2131755345;
    public static final int fx_string_reply = 2131755346;
    public static final int fx_string_rotate = 2131755347;
    public static final int fx_string_rotation = 2131755348;
    public static final int fx_string_save = 2131755349;
    public static final int fx_string_saveas = 2131755350;
    public static final int fx_string_saveas_filename = 2131755351;
    public static final int fx_string_saving = 2131755352;
    public static final int fx_string_signature = 2131755353;
    public static final int fx_string_smartcrop = 2131755354;
    public static final int fx_string_squiggly = 2131755355;
    public static final int fx_string_strikeout = 2131755356;
    public static final int fx_string_underline = 2131755357;
    public static final int fx_string_unit = 2131755358;
    public static final int fx_string_warning = 2131755359;
    public static final int fx_string_yes = 2131755360;
    public static final int fx_system_language_changed_toast = 2131755361;
    public static final int fx_theme_color = 2131755362;
    public static final int fx_turn_later = 2131755363;
    public static final int fx_turn_on = 2131755364;
    public static final int get_templates_was_cancelled = 2131755365;
    public static final int getting_user_email_id = 2131755366;
    public static final int go_login = 2131755367;
    /**
     * Six help_step_ fields take 2131755373 through 2131755378, after a step of six from go_login
     * at 2131755367.
     */
    public static final int help_step_catalog = 2131755373;
    public static final int help_step_click = 2131755374;
    public static final int help_step_math = 2131755375;
    public static final int help_step_repeat = 2131755376;
    public static final int help_step_setting = 2131755377;
    public static final int help_step_test = 2131755378;
    /**
     * hide_legend at 2131755380 skips 2131755379. The fourteen hm_ fields that follow then run
     * unbroken from 2131755381 to 2131755394.
     */
    public static final int hide_legend = 2131755380;
    public static final int hm_back = 2131755381;
    public static final int hm_clear = 2131755382;
    public static final int hm_comparison_file_name = 2131755383;
    public static final int hm_comparison_mode = 2131755384;
    public static final int hm_comparison_mode_overlay = 2131755385;
    public static final int hm_comparison_mode_side_by_side = 2131755386;
    public static final int hm_comparison_new_file = 2131755387;
    public static final int hm_comparison_old_file = 2131755388;
    public static final int hm_comparison_selected_color = 2131755389;
    public static final int hm_comparison_selected_file_title = 2131755390;
    public static final int hm_comparison_title = 2131755391;
    public static final int hm_document = 2131755392;
    public static final int hm_sign = 2131755393;
    public static final int hm_signout = 2131755394;
    /**
     * The step from hm_signout (2131755394) to this field (2131755427) is 33. This field and the
     * next four (2131755431, 2131755433, 2131755449, 2131755460) sit apart from each other, with
     * no two consecutive.
     */
    public static final int ijkplayer_dummy = 2131755427;
    public static final int inserted = 2131755431;
    public static final int jump_ad = 2131755433;
    public static final int legend = 2131755449;
    public static final int lisen_and_write = 2131755460;
    /**
     * menu_more_ and ml_ together form a run of nineteen fields on 2131755474 through 2131755492.
     */
    public static final int menu_more_fail_import_data = 2131755474;
    public static final int menu_more_group_form = 2131755475;
    public static final int menu_more_group_protect = 2131755476;
    public static final int menu_more_item_annot_export = 2131755477;
    public static final int menu_more_item_annot_import = 2131755478;
    public static final int menu_more_item_create = 2131755479;
    public static final int menu_more_item_export = 2131755480;
    public static final int menu_more_item_import = 2131755481;
    public static final int menu_more_item_remove_encrytion = 2131755482;
    public static final int menu_more_item_reset = 2131755483;
    public static final int menu_more_item_trust_certificate = 2131755484;
    public static final int menu_more_print = 2131755485;
    public static final int menu_more_print_item = 2131755486;
    public static final int menu_more_success_export_data = 2131755487;
    public static final int menu_more_success_import_data = 2131755488;
    public static final int ml_day_night = 2131755489;
    public static final int ml_page_zoommode = 2131755490;
    public static final int ml_pagemode = 2131755491;
    public static final int ml_system_light = 2131755492;
    /**
     * The three mt_ fields take 2131755497 to 2131755499. The next field, multimedia_play, then
     * jumps 35, to 2131755534.
     */
    public static final int mt_drawing = 2131755497;
    public static final int mt_others = 2131755498;
    public static final int mt_text_markup = 2131755499;
    public static final int multimedia_play = 2131755534;
    public static final int multimedia_type_not_support = 2131755535;
    /**
     * no_net through no_url hold 2131755541 to 2131755544. No field holds 2131755545 or
     * 2131755548. From out_of_memory_and_recovering at 2131755549 through pb_watermark_tab at
     * 2131755565, seventeen fields run without a break.
     */
    public static final int no_net = 2131755541;
    public static final int no_permission = 2131755542;
    public static final int no_protection_was_chosen = 2131755543;
    public static final int no_url = 2131755544;
    public static final int not_support_oom_recovery = 2131755546;
    public static final int not_window_permissions_tips = 2131755547;
    public static final int out_of_memory_and_recovering = 2131755549;
    public static final int out_of_memory_but_cannot_recovered = 2131755550;
    public static final int password_toggle_content_description = 2131755551;
    public static final int path_password_eye = 2131755552;
    public static final int path_password_eye_mask_strike_through = 2131755553;
    public static final int path_password_eye_mask_visible = 2131755554;
    public static final int path_password_strike_through = 2131755555;
    public static final int pb_border_tab = 2131755556;
    public static final int pb_fill_tab = 2131755557;
    public static final int pb_fontname_tab = 2131755558;
    public static final int pb_icon_tab = 2131755559;
    public static final int pb_overlay_text_tab = 2131755560;
    /**
     * Sorted as text, the angle suffixes come out as 0, 180, 270, 90. So pb_rotation_90
     * (2131755564) follows pb_rotation_270 (2131755563). The number tracks the name's spelling,
     * not the angle, and cannot be computed from an angle value.
     */
    public static final int pb_rotation_0 = 2131755561;
    public static final int pb_rotation_180 = 2131755562;
    public static final int pb_rotation_270 = 2131755563;
    public static final int pb_rotation_90 = 2131755564;
    public static final int pb_watermark_tab = 2131755565;
    /**
     * Twenty-one above pb_watermark_tab (2131755565 to 2131755586). The two protected_ fields hold
     * 2131755586 and 2131755587.
     */
    public static final int protected_fileInputStream_creation_was_cancelled = 2131755586;
    public static final int protected_fileoutputStream_creation_was_cancelled = 2131755587;
    /**
     * rd_ and read_ together form a run of 25 fields on 2131755597 through 2131755621. The next
     * field, record_failed, skips 2131755622.
     */
    public static final int rd_am_item_copy_text = 2131755597;
    public static final int rd_bar_edit = 2131755598;
    public static final int rd_bar_panel = 2131755599;
    public static final int rd_bar_setting = 2131755600;
    public static final int rd_bar_sign = 2131755601;
    public static final int rd_comment_reply_list = 2131755602;
    public static final int rd_coverpage_topbar_title = 2131755603;
    public static final int rd_crop_topbar_title = 2131755604;
    public static final int rd_facingmode_topbar_title = 2131755605;
    public static final int rd_fitpage_topbar_title = 2131755606;
    public static final int rd_fitwidth_topbar_title = 2131755607;
    public static final int rd_gotopage_toolbar_go = 2131755608;
    public static final int rd_menu_file = 2131755609;
    public static final int rd_panel_clear_comment = 2131755610;
    public static final int rd_panel_clear_readingbookmarks = 2131755611;
    public static final int rd_panzoom_topbar_title = 2131755612;
    public static final int rd_pb_scale = 2131755613;
    public static final int rd_reflow_topbar_title = 2131755614;
    public static final int rd_rotateview_topbar_title = 2131755615;
    public static final int rd_security_dsg_addSig = 2131755616;
    public static final int read_practice_ch = 2131755617;
    public static final int read_practice_en = 2131755618;
    public static final int read_repeat_one = 2131755619;
    public static final int read_repeat_tip = 2131755620;
    public static final int read_repeat_two = 2131755621;
    public static final int record_failed = 2131755623;
    public static final int recording_audio = 2131755624;
    public static final int recording_video = 2131755625;
    public static final int remake_video = 2131755629;
    public static final int replaced = 2131755630;
    /**
     * 155 rv_ fields, plus save_failed_by_incorrect_file_name right after them, fill 2131755635
     * through 2131755790 without a gap. As in the fx_ run, position gives the offset:
     * rv_unknown_error is 2131755785, which is 2131755635 plus 150.
     */
    public static final int rv_add_trust_certificate_prompt = 2131755635;
    public static final int rv_back_discard_modify = 2131755636;
    public static final int rv_back_save_to_new_file = 2131755637;
    public static final int rv_back_save_to_original_file = 2131755638;
    public static final int rv_certlist_note = 2131755639;
    public static final int rv_certlist_note_searching = 2131755640;
    public static final int rv_decrypt_dialog_description = 2131755641;
    public static final int rv_decrypt_dialog_title = 2131755642;
    public static final int rv_deivce_limitation = 2131755643;
    public static final int rv_doc_encrpty_standard = 2131755644;
    public static final int rv_doc_encrpty_standard_bottom_tip1 = 2131755645;
    public static final int rv_doc_encrpty_standard_bottom_tip2 = 2131755646;
    public static final int rv_doc_encrpty_standard_must_input = 2131755647;
    public static final int rv_doc_encrpty_standard_openfile = 2131755648;
    public static final int rv_doc_encrpty_standard_owner_permission = 2131755649;
    public static final int rv_doc_encrpty_standard_ownerpassword_failed = 2131755650;
    public static final int rv_doc_encrpty_standard_ownerpassword_title = 2131755651;
    public static final int rv_doc_encrpty_standard_password = 2131755652;
    public static final int rv_doc_encrpty_standard_remove = 2131755653;
    public static final int rv_doc_encrpty_standard_removepassword_confirm = 2131755654;
    public static final int rv_doc_encrpty_standard_same_password = 2131755655;
    public static final int rv_doc_encrpty_standard_top_title = 2131755656;
    /**
     * encrp sorts before encry because p comes before y, so this rv_doc_encrypt_ field and the two
     * after it come after every rv_doc_encrpty_ field. It is 2131755657, not next to
     * rv_doc_encrpty_standard_ownerpassword_title at 2131755651.
     */
    public static final int rv_doc_encrypt_standard_ownerpassword_content = 2131755657;
    public static final int rv_doc_encrypt_standard_switch_content = 2131755658;
    public static final int rv_doc_encrypt_standard_switch_title = 2131755659;
    public static final int rv_doc_info = 2131755660;
    public static final int rv_doc_info_fileinfo = 2131755661;
    public static final int rv_doc_info_permission = 2131755662;
    public static final int rv_doc_info_permission_annotform = 2131755663;
    public static final int rv_doc_info_permission_assemble = 2131755664;
    public static final int rv_doc_info_permission_extract = 2131755665;
    public static final int rv_doc_info_permission_extractaccess = 2131755666;
    public static final int rv_doc_info_permission_fillform = 2131755667;
    public static final int rv_doc_info_permission_modify = 2131755668;
    public static final int rv_doc_info_permission_print = 2131755669;
    public static final int rv_doc_info_permission_signing = 2131755670;
    public static final int rv_doc_info_permission_summary = 2131755671;
    public static final int rv_doc_info_security = 2131755672;
    public static final int rv_doc_info_security_cdrm = 2131755673;
    public static final int rv_doc_info_security_custom = 2131755674;
    public static final int rv_doc_info_security_no = 2131755675;
    public static final int rv_doc_info_security_pubkey = 2131755676;
    public static final int rv_doc_info_security_rms = 2131755677;
    public static final int rv_doc_info_security_standard = 2131755678;
    public static final int rv_doc_reduce_file_size = 2131755679;
    public static final int rv_doc_reduce_file_size_toast = 2131755680;
    public static final int rv_doc_snapshot = 2131755681;
    public static final int rv_document_open_failed = 2131755682;
    public static final int rv_emailreview_mergedlg_openbutton = 2131755683;
    public static final int rv_encrypt_dialog_description = 2131755684;
    public static final int rv_encrypt_dialog_title = 2131755685;
    public static final int rv_format_error = 2131755686;
    public static final int rv_gotopage_error_toast = 2131755687;
    public static final int rv_invalid_license = 2131755688;
    public static final int rv_no_panel_infomation = 2131755689;
    public static final int rv_no_panel_top = 2131755690;
    public static final int rv_no_rights = 2131755691;
    public static final int rv_page_delete = 2131755692;
    public static final int rv_page_delete_all_thumbnail = 2131755693;
    public static final int rv_page_delete_thumbnail = 2131755694;
    public static final int rv_page_extract = 2131755695;
    public static final int rv_page_extract_error = 2131755696;
    public static final int rv_page_import = 2131755697;
    public static final int rv_page_import_error = 2131755698;
    public static final int rv_page_present_continuous = 2131755699;
    public static final int rv_page_present_single = 2131755700;
    public static final int rv_page_present_thumbnail = 2131755701;
    public static final int rv_page_remove_error = 2131755702;
    public static final int rv_page_rotate_cw = 2131755703;
    public static final int rv_page_rotate_error = 2131755704;
    public static final int rv_panel_annot_delete_tips = 2131755705;
    public static final int rv_panel_annot_deleting = 2131755706;
    public static final int rv_panel_annot_failed = 2131755707;
    public static final int rv_panel_annot_item_pagenum = 2131755708;
    public static final int rv_panel_annot_loading_start = 2131755709;
    public static final int rv_panel_annot_noinformation = 2131755710;
    public static final int rv_panel_annot_title = 2131755711;
    public static final int rv_panel_attachment_label = 2131755712;
    public static final int rv_panel_attachment_noinfo = 2131755713;
    public static final int rv_panel_edit_desc = 2131755714;
    public static final int rv_panel_outline_noinfo = 2131755715;
    public static final int rv_panel_phone_top_outline = 2131755716;
    public static final int rv_panel_readingbookmark_tips_limited = 2131755717;
    public static final int rv_panel_readingbookmark_tips_noinfo = 2131755718;
    public static final int rv_panel_readingbookmark_title = 2131755719;
    public static final int rv_panel_signature_noinformation = 2131755720;
    public static final int rv_panel_signature_revocation = 2131755721;
    public static final int rv_panel_signature_signed_by = 2131755722;
    public static final int rv_panel_signature_title = 2131755723;
    public static final int rv_panel_signature_unsigned = 2131755724;
    public static final int rv_panel_signature_verify = 2131755725;
    public static final int rv_panel_signature_view = 2131755726;
    public static final int rv_panel_signature_view_current_version = 2131755727;
    public static final int rv_panel_title_attachment = 2131755728;
    public static final int rv_password_dialog_title = 2131755729;
    public static final int rv_print_annot = 2131755730;
    public static final int rv_print_options = 2131755731;
    public static final int rv_print_setting_title = 2131755732;
    public static final int rv_remove_trust_certificate_prompt = 2131755733;
    public static final int rv_rights_expired = 2131755734;
    public static final int rv_saveas_flatten = 2131755735;
    public static final int rv_saveas_original = 2131755736;
    public static final int rv_screen_rotation_pad = 2131755737;
    public static final int rv_screen_rotation_pad_auto = 2131755738;
    public static final int rv_screen_rotation_pad_landscape = 2131755739;
    public static final int rv_screen_rotation_pad_portrait = 2131755740;
    public static final int rv_security_certfrompfx_failed = 2131755741;
    public static final int rv_security_certlist_inputpasswd = 2131755742;
    public static final int rv_security_certlist_invalidpasswd = 2131755743;
    public static final int rv_security_certlist_nocerificatefile = 2131755744;
    public static final int rv_security_certlist_outdate = 2131755745;
    public static final int rv_security_certlist_pubkey_invalidtype = 2131755746;
    public static final int rv_security_dsg_cert_emailAddress = 2131755747;
    public static final int rv_security_dsg_cert_publisher = 2131755748;
    public static final int rv_security_dsg_cert_serialNumber = 2131755749;
    public static final int rv_security_dsg_cert_signedTime = 2131755750;
    public static final int rv_security_dsg_cert_validityEnds = 2131755751;
    public static final int rv_security_dsg_cert_validityStarts = 2131755752;
    public static final int rv_security_dsg_trust_cert_name = 2131755753;
    public static final int rv_security_dsg_trust_cert_tip = 2131755754;
    public static final int rv_security_dsg_trust_cert_title = 2131755755;
    public static final int rv_security_dsg_trust_cert_usage = 2131755756;
    public static final int rv_security_dsg_verify = 2131755757;
    public static final int rv_security_dsg_verify_error = 2131755758;
    /**
     * errorByteRange (2131755759) comes before error_data (2131755760) because B, code 66, sorts
     * before the underscore, code 95.
     */
    public static final int rv_security_dsg_verify_errorByteRange = 2131755759;
    public static final int rv_security_dsg_verify_error_data = 2131755760;
    public static final int rv_security_dsg_verify_expired = 2131755761;
    public static final int rv_security_dsg_verify_invalid = 2131755762;
    public static final int rv_security_dsg_verify_otherState = 2131755763;
    public static final int rv_security_dsg_verify_perm = 2131755764;
    public static final int rv_security_dsg_verify_title = 2131755765;
    public static final int rv_security_dsg_verify_unknown = 2131755766;
    public static final int rv_security_dsg_verify_valid = 2131755767;
    public static final int rv_security_failed_to_view = 2131755768;
    public static final int rv_security_information_certlist_email = 2131755769;
    public static final int rv_security_information_certlist_expiringdate = 2131755770;
    public static final int rv_security_information_certlist_name = 2131755771;
    public static final int rv_security_information_certlist_publisher = 2131755772;
    public static final int rv_security_information_certlist_serialnumber = 2131755773;
    public static final int rv_security_information_certlist_startdate = 2131755774;
    public static final int rv_security_information_certlist_title = 2131755775;
    public static final int rv_security_information_certlist_usage = 2131755776;
    public static final int rv_sign_create = 2131755777;
    public static final int rv_sign_dialog_description = 2131755778;
    public static final int rv_sign_dialog_title = 2131755779;
    public static final int rv_sign_model = 2131755780;
    public static final int rv_sign_waiting = 2131755781;
    public static final int rv_tips_password = 2131755782;
    public static final int rv_tips_password_error = 2131755783;
    public static final int rv_trust_certificate = 2131755784;
    public static final int rv_unknown_error = 2131755785;
    /**
     * rv_url_dialog_title (2131755786) and rv_urldialog_title (2131755787) differ only by an
     * underscore and hold different values, so each name yields its own number.
     */
    public static final int rv_url_dialog_title = 2131755786;
    public static final int rv_urldialog_title = 2131755787;
    public static final int rv_urldialog_title_ko = 2131755788;
    public static final int rv_view_certificate_info = 2131755789;
    public static final int save_failed_by_incorrect_file_name = 2131755790;
    /**
     * screen_annot_ and search_ fields together take the eleven numbers 2131755793 through
     * 2131755803.
     */
    public static final int screen_annot_audio = 2131755793;
    public static final int screen_annot_image = 2131755794;
    public static final int screen_annot_video = 2131755795;
    public static final int search_case_sensitive = 2131755796;
    public static final int search_find_number = 2131755797;
    public static final int search_hint = 2131755798;
    public static final int search_in_internet = 2131755799;
    public static final int search_menu_title = 2131755800;
    public static final int search_page_number = 2131755801;
    public static final int search_whole_words = 2131755802;
    public static final int searching_find_number = 2131755803;
    /**
     * The five sg_ fields hold 2131755808 through 2131755812. Then show_legend steps six, to
     * 2131755818.
     */
    public static final int sg_cert_add_text = 2131755808;
    public static final int sg_cert_current_name_title = 2131755809;
    public static final int sg_signer_dsg_group_title = 2131755810;
    public static final int sg_signer_handwriting_group_title = 2131755811;
    public static final int sg_signer_title = 2131755812;
    public static final int show_legend = 2131755818;
    public static final int sign_out_tips = 2131755819;
    public static final int signature_ltv_attribute = 2131755820;
    public static final int status_bar_notification_info_overflow = 2131755824;
    /**
     * Twenty-seven above status_bar_notification_info_overflow (2131755824 to 2131755851).
     */
    public static final int submit = 2131755851;
    public static final int template_descriptor_activity_cancelled = 2131755853;
    public static final int templates_were_recieved = 2131755854;
    public static final int the_attached_activity_is_not_fragmentActivity = 2131755856;
    public static final int the_file_can_not_replace_toast = 2131755858;
    public static final int the_fileitem_listener_is_null = 2131755859;
    public static final int the_sdcard_not_exist = 2131755860;
    public static final int the_snapshot_save_path = 2131755861;
    public static final int tips_not_wifi = 2131755873;
    public static final int tips_not_wifi_cancel = 2131755874;
    public static final int tips_not_wifi_confirm = 2131755875;
    /**
     * Eighty-one above tips_not_wifi_confirm (2131755875 to 2131755956), the largest step between
     * neighbouring fields anywhere in the class.
     */
    public static final int unsupported_file_format = 2131755956;
    public static final int unsupported_to_launch_url_tip = 2131755957;
    public static final int unsupported_to_submit_form_tip = 2131755958;
    public static final int user_policy_created = 2131755984;
    public static final int user_policy_creation_was_cancelled = 2131755985;
    public static final int wifi_tip = 2131755999;
    /**
     * The last three values pass 2131756000 by ordinary decimal carry from the 2131755999 of
     * wifi_tip. The top value, 2131756002, is still well below Integer.MAX_VALUE (2147483647), so
     * every value here is positive and fits in an int.
     */
    public static final int xfa_not_support_move_toast = 2131756000;
    public static final int xfa_not_support_to_edit_toast = 2131756001;
    public static final int xfa_not_supported_add_image_toast = 2131756002;

    /**
     * The only constructor, and private, so no other class can create an instance. An instance
     * would carry nothing, since every field is static.
     */
    private R$string() {
    }
}
