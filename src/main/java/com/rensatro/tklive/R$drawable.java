/*
 * Gives each drawable resource name in the com.rensatro.tklive package the int ID that Android's
 * resource system uses to find it. The class holds only public static final int constants and a
 * private constructor, so it keeps no mutable state and needs no call order. Values step up by one
 * from 0x7f080008 to 0x7f080314, in ASCII order of the names. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it. A changed value therefore
 * reaches only callers that are recompiled against this class.
 */
package com.rensatro.tklive;

/**
 * All fields share the upper half 0x7f08, and Android resource IDs pack the package and type into
 * those bits, so only the low 16 bits tell these constants apart. Because the top byte is 0x7f,
 * the sign bit is clear and every value is a positive int: 0x7f080000 is 2,131,230,720 in decimal.
 */
public final class R$drawable {
  /**
   * Lowest value in the class, with entry index 0x0008; in decimal it is 2,131,230,720 + 8 =
   * 2,131,230,728. Platform calls such as Context.getDrawable take ints of this kind.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;

  public static final int abc_action_bar_item_background_material = 0x7f080009;

  public static final int abc_btn_borderless_material = 0x7f08000a;

  public static final int abc_btn_check_material = 0x7f08000b;

  public static final int abc_btn_check_material_anim = 0x7f08000c;

  /**
   * The suffixes _000 and _015 differ by fifteen, but the IDs 0x7f08000d and 0x7f08000e differ by
   * one. A numeric suffix in a name is therefore not an offset from its neighbour's ID.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;

  public static final int abc_btn_colored_material = 0x7f08000f;

  public static final int abc_btn_default_mtrl_shape = 0x7f080010;

  public static final int abc_btn_radio_material = 0x7f080011;

  public static final int abc_btn_radio_material_anim = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;

  /**
   * Same pattern as the check pair above: suffixes 00001 and 00012, but consecutive IDs 0x7f080015
   * and 0x7f080016.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;

  public static final int abc_cab_background_internal_bg = 0x7f080017;

  public static final int abc_cab_background_top_material = 0x7f080018;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;

  public static final int abc_control_background_material = 0x7f08001a;

  public static final int abc_dialog_material_background = 0x7f08001b;

  public static final int abc_edit_text_material = 0x7f08001c;

  public static final int abc_ic_ab_back_material = 0x7f08001d;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;

  public static final int abc_ic_clear_material = 0x7f08001f;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;

  public static final int abc_ic_go_search_api_material = 0x7f080021;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_menu_overflow_material = 0x7f080024;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_search_api_material = 0x7f080028;

  public static final int abc_ic_voice_search_api_material = 0x7f080029;

  public static final int abc_item_background_holo_dark = 0x7f08002a;

  public static final int abc_item_background_holo_light = 0x7f08002b;

  public static final int abc_list_divider_material = 0x7f08002c;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002d;

  public static final int abc_list_focused_holo = 0x7f08002e;

  public static final int abc_list_longpressed_holo = 0x7f08002f;

  public static final int abc_list_pressed_holo_dark = 0x7f080030;

  public static final int abc_list_pressed_holo_light = 0x7f080031;

  /**
   * The _holo_dark name sorts before _holo_light because 'd' precedes 'l'; this order, not the
   * order resources were added, sets the IDs 0x32 and 0x33.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080032;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080033;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080034;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080035;

  public static final int abc_list_selector_holo_dark = 0x7f080036;

  public static final int abc_list_selector_holo_light = 0x7f080037;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080038;

  public static final int abc_popup_background_mtrl_mult = 0x7f080039;

  public static final int abc_ratingbar_indicator_material = 0x7f08003a;

  public static final int abc_ratingbar_material = 0x7f08003b;

  public static final int abc_ratingbar_small_material = 0x7f08003c;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003d;

  /**
   * The suffixes _000 and _005 again map to adjacent IDs 0x3e and 0x3f, so code cannot get one
   * from the other by adding the suffix difference.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003e;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003f;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080040;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080041;

  public static final int abc_seekbar_thumb_material = 0x7f080042;

  public static final int abc_seekbar_tick_mark_material = 0x7f080043;

  public static final int abc_seekbar_track_material = 0x7f080044;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080045;

  public static final int abc_spinner_textfield_background_material = 0x7f080046;

  public static final int abc_star_black_48dp = 0x7f080047;

  public static final int abc_star_half_black_48dp = 0x7f080048;

  public static final int abc_switch_thumb_material = 0x7f080049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;

  public static final int abc_tab_indicator_material = 0x7f08004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;

  public static final int abc_text_cursor_material = 0x7f08004d;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08004e;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08004f;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080050;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_search_material = 0x7f080055;

  /**
   * Highest ID among the abc_ names, 0x7f080056. The next name starts with an_, which follows ab_
   * in ASCII, so it continues at 0x57.
   */
  public static final int abc_vector_test = 0x7f080056;

  /**
   * The anim_ names take 0x57 to 0x5a in alphabetical order: focus, like, living, pull_refreshing.
   */
  public static final int anim_focus = 0x7f080057;

  public static final int anim_like = 0x7f080058;

  public static final int anim_living = 0x7f080059;

  public static final int anim_pull_refreshing = 0x7f08005a;

  public static final int app_update_bg_button = 0x7f08005b;

  public static final int app_update_bg_white_radius_6 = 0x7f08005c;

  public static final int app_update_dialog_close = 0x7f08005d;

  public static final int app_update_dialog_default = 0x7f08005e;

  public static final int avd_hide_password = 0x7f08005f;

  public static final int avd_show_password = 0x7f080060;

  /**
   * The bg_ names follow avd_ because 'b' comes after 'a'. Within the group, bg_video_buy_1dp
   * precedes bg_video_download since 'b' < 'd', regardless of what the files contain.
   */
  public static final int bg_item_huodong = 0x7f080061;

  public static final int bg_video_bottom = 0x7f080062;

  public static final int bg_video_buy_1dp = 0x7f080063;

  public static final int bg_video_download = 0x7f080064;

  public static final int bg_video_foucs = 0x7f080065;

  public static final int bg_video_living = 0x7f080066;

  public static final int bg_video_living_s = 0x7f080067;

  public static final int bg_video_product_1dp = 0x7f080068;

  public static final int brvah_sample_footer_loading = 0x7f080069;

  public static final int brvah_sample_footer_loading_progress = 0x7f08006a;

  /**
   * btn_ sorts after brvah_ because 'r' (0x72) is less than 't' (0x74) in the second letter,
   * giving btn_checkbox_checked_mtrl the next entry, 0x6b.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08006b;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08006c;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08006d;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08006e;

  public static final int btn_radio_off_mtrl = 0x7f08006f;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080070;

  public static final int btn_radio_on_mtrl = 0x7f080071;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080072;

  public static final int camera_scan_flashlight_off = 0x7f080073;

  public static final int camera_scan_flashlight_on = 0x7f080074;

  public static final int camera_scan_flashlight_selector = 0x7f080075;

  public static final int circle_big_red = 0x7f080076;

  public static final int coin = 0x7f080077;

  public static final int default_image = 0x7f080078;

  public static final int design_fab_background = 0x7f080079;

  public static final int design_ic_visibility = 0x7f08007a;

  public static final int design_ic_visibility_off = 0x7f08007b;

  public static final int design_password_eye = 0x7f08007c;

  public static final int design_snackbar_background = 0x7f08007d;

  public static final int divider_horizontal = 0x7f08007e;

  public static final int empty_drawable = 0x7f08007f;

  /**
   * The first exo_ entry is 0x80. Only the low byte crosses its sign boundary; the full int
   * 0x7f080080 stays positive, because the sign is set by the top byte 0x7f.
   */
  public static final int exo_controls_fastforward = 0x7f080080;

  public static final int exo_controls_fullscreen_enter = 0x7f080081;

  public static final int exo_controls_fullscreen_exit = 0x7f080082;

  public static final int exo_controls_next = 0x7f080083;

  public static final int exo_controls_pause = 0x7f080084;

  public static final int exo_controls_play = 0x7f080085;

  public static final int exo_controls_previous = 0x7f080086;

  public static final int exo_controls_repeat_all = 0x7f080087;

  public static final int exo_controls_repeat_off = 0x7f080088;

  public static final int exo_controls_repeat_one = 0x7f080089;

  public static final int exo_controls_rewind = 0x7f08008a;

  public static final int exo_controls_shuffle_off = 0x7f08008b;

  public static final int exo_controls_shuffle_on = 0x7f08008c;

  public static final int exo_controls_vr = 0x7f08008d;

  public static final int exo_edit_mode_logo = 0x7f08008e;

  public static final int exo_ic_audiotrack = 0x7f08008f;

  public static final int exo_ic_check = 0x7f080090;

  public static final int exo_ic_chevron_left = 0x7f080091;

  public static final int exo_ic_chevron_right = 0x7f080092;

  public static final int exo_ic_default_album_image = 0x7f080093;

  public static final int exo_ic_forward = 0x7f080094;

  /**
   * exo_ic_fullscreen_enter and exo_ic_fullscreen_exit sort by "en" before "ex", so they take 0x95
   * and 0x96.
   */
  public static final int exo_ic_fullscreen_enter = 0x7f080095;

  public static final int exo_ic_fullscreen_exit = 0x7f080096;

  public static final int exo_ic_pause_circle_filled = 0x7f080097;

  public static final int exo_ic_play_circle_filled = 0x7f080098;

  public static final int exo_ic_rewind = 0x7f080099;

  public static final int exo_ic_settings = 0x7f08009a;

  public static final int exo_ic_skip_next = 0x7f08009b;

  public static final int exo_ic_skip_previous = 0x7f08009c;

  public static final int exo_ic_speed = 0x7f08009d;

  public static final int exo_ic_subtitle_off = 0x7f08009e;

  public static final int exo_ic_subtitle_on = 0x7f08009f;

  public static final int exo_icon_circular_play = 0x7f0800a0;

  public static final int exo_icon_fastforward = 0x7f0800a1;

  public static final int exo_icon_fullscreen_enter = 0x7f0800a2;

  public static final int exo_icon_fullscreen_exit = 0x7f0800a3;

  public static final int exo_icon_next = 0x7f0800a4;

  public static final int exo_icon_pause = 0x7f0800a5;

  public static final int exo_icon_play = 0x7f0800a6;

  public static final int exo_icon_previous = 0x7f0800a7;

  public static final int exo_icon_repeat_all = 0x7f0800a8;

  public static final int exo_icon_repeat_off = 0x7f0800a9;

  public static final int exo_icon_repeat_one = 0x7f0800aa;

  public static final int exo_icon_rewind = 0x7f0800ab;

  public static final int exo_icon_shuffle_off = 0x7f0800ac;

  public static final int exo_icon_shuffle_on = 0x7f0800ad;

  public static final int exo_icon_stop = 0x7f0800ae;

  public static final int exo_icon_vr = 0x7f0800af;

  public static final int exo_notification_fastforward = 0x7f0800b0;

  public static final int exo_notification_next = 0x7f0800b1;

  public static final int exo_notification_pause = 0x7f0800b2;

  public static final int exo_notification_play = 0x7f0800b3;

  public static final int exo_notification_previous = 0x7f0800b4;

  public static final int exo_notification_rewind = 0x7f0800b5;

  public static final int exo_notification_small_icon = 0x7f0800b6;

  public static final int exo_notification_stop = 0x7f0800b7;

  public static final int exo_rounded_rectangle = 0x7f0800b8;

  /**
   * The exo_styled_controls_ names follow exo_rounded_rectangle because 's' > 'r'. They fill 0xb9
   * to 0xce, which is 0xce - 0xb9 + 1 = 22 consecutive values.
   */
  public static final int exo_styled_controls_audiotrack = 0x7f0800b9;

  public static final int exo_styled_controls_check = 0x7f0800ba;

  public static final int exo_styled_controls_fastforward = 0x7f0800bb;

  public static final int exo_styled_controls_fullscreen_enter = 0x7f0800bc;

  public static final int exo_styled_controls_fullscreen_exit = 0x7f0800bd;

  public static final int exo_styled_controls_next = 0x7f0800be;

  public static final int exo_styled_controls_overflow_hide = 0x7f0800bf;

  public static final int exo_styled_controls_overflow_show = 0x7f0800c0;

  public static final int exo_styled_controls_pause = 0x7f0800c1;

  public static final int exo_styled_controls_play = 0x7f0800c2;

  public static final int exo_styled_controls_previous = 0x7f0800c3;

  public static final int exo_styled_controls_repeat_all = 0x7f0800c4;

  public static final int exo_styled_controls_repeat_off = 0x7f0800c5;

  public static final int exo_styled_controls_repeat_one = 0x7f0800c6;

  public static final int exo_styled_controls_rewind = 0x7f0800c7;

  public static final int exo_styled_controls_settings = 0x7f0800c8;

  public static final int exo_styled_controls_shuffle_off = 0x7f0800c9;

  public static final int exo_styled_controls_shuffle_on = 0x7f0800ca;

  public static final int exo_styled_controls_speed = 0x7f0800cb;

  public static final int exo_styled_controls_subtitle_off = 0x7f0800cc;

  public static final int exo_styled_controls_subtitle_on = 0x7f0800cd;

  public static final int exo_styled_controls_vr = 0x7f0800ce;

  /**
   * The filter_ names run from 0xcf to 0xdf, 17 values in all. filter_white falls between
   * filter_weimei and filter_xiangfen because "wh" sorts after "we".
   */
  public static final int filter_bailan = 0x7f0800cf;

  public static final int filter_biaozhun = 0x7f0800d0;

  public static final int filter_chaotuo = 0x7f0800d1;

  public static final int filter_chunzhen = 0x7f0800d2;

  public static final int filter_fennen = 0x7f0800d3;

  public static final int filter_huaijiu = 0x7f0800d4;

  public static final int filter_landiao = 0x7f0800d5;

  public static final int filter_langman = 0x7f0800d6;

  public static final int filter_qingliang = 0x7f0800d7;

  public static final int filter_qingxin = 0x7f0800d8;

  public static final int filter_rixi = 0x7f0800d9;

  public static final int filter_weimei = 0x7f0800da;

  public static final int filter_white = 0x7f0800db;

  public static final int filter_xiangfen = 0x7f0800dc;

  public static final int filter_yinghong = 0x7f0800dd;

  public static final int filter_yuanqi = 0x7f0800de;

  public static final int filter_yunshang = 0x7f0800df;

  /**
   * fragmentation_ entries follow filter_ because "fr" sorts after "fi", and they continue the
   * count at 0xe0.
   */
  public static final int fragmentation_help = 0x7f0800e0;

  public static final int fragmentation_ic_expandable = 0x7f0800e1;

  public static final int fragmentation_ic_right = 0x7f0800e2;

  public static final int fragmentation_ic_stack = 0x7f0800e3;

  public static final int fullplay_process = 0x7f0800e4;

  public static final int gallery_bg_bucket = 0x7f0800e5;

  public static final int ic_bug_report_white_36dp = 0x7f0800e6;

  public static final int ic_check_white_18dp = 0x7f0800e7;

  public static final int ic_clock_black_24dp = 0x7f0800e8;

  public static final int ic_default_color = 0x7f0800e9;

  public static final int ic_empty_zhihu = 0x7f0800ea;

  public static final int ic_gif = 0x7f0800eb;

  public static final int ic_keyboard_black_24dp = 0x7f0800ec;

  /**
   * The two ic_launcher_ entries are adjacent (0xed, 0xee), with background before foreground by
   * ASCII order.
   */
  public static final int ic_launcher_background = 0x7f0800ed;

  public static final int ic_launcher_foreground = 0x7f0800ee;

  public static final int ic_m3_chip_check = 0x7f0800ef;

  public static final int ic_m3_chip_checked_circle = 0x7f0800f0;

  public static final int ic_m3_chip_close = 0x7f0800f1;

  /**
   * ic_more_horiz sorts after ic_m3_chip_close because the digit '3' precedes 'o', and before
   * ic_mtrl_ because 'o' precedes 't'.
   */
  public static final int ic_more_horiz = 0x7f0800f2;

  public static final int ic_mtrl_checked_circle = 0x7f0800f3;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800f4;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800f5;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800f6;

  public static final int ic_photo_camera_white_24dp = 0x7f0800f7;

  public static final int ic_play_circle_outline_white_48dp = 0x7f0800f8;

  public static final int ic_preview_radio_off = 0x7f0800f9;

  public static final int ic_preview_radio_on = 0x7f0800fa;

  /**
   * The icon_ names come after every ic_ name because '_' (0x5F) is lower than 'o' (0x6F), so
   * icon_arrow_right_white takes 0xfb.
   */
  public static final int icon_arrow_right_white = 0x7f0800fb;

  public static final int icon_back = 0x7f0800fc;

  public static final int icon_close = 0x7f0800fd;

  public static final int icon_nav_community = 0x7f0800fe;

  /**
   * The entry index carries from 0xff to 0x100 here. Only the low 16 bits change: 0x7f0800ff
   * becomes 0x7f080100.
   */
  public static final int icon_nav_index = 0x7f0800ff;

  public static final int icon_nav_learn = 0x7f080100;

  public static final int icon_nav_live = 0x7f080101;

  public static final int icon_nav_setting = 0x7f080102;

  public static final int icon_nav_store = 0x7f080103;

  public static final int icon_nav_task = 0x7f080104;

  public static final int icon_nav_video = 0x7f080105;

  public static final int icon_nav_vm = 0x7f080106;

  public static final int icon_web_authorize_titlebar_back = 0x7f080107;

  public static final int live_barrage_bg = 0x7f080108;

  /**
   * living01 to living30 hold 30 consecutive IDs, 0x109 to 0x126. The number in each name is one
   * more than its offset from living01; for example living30 = 0x109 + 29 = 0x126.
   */
  public static final int living01 = 0x7f080109;

  public static final int living02 = 0x7f08010a;

  public static final int living03 = 0x7f08010b;

  public static final int living04 = 0x7f08010c;

  public static final int living05 = 0x7f08010d;

  public static final int living06 = 0x7f08010e;

  public static final int living07 = 0x7f08010f;

  public static final int living08 = 0x7f080110;

  public static final int living09 = 0x7f080111;

  public static final int living10 = 0x7f080112;

  public static final int living11 = 0x7f080113;

  public static final int living12 = 0x7f080114;

  public static final int living13 = 0x7f080115;

  public static final int living14 = 0x7f080116;

  public static final int living15 = 0x7f080117;

  public static final int living16 = 0x7f080118;

  public static final int living17 = 0x7f080119;

  public static final int living18 = 0x7f08011a;

  public static final int living19 = 0x7f08011b;

  public static final int living20 = 0x7f08011c;

  public static final int living21 = 0x7f08011d;

  public static final int living22 = 0x7f08011e;

  public static final int living23 = 0x7f08011f;

  public static final int living24 = 0x7f080120;

  public static final int living25 = 0x7f080121;

  public static final int living26 = 0x7f080122;

  public static final int living27 = 0x7f080123;

  public static final int living28 = 0x7f080124;

  public static final int living29 = 0x7f080125;

  public static final int living30 = 0x7f080126;

  /**
   * living_big comes after living30 because digits (0x30 to 0x39) sort before '_' (0x5F).
   */
  public static final int living_big = 0x7f080127;

  public static final int lock = 0x7f080128;

  public static final int login_btn_shape = 0x7f080129;

  /**
   * love_00000 to love_00024 are 25 consecutive IDs starting at 0x12a, and here the suffix equals
   * the offset: love_00024 = 0x12a + 24 = 0x142.
   */
  public static final int love_00000 = 0x7f08012a;

  public static final int love_00001 = 0x7f08012b;

  public static final int love_00002 = 0x7f08012c;

  public static final int love_00003 = 0x7f08012d;

  public static final int love_00004 = 0x7f08012e;

  public static final int love_00005 = 0x7f08012f;

  public static final int love_00006 = 0x7f080130;

  public static final int love_00007 = 0x7f080131;

  public static final int love_00008 = 0x7f080132;

  public static final int love_00009 = 0x7f080133;

  public static final int love_00010 = 0x7f080134;

  public static final int love_00011 = 0x7f080135;

  public static final int love_00012 = 0x7f080136;

  public static final int love_00013 = 0x7f080137;

  public static final int love_00014 = 0x7f080138;

  public static final int love_00015 = 0x7f080139;

  public static final int love_00016 = 0x7f08013a;

  public static final int love_00017 = 0x7f08013b;

  public static final int love_00018 = 0x7f08013c;

  public static final int love_00019 = 0x7f08013d;

  public static final int love_00020 = 0x7f08013e;

  public static final int love_00021 = 0x7f08013f;

  public static final int love_00022 = 0x7f080140;

  public static final int love_00023 = 0x7f080141;

  public static final int love_00024 = 0x7f080142;

  /**
   * m3_ precedes material_ because the digit '3' sorts before the letter 'a', and both follow
   * love_ because 'l' < 'm'.
   */
  public static final int m3_appbar_background = 0x7f080143;

  public static final int m3_popupmenu_background_overlay = 0x7f080144;

  public static final int m3_radiobutton_ripple = 0x7f080145;

  public static final int m3_selection_control_ripple = 0x7f080146;

  public static final int m3_tabs_background = 0x7f080147;

  public static final int m3_tabs_line_indicator = 0x7f080148;

  public static final int m3_tabs_rounded_line_indicator = 0x7f080149;

  public static final int m3_tabs_transparent_background = 0x7f08014a;

  public static final int material_cursor_drawable = 0x7f08014b;

  public static final int material_ic_calendar_black_24dp = 0x7f08014c;

  public static final int material_ic_clear_black_24dp = 0x7f08014d;

  public static final int material_ic_edit_black_24dp = 0x7f08014e;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08014f;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080150;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080151;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080152;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080153;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080154;

  /**
   * mtrl_ names follow material_ since "mt" sorts after "ma", and they continue at 0x155.
   */
  public static final int mtrl_dialog_background = 0x7f080155;

  public static final int mtrl_dropdown_arrow = 0x7f080156;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080157;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080158;

  public static final int mtrl_ic_cancel = 0x7f080159;

  public static final int mtrl_ic_error = 0x7f08015a;

  public static final int mtrl_navigation_bar_item_background = 0x7f08015b;

  public static final int mtrl_popupmenu_background = 0x7f08015c;

  public static final int mtrl_popupmenu_background_overlay = 0x7f08015d;

  public static final int mtrl_tabs_default_indicator = 0x7f08015e;

  public static final int navigation_empty_icon = 0x7f08015f;

  /**
   * The notification_ names take 0x160 to 0x16a, and notify_ follows at 0x16b because "notifi"
   * sorts before "notify" ('i' < 'y').
   */
  public static final int notification_action_background = 0x7f080160;

  public static final int notification_bg = 0x7f080161;

  public static final int notification_bg_low = 0x7f080162;

  public static final int notification_bg_low_normal = 0x7f080163;

  public static final int notification_bg_low_pressed = 0x7f080164;

  public static final int notification_bg_normal = 0x7f080165;

  public static final int notification_bg_normal_pressed = 0x7f080166;

  public static final int notification_icon_background = 0x7f080167;

  public static final int notification_template_icon_bg = 0x7f080168;

  public static final int notification_template_icon_low_bg = 0x7f080169;

  public static final int notification_tile_bg = 0x7f08016a;

  public static final int notify_panel_notification_icon_bg = 0x7f08016b;

  public static final int page_background = 0x7f08016c;

  public static final int pause_publish = 0x7f08016d;

  public static final int permissionx_default_dialog_bg = 0x7f08016e;

  public static final int permissionx_ic_alert = 0x7f08016f;

  public static final int permissionx_ic_install = 0x7f080170;

  public static final int permissionx_ic_notification = 0x7f080171;

  public static final int permissionx_ic_setting = 0x7f080172;

  public static final int play_arrow = 0x7f080173;

  /**
   * The ps_ group fills 0x174 to 0x1b2, which is 0x1b2 - 0x174 + 1 = 63 consecutive values in
   * ASCII order of the names.
   */
  public static final int ps_album_bg = 0x7f080174;

  public static final int ps_anim_progress = 0x7f080175;

  public static final int ps_audio_placeholder = 0x7f080176;

  public static final int ps_btn_left_bottom_selector = 0x7f080177;

  public static final int ps_btn_left_normal = 0x7f080178;

  public static final int ps_btn_left_select = 0x7f080179;

  public static final int ps_btn_right_bottom_selector = 0x7f08017a;

  public static final int ps_btn_right_normal = 0x7f08017b;

  public static final int ps_btn_right_select = 0x7f08017c;

  public static final int ps_btn_selector = 0x7f08017d;

  public static final int ps_cancel_default_bg = 0x7f08017e;

  public static final int ps_checkbox_selector = 0x7f08017f;

  public static final int ps_default_num_oval_normal = 0x7f080180;

  public static final int ps_default_num_oval_selected = 0x7f080181;

  public static final int ps_default_num_selector = 0x7f080182;

  public static final int ps_demo_permission_desc_bg = 0x7f080183;

  public static final int ps_dialog_loading_bg = 0x7f080184;

  public static final int ps_dialog_shadow = 0x7f080185;

  public static final int ps_gif_tag = 0x7f080186;

  public static final int ps_ic_audio = 0x7f080187;

  public static final int ps_ic_audio_placeholder = 0x7f080188;

  public static final int ps_ic_audio_play = 0x7f080189;

  public static final int ps_ic_audio_play_cover = 0x7f08018a;

  public static final int ps_ic_audio_stop = 0x7f08018b;

  public static final int ps_ic_back = 0x7f08018c;

  public static final int ps_ic_black_back = 0x7f08018d;

  public static final int ps_ic_camera = 0x7f08018e;

  public static final int ps_ic_default_arrow = 0x7f08018f;

  public static final int ps_ic_delete = 0x7f080190;

  public static final int ps_ic_editor = 0x7f080191;

  public static final int ps_ic_fast_play = 0x7f080192;

  public static final int ps_ic_grey_arrow = 0x7f080193;

  public static final int ps_ic_no_data = 0x7f080194;

  public static final int ps_ic_normal = 0x7f080195;

  public static final int ps_ic_normal_back = 0x7f080196;

  public static final int ps_ic_placeholder = 0x7f080197;

  public static final int ps_ic_preview_selected = 0x7f080198;

  public static final int ps_ic_progress = 0x7f080199;

  public static final int ps_ic_seek_bar_thumb = 0x7f08019a;

  public static final int ps_ic_selected = 0x7f08019b;

  public static final int ps_ic_shadow_bg = 0x7f08019c;

  public static final int ps_ic_slow_audio = 0x7f08019d;

  /**
   * ps_ic_trans_1px sits between ps_ic_slow_audio and ps_ic_video because 's' < 't' < 'v'; it
   * holds entry 0x19e.
   */
  public static final int ps_ic_trans_1px = 0x7f08019e;

  public static final int ps_ic_video = 0x7f08019f;

  public static final int ps_ic_video_play = 0x7f0801a0;

  public static final int ps_image_placeholder = 0x7f0801a1;

  public static final int ps_item_select_bg = 0x7f0801a2;

  public static final int ps_layer_progress = 0x7f0801a3;

  public static final int ps_num_oval = 0x7f0801a4;

  public static final int ps_orange_oval = 0x7f0801a5;

  public static final int ps_original_checkbox = 0x7f0801a6;

  public static final int ps_original_wechat_normal = 0x7f0801a7;

  public static final int ps_original_wechat_selected = 0x7f0801a8;

  public static final int ps_preview_checkbox_selector = 0x7f0801a9;

  public static final int ps_preview_gallery_bg = 0x7f0801aa;

  public static final int ps_preview_gallery_frame = 0x7f0801ab;

  public static final int ps_seek_bar_thumb_normal = 0x7f0801ac;

  public static final int ps_seek_bar_thumb_pressed = 0x7f0801ad;

  public static final int ps_select_complete_bg = 0x7f0801ae;

  public static final int ps_select_complete_normal_bg = 0x7f0801af;

  public static final int ps_transparent_space = 0x7f0801b0;

  public static final int ps_view_normal = 0x7f0801b1;

  public static final int ps_view_press = 0x7f0801b2;

  /**
   * The pull_header_ names use only even suffixes, 00000 to 00074, while their IDs step by one. A
   * suffix n maps to 0x1b3 + n/2; for example 00074 gives 0x1b3 + 37 = 0x1d8, so the series has 38
   * values.
   */
  public static final int pull_header_00000 = 0x7f0801b3;

  public static final int pull_header_00002 = 0x7f0801b4;

  public static final int pull_header_00004 = 0x7f0801b5;

  public static final int pull_header_00006 = 0x7f0801b6;

  public static final int pull_header_00008 = 0x7f0801b7;

  public static final int pull_header_00010 = 0x7f0801b8;

  public static final int pull_header_00012 = 0x7f0801b9;

  public static final int pull_header_00014 = 0x7f0801ba;

  public static final int pull_header_00016 = 0x7f0801bb;

  public static final int pull_header_00018 = 0x7f0801bc;

  public static final int pull_header_00020 = 0x7f0801bd;

  public static final int pull_header_00022 = 0x7f0801be;

  public static final int pull_header_00024 = 0x7f0801bf;

  public static final int pull_header_00026 = 0x7f0801c0;

  public static final int pull_header_00028 = 0x7f0801c1;

  public static final int pull_header_00030 = 0x7f0801c2;

  public static final int pull_header_00032 = 0x7f0801c3;

  public static final int pull_header_00034 = 0x7f0801c4;

  public static final int pull_header_00036 = 0x7f0801c5;

  public static final int pull_header_00038 = 0x7f0801c6;

  public static final int pull_header_00040 = 0x7f0801c7;

  public static final int pull_header_00042 = 0x7f0801c8;

  public static final int pull_header_00044 = 0x7f0801c9;

  public static final int pull_header_00046 = 0x7f0801ca;

  public static final int pull_header_00048 = 0x7f0801cb;

  public static final int pull_header_00050 = 0x7f0801cc;

  public static final int pull_header_00052 = 0x7f0801cd;

  public static final int pull_header_00054 = 0x7f0801ce;

  public static final int pull_header_00056 = 0x7f0801cf;

  public static final int pull_header_00058 = 0x7f0801d0;

  public static final int pull_header_00060 = 0x7f0801d1;

  public static final int pull_header_00062 = 0x7f0801d2;

  public static final int pull_header_00064 = 0x7f0801d3;

  public static final int pull_header_00066 = 0x7f0801d4;

  public static final int pull_header_00068 = 0x7f0801d5;

  public static final int pull_header_00070 = 0x7f0801d6;

  public static final int pull_header_00072 = 0x7f0801d7;

  public static final int pull_header_00074 = 0x7f0801d8;

  /**
   * redp follows the pull_header_ series because 'r' > 'p'. It takes 0x1d9, one past
   * pull_header_00074.
   */
  public static final int redp = 0x7f0801d9;

  public static final int ripple_msg_buy = 0x7f0801da;

  public static final int ripple_msg_enter = 0x7f0801db;

  public static final int ripple_msg_share = 0x7f0801dc;

  public static final int ripple_oval_btn_common = 0x7f0801dd;

  public static final int seekbar_progress_drawable = 0x7f0801de;

  public static final int seekbar_thumb = 0x7f0801df;

  public static final int selector_beauty_item_bg = 0x7f0801e0;

  public static final int selector_bg_white_to_gray = 0x7f0801e1;

  public static final int selector_button_bg = 0x7f0801e2;

  /**
   * selector_checker precedes selector_checker2 and selector_checker3 because a name that is a
   * prefix of another sorts first; they take 0x1e3 to 0x1e5.
   */
  public static final int selector_checker = 0x7f0801e3;

  public static final int selector_checker2 = 0x7f0801e4;

  public static final int selector_checker3 = 0x7f0801e5;

  public static final int selector_gray_bg_8dp = 0x7f0801e6;

  public static final int selector_item = 0x7f0801e7;

  public static final int selector_item_bot_divide_line = 0x7f0801e8;

  public static final int selector_live_edittext_bg = 0x7f0801e9;

  public static final int selector_login_btn = 0x7f0801ea;

  public static final int selector_motion_item_bg = 0x7f0801eb;

  public static final int selector_oval_border_btn_primary = 0x7f0801ec;

  public static final int selector_oval_btn_primary = 0x7f0801ed;

  public static final int selector_rect_border_black = 0x7f0801ee;

  public static final int selector_rect_border_btn_black = 0x7f0801ef;

  public static final int selector_rect_border_btn_gray = 0x7f0801f0;

  public static final int selector_rect_border_btn_primary = 0x7f0801f1;

  public static final int selector_rect_border_checker_primary = 0x7f0801f2;

  public static final int selector_rect_border_white = 0x7f0801f3;

  public static final int selector_rect_border_white_2dp = 0x7f0801f4;

  /**
   * selector_rect_border_zs (0x1f5) and selector_rect_border_zs1 (0x1f6) follow the same prefix
   * rule as the checker names.
   */
  public static final int selector_rect_border_zs = 0x7f0801f5;

  public static final int selector_rect_border_zs1 = 0x7f0801f6;

  public static final int selector_rect_btn_gray2 = 0x7f0801f7;

  public static final int selector_rect_btn_heijin = 0x7f0801f8;

  public static final int selector_rect_btn_primary = 0x7f0801f9;

  public static final int selector_rect_btn_primary_8dp = 0x7f0801fa;

  public static final int selector_rect_btn_white = 0x7f0801fb;

  public static final int selector_rect_btn_yellow = 0x7f0801fc;

  public static final int selector_rect_checker_primary = 0x7f0801fd;

  public static final int selector_rect_gray_2dp = 0x7f0801fe;

  public static final int selector_round_border_btn_gray = 0x7f0801ff;

  public static final int selector_round_border_btn_gray_tab = 0x7f080200;

  public static final int selector_round_border_btn_linear = 0x7f080201;

  public static final int selector_round_border_btn_red = 0x7f080202;

  public static final int selector_round_btn_gray = 0x7f080203;

  /**
   * selector_um_ names follow selector_round_ because 'u' > 'r', and oval_border sorts before
   * oval_btn since "bo" < "bt".
   */
  public static final int selector_um_oval_border_btn_red = 0x7f080204;

  public static final int selector_um_oval_btn_red = 0x7f080205;

  public static final int selector_web_authorize_titlebar_back = 0x7f080206;

  public static final int shadow_bottom = 0x7f080207;

  public static final int shadow_left = 0x7f080208;

  public static final int shadow_right = 0x7f080209;

  /**
   * The shap_ names come before every shape_ name because '_' (0x5F) is lower than 'e' (0x65), so
   * shap_live_round_bg takes 0x20a.
   */
  public static final int shap_live_round_bg = 0x7f08020a;

  public static final int shap_tab_indicator = 0x7f08020b;

  public static final int shap_toast_bg = 0x7f08020c;

  public static final int shape_agree_no = 0x7f08020d;

  public static final int shape_bg_bdb3f8_circle = 0x7f08020e;

  public static final int shape_bg_ded9fb_circle = 0x7f08020f;

  public static final int shape_bg_linear_red = 0x7f080210;

  public static final int shape_bg_round_gray_4dp = 0x7f080211;

  public static final int shape_bg_top_round_white_4dp = 0x7f080212;

  public static final int shape_bot_sheet_dialog_bg = 0x7f080213;

  public static final int shape_bottom_half_circle = 0x7f080214;

  public static final int shape_bottom_text_bg_4dp = 0x7f080215;

  public static final int shape_bottom_text_bg_selected_4dp = 0x7f080216;

  public static final int shape_circle_gray = 0x7f080217;

  public static final int shape_circle_whtie_106 = 0x7f080218;

  public static final int shape_commodity_activity_progress = 0x7f080219;

  public static final int shape_countdown_bg = 0x7f08021a;

  public static final int shape_cricle_primary_bg = 0x7f08021b;

  public static final int shape_default_update_version_dialog_bg = 0x7f08021c;

  public static final int shape_detail_content_bg = 0x7f08021d;

  public static final int shape_dialog_bg = 0x7f08021e;

  public static final int shape_dot_primary = 0x7f08021f;

  public static final int shape_edit_bg = 0x7f080220;

  public static final int shape_float_view_bg_blue = 0x7f080221;

  public static final int shape_float_view_bg_red = 0x7f080222;

  public static final int shape_float_view_bg_yellow = 0x7f080223;

  public static final int shape_gift_bg = 0x7f080224;

  public static final int shape_gift_rank_dialog_bg = 0x7f080225;

  public static final int shape_gray_bg = 0x7f080226;

  /**
   * shape_live_0 to shape_live_3 hold the consecutive IDs 0x227 to 0x22a, so the trailing digit
   * equals the offset from shape_live_0.
   */
  public static final int shape_live_0 = 0x7f080227;

  public static final int shape_live_1 = 0x7f080228;

  public static final int shape_live_2 = 0x7f080229;

  public static final int shape_live_3 = 0x7f08022a;

  public static final int shape_live_cover_empty_bg = 0x7f08022b;

  public static final int shape_live_cover_empty_text_bg = 0x7f08022c;

  public static final int shape_live_room_bg = 0x7f08022d;

  public static final int shape_live_top_text = 0x7f08022e;

  public static final int shape_loading_bg = 0x7f08022f;

  public static final int shape_login_step_bg = 0x7f080230;

  public static final int shape_media_unchecked = 0x7f080231;

  public static final int shape_mine_button_bg = 0x7f080232;

  public static final int shape_mine_gold_bg = 0x7f080233;

  public static final int shape_mine_header_bg = 0x7f080234;

  public static final int shape_mine_header_content_bg = 0x7f080235;

  public static final int shape_money_btn = 0x7f080236;

  public static final int shape_money_point = 0x7f080237;

  public static final int shape_msg_bg = 0x7f080238;

  public static final int shape_num_tag_bg = 0x7f080239;

  public static final int shape_oval_bg = 0x7f08023a;

  public static final int shape_oval_gray = 0x7f08023b;

  public static final int shape_oval_special_bg = 0x7f08023c;

  public static final int shape_pause_mask = 0x7f08023d;

  public static final int shape_pickerview_selected_item = 0x7f08023e;

  public static final int shape_point = 0x7f08023f;

  public static final int shape_profit_1 = 0x7f080240;

  public static final int shape_progress_dialog_bg = 0x7f080241;

  public static final int shape_rect_bg_black_12dp = 0x7f080242;

  public static final int shape_rect_bg_black_2dp = 0x7f080243;

  public static final int shape_rect_bg_gray_2dp = 0x7f080244;

  public static final int shape_rect_bg_gray_4dp = 0x7f080245;

  public static final int shape_rect_bg_gray_8dp = 0x7f080246;

  public static final int shape_rect_bg_red_1dp = 0x7f080247;

  public static final int shape_rect_bg_transparent_8dp = 0x7f080248;

  public static final int shape_rect_bg_white_2dp = 0x7f080249;

  public static final int shape_rect_bg_white_8dp = 0x7f08024a;

  public static final int shape_rect_border_gray_4dp = 0x7f08024b;

  public static final int shape_rect_border_primary_4dp = 0x7f08024c;

  /**
   * shape_red_corner follows the shape_rect_ names because "rec" sorts before "red" ('c' < 'd').
   */
  public static final int shape_red_corner = 0x7f08024d;

  public static final int shape_round = 0x7f08024e;

  public static final int shape_round_bottom = 0x7f08024f;

  public static final int shape_round_cell_bottom = 0x7f080250;

  public static final int shape_round_cell_top = 0x7f080251;

  public static final int shape_round_top = 0x7f080252;

  public static final int shape_search_bg = 0x7f080253;

  public static final int shape_share_button_bg = 0x7f080254;

  public static final int shape_share_button_bg_disable = 0x7f080255;

  public static final int shape_share_button_mask = 0x7f080256;

  public static final int shape_share_header_bg = 0x7f080257;

  public static final int shape_share_image_mask = 0x7f080258;

  public static final int shape_share_point = 0x7f080259;

  public static final int shape_share_progress = 0x7f08025a;

  public static final int shape_share_tag_bg = 0x7f08025b;

  public static final int shape_share_time_bg = 0x7f08025c;

  /**
   * shape_share_time_bg_gray sorts right after shape_share_time_bg because the shorter name is its
   * prefix; their IDs are 0x25c and 0x25d.
   */
  public static final int shape_share_time_bg_gray = 0x7f08025d;

  public static final int shape_start_bg = 0x7f08025e;

  public static final int shape_sucai_item_bg = 0x7f08025f;

  public static final int shape_sucai_item_s_bg = 0x7f080260;

  public static final int shape_tab_indicator = 0x7f080261;

  public static final int shape_text_bg_f8f8f8_2dp = 0x7f080262;

  public static final int shape_text_bg_fff6f6f6_4dp = 0x7f080263;

  public static final int shape_tip_big = 0x7f080264;

  public static final int shape_tip_small = 0x7f080265;

  public static final int shape_tips_bg = 0x7f080266;

  public static final int shape_title_tag = 0x7f080267;

  public static final int shape_top_half_circle = 0x7f080268;

  public static final int shape_topic_item_bg = 0x7f080269;

  public static final int shape_tune_img = 0x7f08026a;

  public static final int shape_union_anchor_bg = 0x7f08026b;

  public static final int shape_web_progress = 0x7f08026c;

  public static final int shape_white_text_bg = 0x7f08026d;

  public static final int share_btn_bg = 0x7f08026e;

  public static final int share_icon_bg = 0x7f08026f;

  public static final int share_paper_play_bg = 0x7f080270;

  public static final int skip_btn_bg = 0x7f080271;

  /**
   * The superplayer_ group spans 0x272 to 0x291, 32 consecutive values.
   * superplayer_layer_list_progress_bar comes before superplayer_laylist_vod_video_progress
   * because "laye" sorts before "layl".
   */
  public static final int superplayer_biz_video_progressbar = 0x7f080272;

  public static final int superplayer_bottom_shadow = 0x7f080273;

  public static final int superplayer_btn_back_play = 0x7f080274;

  public static final int superplayer_gray_thumb = 0x7f080275;

  public static final int superplayer_gray_track = 0x7f080276;

  public static final int superplayer_green_thumb = 0x7f080277;

  public static final int superplayer_green_track = 0x7f080278;

  public static final int superplayer_ic_danmuku_off = 0x7f080279;

  public static final int superplayer_ic_danmuku_on = 0x7f08027a;

  public static final int superplayer_ic_float_close = 0x7f08027b;

  public static final int superplayer_ic_light_max = 0x7f08027c;

  public static final int superplayer_ic_light_min = 0x7f08027d;

  public static final int superplayer_ic_play = 0x7f08027e;

  public static final int superplayer_ic_player_lock = 0x7f08027f;

  public static final int superplayer_ic_player_unlock = 0x7f080280;

  public static final int superplayer_ic_replay = 0x7f080281;

  public static final int superplayer_ic_vod_cover_top = 0x7f080282;

  public static final int superplayer_ic_vod_fullscreen = 0x7f080283;

  public static final int superplayer_ic_vod_more_normal = 0x7f080284;

  public static final int superplayer_ic_vod_pause_normal = 0x7f080285;

  public static final int superplayer_ic_vod_play_normal = 0x7f080286;

  public static final int superplayer_ic_vod_snapshot_normal = 0x7f080287;

  public static final int superplayer_ic_vod_thumb = 0x7f080288;

  public static final int superplayer_ic_volume_max = 0x7f080289;

  public static final int superplayer_ic_volume_min = 0x7f08028a;

  public static final int superplayer_layer_list_progress_bar = 0x7f08028b;

  public static final int superplayer_laylist_vod_video_progress = 0x7f08028c;

  public static final int superplayer_shape_round_bg = 0x7f08028d;

  public static final int superplayer_shape_vtt_text_bg = 0x7f08028e;

  public static final int superplayer_thumb = 0x7f08028f;

  public static final int superplayer_top_shadow = 0x7f080290;

  public static final int superplayer_track = 0x7f080291;

  public static final int test_custom_background = 0x7f080292;

  /**
   * timebar_progress, timebar_progress_s and timebar_progress_seletor take 0x293 to 0x295 in
   * prefix order, and timebar_seletor follows because "s" sorts after "p".
   */
  public static final int timebar_progress = 0x7f080293;

  public static final int timebar_progress_s = 0x7f080294;

  public static final int timebar_progress_seletor = 0x7f080295;

  public static final int timebar_seletor = 0x7f080296;

  public static final int timebar_seletor_b = 0x7f080297;

  public static final int timebar_thumb_normal = 0x7f080298;

  public static final int tooltip_frame_dark = 0x7f080299;

  public static final int tooltip_frame_light = 0x7f08029a;

  public static final int transparent = 0x7f08029b;

  /**
   * The ucrop_ names fill 0x29c to 0x2b1, 22 values, with each _unselected name right after its
   * shorter prefix name.
   */
  public static final int ucrop_crop = 0x7f08029c;

  public static final int ucrop_gif_bg = 0x7f08029d;

  public static final int ucrop_ic_angle = 0x7f08029e;

  public static final int ucrop_ic_crop = 0x7f08029f;

  public static final int ucrop_ic_crop_unselected = 0x7f0802a0;

  public static final int ucrop_ic_cross = 0x7f0802a1;

  public static final int ucrop_ic_delete_photo = 0x7f0802a2;

  public static final int ucrop_ic_done = 0x7f0802a3;

  public static final int ucrop_ic_next = 0x7f0802a4;

  public static final int ucrop_ic_reset = 0x7f0802a5;

  public static final int ucrop_ic_rotate = 0x7f0802a6;

  public static final int ucrop_ic_rotate_unselected = 0x7f0802a7;

  public static final int ucrop_ic_scale = 0x7f0802a8;

  public static final int ucrop_ic_scale_unselected = 0x7f0802a9;

  public static final int ucrop_oval_true = 0x7f0802aa;

  public static final int ucrop_rotate = 0x7f0802ab;

  public static final int ucrop_scale = 0x7f0802ac;

  public static final int ucrop_shadow_upside = 0x7f0802ad;

  public static final int ucrop_vector_ic_crop = 0x7f0802ae;

  public static final int ucrop_vector_loader = 0x7f0802af;

  public static final int ucrop_vector_loader_animated = 0x7f0802b0;

  public static final int ucrop_wrapper_controls_shape = 0x7f0802b1;

  /**
   * umeng_ sorts between ucrop_ and unlock because 'c' < 'm' < 'n' in the second letter; it takes
   * 0x2b2 and 0x2b3.
   */
  public static final int umeng_push_notification_default_large_icon = 0x7f0802b2;

  public static final int umeng_push_notification_default_small_icon = 0x7f0802b3;

  public static final int unlock = 0x7f0802b4;

  public static final int utils_toast_bg = 0x7f0802b5;

  public static final int vector_user_tag_dianzhan = 0x7f0802b6;

  public static final int video_back = 0x7f0802b7;

  public static final int video_backward_icon = 0x7f0802b8;

  public static final int video_brightness_6_white_36dp = 0x7f0802b9;

  public static final int video_click_error_selector = 0x7f0802ba;

  public static final int video_click_pause_selector = 0x7f0802bb;

  public static final int video_click_play_selector = 0x7f0802bc;

  public static final int video_dialog_progress = 0x7f0802bd;

  public static final int video_dialog_progress_bg = 0x7f0802be;

  public static final int video_enlarge = 0x7f0802bf;

  public static final int video_error_normal = 0x7f0802c0;

  public static final int video_error_pressed = 0x7f0802c1;

  public static final int video_forward_icon = 0x7f0802c2;

  /**
   * video_gz_00000 is followed directly by video_gz_00004 with no gap in IDs. From 00004 on,
   * suffix and ID rise together: 00020 = 0x2c4 + 16 = 0x2d4.
   */
  public static final int video_gz_00000 = 0x7f0802c3;

  public static final int video_gz_00004 = 0x7f0802c4;

  public static final int video_gz_00005 = 0x7f0802c5;

  public static final int video_gz_00006 = 0x7f0802c6;

  public static final int video_gz_00007 = 0x7f0802c7;

  public static final int video_gz_00008 = 0x7f0802c8;

  public static final int video_gz_00009 = 0x7f0802c9;

  public static final int video_gz_00010 = 0x7f0802ca;

  public static final int video_gz_00011 = 0x7f0802cb;

  public static final int video_gz_00012 = 0x7f0802cc;

  public static final int video_gz_00013 = 0x7f0802cd;

  public static final int video_gz_00014 = 0x7f0802ce;

  public static final int video_gz_00015 = 0x7f0802cf;

  public static final int video_gz_00016 = 0x7f0802d0;

  public static final int video_gz_00017 = 0x7f0802d1;

  public static final int video_gz_00018 = 0x7f0802d2;

  public static final int video_gz_00019 = 0x7f0802d3;

  public static final int video_gz_00020 = 0x7f0802d4;

  public static final int video_jump_btn_bg = 0x7f0802d5;

  /**
   * video_loading and video_loading_bg are adjacent (0x2d6, 0x2d7), again ordered because the
   * shorter name is a prefix of the longer one.
   */
  public static final int video_loading = 0x7f0802d6;

  public static final int video_loading_bg = 0x7f0802d7;

  public static final int video_pause_normal = 0x7f0802d8;

  public static final int video_pause_pressed = 0x7f0802d9;

  public static final int video_play_normal = 0x7f0802da;

  public static final int video_play_pressed = 0x7f0802db;

  public static final int video_progress = 0x7f0802dc;

  public static final int video_seek_progress = 0x7f0802dd;

  public static final int video_seek_thumb = 0x7f0802de;

  public static final int video_seek_thumb_normal = 0x7f0802df;

  public static final int video_seek_thumb_pressed = 0x7f0802e0;

  public static final int video_shrink = 0x7f0802e1;

  public static final int video_small_close = 0x7f0802e2;

  public static final int video_title_bg = 0x7f0802e3;

  public static final int video_volume_icon = 0x7f0802e4;

  public static final int video_volume_progress_bg = 0x7f0802e5;

  public static final int white = 0x7f0802e6;

  /**
   * xiazai_00000 to xiazai_00045 are 46 consecutive IDs from 0x2e7, with suffix equal to offset:
   * 0x2e7 + 45 = 0x314.
   */
  public static final int xiazai_00000 = 0x7f0802e7;

  public static final int xiazai_00001 = 0x7f0802e8;

  public static final int xiazai_00002 = 0x7f0802e9;

  public static final int xiazai_00003 = 0x7f0802ea;

  public static final int xiazai_00004 = 0x7f0802eb;

  public static final int xiazai_00005 = 0x7f0802ec;

  public static final int xiazai_00006 = 0x7f0802ed;

  public static final int xiazai_00007 = 0x7f0802ee;

  public static final int xiazai_00008 = 0x7f0802ef;

  public static final int xiazai_00009 = 0x7f0802f0;

  public static final int xiazai_00010 = 0x7f0802f1;

  public static final int xiazai_00011 = 0x7f0802f2;

  public static final int xiazai_00012 = 0x7f0802f3;

  public static final int xiazai_00013 = 0x7f0802f4;

  public static final int xiazai_00014 = 0x7f0802f5;

  public static final int xiazai_00015 = 0x7f0802f6;

  public static final int xiazai_00016 = 0x7f0802f7;

  public static final int xiazai_00017 = 0x7f0802f8;

  public static final int xiazai_00018 = 0x7f0802f9;

  public static final int xiazai_00019 = 0x7f0802fa;

  public static final int xiazai_00020 = 0x7f0802fb;

  public static final int xiazai_00021 = 0x7f0802fc;

  public static final int xiazai_00022 = 0x7f0802fd;

  public static final int xiazai_00023 = 0x7f0802fe;

  public static final int xiazai_00024 = 0x7f0802ff;

  public static final int xiazai_00025 = 0x7f080300;

  public static final int xiazai_00026 = 0x7f080301;

  public static final int xiazai_00027 = 0x7f080302;

  public static final int xiazai_00028 = 0x7f080303;

  public static final int xiazai_00029 = 0x7f080304;

  public static final int xiazai_00030 = 0x7f080305;

  public static final int xiazai_00031 = 0x7f080306;

  public static final int xiazai_00032 = 0x7f080307;

  public static final int xiazai_00033 = 0x7f080308;

  public static final int xiazai_00034 = 0x7f080309;

  public static final int xiazai_00035 = 0x7f08030a;

  public static final int xiazai_00036 = 0x7f08030b;

  public static final int xiazai_00037 = 0x7f08030c;

  public static final int xiazai_00038 = 0x7f08030d;

  public static final int xiazai_00039 = 0x7f08030e;

  public static final int xiazai_00040 = 0x7f08030f;

  public static final int xiazai_00041 = 0x7f080310;

  public static final int xiazai_00042 = 0x7f080311;

  public static final int xiazai_00043 = 0x7f080312;

  public static final int xiazai_00044 = 0x7f080313;

  /**
   * Highest value in the class: 0x7f080314, or 2,131,230,720 + 788 = 2,131,231,508 in decimal.
   */
  public static final int xiazai_00045 = 0x7f080314;

  /**
   * A private constructor means no instance of the class can be made from outside it; the class is
   * used only through its static constants.
   */
  private R$drawable() {}
}
