/*
 * Holds integer identifiers for 540 drawable image resources in the Android resource ID form
 * 0xPPTTEEEE: package byte 0x7f, type byte 0x0f, and a 16-bit entry index. The entry indices run
 * consecutively from 0x0000 to 0x021b, and the names follow plain code-point order, so each value
 * is the previous constant's value plus one. Callers pass these ints to Android resource APIs,
 * never build them from strings. Because every field is a compile-time constant, classes that read
 * one keep a copy of the number in their own compiled form.
 */
package com.rensatro.tklive;

/**
 * Final, with only static constants and a private constructor, so it serves purely as a namespace.
 * The fields are constant variables, so they can be used as case labels in a switch and as
 * annotation arguments. A changed value reaches other classes only when those classes are
 * recompiled too.
 */
public final class R$mipmap {
  /**
   * Entry index zero, the lowest value here; in decimal this is 2131689472, the form it takes when
   * printed by logging. Every constant is positive because the top byte 0x7f is below 0x80, and
   * none is zero, so 0 can serve as a "no image" marker next to these values.
   */
  public static final int ad_default_img=0x7f0f0000;

  /**
   * Follows ad_default_img even though "add" looks shorter, because the names are compared by
   * character: at the third character '_' (0x5F) sorts before 'd' (0x64), so ad_default_img takes
   * entry 0x0000 and add takes 0x0001.
   */
  public static final int add=0x7f0f0001;

  public static final int animation_msg_bg=0x7f0f0002;

  public static final int banner_reward=0x7f0f0003;

  public static final int bg=0x7f0f0004;

  /**
   * bg and bg_empty take adjacent entries 0x0004 and 0x0005, because a name sorts immediately
   * before any longer name that extends it.
   */
  public static final int bg_empty=0x7f0f0005;

  public static final int button_get_fl=0x7f0f0006;

  public static final int coin=0x7f0f0007;

  public static final int con_arrow_right1=0x7f0f0008;

  public static final int con_live_ing=0x7f0f0009;

  public static final int create_video=0x7f0f000a;

  public static final int dailog_bg_top=0x7f0f000b;

  /**
   * The unsuffixed name sorts first, then the numbered variants, giving 0x000c, 0x000d, 0x000e and
   * 0x000f for default_avatar through default_avatar3. With single-digit suffixes, sort order
   * matches numeric order, so the value for suffix n is this value plus n.
   */
  public static final int default_avatar=0x7f0f000c;

  public static final int default_avatar1=0x7f0f000d;

  public static final int default_avatar2=0x7f0f000e;

  public static final int default_avatar3=0x7f0f000f;

  /**
   * default_empty at 0x0010 lands after default_avatar3 because 'e' sorts after 'a', which ends
   * the avatar run exactly at 0x000f.
   */
  public static final int default_empty=0x7f0f0010;

  public static final int gantanhao=0x7f0f0011;

  public static final int gif_live_ing=0x7f0f0012;

  public static final int heart_icon=0x7f0f0013;

  public static final int heart_icon_red=0x7f0f0014;

  /**
   * The ic_ group starts at entry 0x0015 and ends with ic_um_close at 0x002f, before any icon_
   * name, because '_' (0x5F) sorts before 'o' (0x6F) at the third character.
   */
  public static final int ic_add=0x7f0f0015;

  public static final int ic_broken_image=0x7f0f0016;

  public static final int ic_check_black=0x7f0f0017;

  public static final int ic_check_primary=0x7f0f0018;

  public static final int ic_clear=0x7f0f0019;

  public static final int ic_close=0x7f0f001a;

  public static final int ic_close1=0x7f0f001b;

  public static final int ic_content=0x7f0f001c;

  /**
   * ic_launcher (0x001d), ic_launcher_foreground (0x001e) and ic_launcher_round (0x001f) are
   * consecutive because each longer name extends the shorter one and 'f' sorts before 'r'.
   */
  public static final int ic_launcher=0x7f0f001d;

  public static final int ic_launcher_foreground=0x7f0f001e;

  public static final int ic_launcher_round=0x7f0f001f;

  public static final int ic_like=0x7f0f0020;

  public static final int ic_live_pk_tile=0x7f0f0021;

  public static final int ic_notification_download=0x7f0f0022;

  public static final int ic_other=0x7f0f0023;

  /**
   * The ic_pk_ entries fill 0x0024 through 0x002a, alternating each image name with its _text
   * variant, for example ic_pk_lose at 0x0025 and ic_pk_lose_text at 0x0026.
   */
  public static final int ic_pk_countdown_bg=0x7f0f0024;

  public static final int ic_pk_lose=0x7f0f0025;

  public static final int ic_pk_lose_text=0x7f0f0026;

  public static final int ic_pk_tie=0x7f0f0027;

  public static final int ic_pk_tie_text=0x7f0f0028;

  public static final int ic_pk_win=0x7f0f0029;

  public static final int ic_pk_win_text=0x7f0f002a;

  public static final int ic_question=0x7f0f002b;

  public static final int ic_refresh=0x7f0f002c;

  public static final int ic_setting=0x7f0f002d;

  public static final int ic_switch=0x7f0f002e;

  public static final int ic_um_close=0x7f0f002f;

  /**
   * The icon_ group begins here at 0x0030, and the icon_action_ names continue after it through
   * 0x003b in character order.
   */
  public static final int icon_actin_dz_red=0x7f0f0030;

  public static final int icon_action_do=0x7f0f0031;

  public static final int icon_action_dz=0x7f0f0032;

  public static final int icon_action_fx=0x7f0f0033;

  public static final int icon_action_liulan=0x7f0f0034;

  public static final int icon_action_ll=0x7f0f0035;

  public static final int icon_action_time=0x7f0f0036;

  public static final int icon_action_undo=0x7f0f0037;

  public static final int icon_action_xiazai=0x7f0f0038;

  public static final int icon_action_xz=0x7f0f0039;

  public static final int icon_action_zan=0x7f0f003a;

  public static final int icon_action_zf=0x7f0f003b;

  public static final int icon_add=0x7f0f003c;

  public static final int icon_add1=0x7f0f003d;

  public static final int icon_add2=0x7f0f003e;

  public static final int icon_adjust=0x7f0f003f;

  public static final int icon_alert=0x7f0f0040;

  public static final int icon_alert_red=0x7f0f0041;

  public static final int icon_arrow_down=0x7f0f0042;

  public static final int icon_arrow_down1=0x7f0f0043;

  public static final int icon_arrow_live=0x7f0f0044;

  public static final int icon_arrow_m1=0x7f0f0045;

  public static final int icon_arrow_right=0x7f0f0046;

  public static final int icon_arrow_right1=0x7f0f0047;

  public static final int icon_arrow_right_big=0x7f0f0048;

  public static final int icon_arrow_right_white=0x7f0f0049;

  public static final int icon_arrow_right_white1=0x7f0f004a;

  public static final int icon_attention_tag=0x7f0f004b;

  public static final int icon_auth_failed=0x7f0f004c;

  public static final int icon_auth_success=0x7f0f004d;

  public static final int icon_back_black=0x7f0f004e;

  public static final int icon_bean=0x7f0f004f;

  /**
   * The numbered icon_beau names sort as text, not as numbers: icon_beau1 is 0x0050, then
   * icon_beau10 through icon_beau19 take 0x0051 to 0x005a, and icon_beau2 comes only at 0x005b. So
   * the value for suffix n cannot be found by adding n to a base.
   */
  public static final int icon_beau1=0x7f0f0050;

  public static final int icon_beau10=0x7f0f0051;

  public static final int icon_beau11=0x7f0f0052;

  public static final int icon_beau12=0x7f0f0053;

  public static final int icon_beau13=0x7f0f0054;

  public static final int icon_beau14=0x7f0f0055;

  public static final int icon_beau15=0x7f0f0056;

  public static final int icon_beau16=0x7f0f0057;

  public static final int icon_beau17=0x7f0f0058;

  public static final int icon_beau18=0x7f0f0059;

  public static final int icon_beau19=0x7f0f005a;

  public static final int icon_beau2=0x7f0f005b;

  /**
   * icon_beau20 at 0x005c sits between icon_beau2 (0x005b) and icon_beau3 (0x005d), which again
   * shows that the order is by text, with "20" following "2" as an extension of it.
   */
  public static final int icon_beau20=0x7f0f005c;

  public static final int icon_beau3=0x7f0f005d;

  public static final int icon_beau4=0x7f0f005e;

  public static final int icon_beau5=0x7f0f005f;

  public static final int icon_beau6=0x7f0f0060;

  public static final int icon_beau7=0x7f0f0061;

  public static final int icon_beau8=0x7f0f0062;

  /**
   * icon_beau9 at 0x0063 is the last numbered entry because '9' is the highest digit. The named
   * variants that follow start at 0x0064, since digits (0x30 to 0x39) sort before '_' (0x5F).
   */
  public static final int icon_beau9=0x7f0f0063;

  /**
   * The eight named icon_beau_ entries fill 0x0064 through 0x006b, from icon_beau_big_eye to
   * icon_beau_whitening, sorted by the word after the second underscore.
   */
  public static final int icon_beau_big_eye=0x7f0f0064;

  public static final int icon_beau_jaw=0x7f0f0065;

  public static final int icon_beau_little_nose=0x7f0f0066;

  public static final int icon_beau_ruddy=0x7f0f0067;

  public static final int icon_beau_short_face=0x7f0f0068;

  public static final int icon_beau_thin_face=0x7f0f0069;

  public static final int icon_beau_v_face=0x7f0f006a;

  public static final int icon_beau_whitening=0x7f0f006b;

  public static final int icon_broadcast=0x7f0f006c;

  public static final int icon_camera=0x7f0f006d;

  public static final int icon_cancel_account=0x7f0f006e;

  public static final int icon_capacha=0x7f0f006f;

  public static final int icon_captcha=0x7f0f0070;

  public static final int icon_check2=0x7f0f0071;

  public static final int icon_check3=0x7f0f0072;

  public static final int icon_check_whtie=0x7f0f0073;

  public static final int icon_checked=0x7f0f0074;

  public static final int icon_close=0x7f0f0075;

  public static final int icon_close2=0x7f0f0076;

  /**
   * icon_close24 (0x0077) sorts before icon_close4 (0x0078) because the first differing character
   * is '2' against '4', and the length of the number plays no part.
   */
  public static final int icon_close24=0x7f0f0077;

  public static final int icon_close4=0x7f0f0078;

  public static final int icon_close_clw=0x7f0f0079;

  public static final int icon_code=0x7f0f007a;

  public static final int icon_commodity_tag_kc_a=0x7f0f007b;

  public static final int icon_commodity_tag_kc_v=0x7f0f007c;

  public static final int icon_commodity_tag_kt=0x7f0f007d;

  public static final int icon_commodity_tag_zl=0x7f0f007e;

  public static final int icon_copy=0x7f0f007f;

  public static final int icon_coupon_dh=0x7f0f0080;

  public static final int icon_coupon_glj=0x7f0f0081;

  public static final int icon_coupon_lm=0x7f0f0082;

  public static final int icon_coupon_yx=0x7f0f0083;

  /**
   * Each crown colour is followed by its "1" variant at the next value, for example
   * icon_crown_gold at 0x0086 and icon_crown_gold1 at 0x0087.
   */
  public static final int icon_crown_bronze=0x7f0f0084;

  public static final int icon_crown_bronze1=0x7f0f0085;

  public static final int icon_crown_gold=0x7f0f0086;

  public static final int icon_crown_gold1=0x7f0f0087;

  public static final int icon_crown_silver=0x7f0f0088;

  public static final int icon_crown_silver1=0x7f0f0089;

  public static final int icon_decoration=0x7f0f008a;

  public static final int icon_del=0x7f0f008b;

  public static final int icon_del_img=0x7f0f008c;

  public static final int icon_detail_back=0x7f0f008d;

  public static final int icon_detail_del=0x7f0f008e;

  public static final int icon_detail_dianzan=0x7f0f008f;

  public static final int icon_detail_liulan=0x7f0f0090;

  public static final int icon_detail_red=0x7f0f0091;

  public static final int icon_detail_zf=0x7f0f0092;

  public static final int icon_diaog_close=0x7f0f0093;

  public static final int icon_doubt=0x7f0f0094;

  public static final int icon_download=0x7f0f0095;

  public static final int icon_download1=0x7f0f0096;

  public static final int icon_download2=0x7f0f0097;

  public static final int icon_download_tag=0x7f0f0098;

  public static final int icon_dy=0x7f0f0099;

  public static final int icon_edit=0x7f0f009a;

  public static final int icon_edit1=0x7f0f009b;

  public static final int icon_effect_beauty=0x7f0f009c;

  public static final int icon_empty=0x7f0f009d;

  public static final int icon_empty_draw=0x7f0f009e;

  public static final int icon_empty_fudai=0x7f0f009f;

  public static final int icon_empty_person=0x7f0f00a0;

  public static final int icon_empty_placeholder=0x7f0f00a1;

  public static final int icon_error=0x7f0f00a2;

  public static final int icon_fans_badge=0x7f0f00a3;

  public static final int icon_fans_badge1=0x7f0f00a4;

  public static final int icon_fans_badge_big=0x7f0f00a5;

  public static final int icon_fans_tag1=0x7f0f00a6;

  public static final int icon_fans_tag2=0x7f0f00a7;

  public static final int icon_fans_tag3=0x7f0f00a8;

  public static final int icon_favorite=0x7f0f00a9;

  /**
   * icon_filter (0x00aa) is followed by twenty icon_filter_ entries, from 0x00ab to 0x00bc, whose
   * order comes only from the text after "icon_filter_"; icon_filter_none falls at 0x00b4 in that
   * sequence, not first.
   */
  public static final int icon_filter=0x7f0f00aa;

  public static final int icon_filter_bailan=0x7f0f00ab;

  public static final int icon_filter_blue=0x7f0f00ac;

  public static final int icon_filter_chaotuo=0x7f0f00ad;

  public static final int icon_filter_chunzhen=0x7f0f00ae;

  public static final int icon_filter_cool=0x7f0f00af;

  public static final int icon_filter_fennen=0x7f0f00b0;

  public static final int icon_filter_huaijiu=0x7f0f00b1;

  public static final int icon_filter_japanese=0x7f0f00b2;

  public static final int icon_filter_langman=0x7f0f00b3;

  public static final int icon_filter_none=0x7f0f00b4;

  public static final int icon_filter_qingxin=0x7f0f00b5;

  public static final int icon_filter_standard=0x7f0f00b6;

  public static final int icon_filter_weimei=0x7f0f00b7;

  public static final int icon_filter_whitening=0x7f0f00b8;

  public static final int icon_filter_xiangfen=0x7f0f00b9;

  public static final int icon_filter_yinghong=0x7f0f00ba;

  public static final int icon_filter_yuanqi=0x7f0f00bb;

  public static final int icon_filter_yunshang=0x7f0f00bc;

  public static final int icon_flame=0x7f0f00bd;

  /**
   * The icon_floating_ entries run from 0x00be to 0x00c5 in pairs such as icon_floating_camera and
   * icon_floating_camera_off, the base name always one below its _off variant.
   */
  public static final int icon_floating_camera=0x7f0f00be;

  public static final int icon_floating_camera_off=0x7f0f00bf;

  public static final int icon_floating_close=0x7f0f00c0;

  public static final int icon_floating_logo=0x7f0f00c1;

  public static final int icon_floating_msg=0x7f0f00c2;

  public static final int icon_floating_msg_off=0x7f0f00c3;

  public static final int icon_floating_pause=0x7f0f00c4;

  public static final int icon_floating_play=0x7f0f00c5;

  public static final int icon_forward=0x7f0f00c6;

  public static final int icon_full_back=0x7f0f00c7;

  public static final int icon_full_pause=0x7f0f00c8;

  public static final int icon_full_play=0x7f0f00c9;

  public static final int icon_full_small=0x7f0f00ca;

  public static final int icon_full_thumb=0x7f0f00cb;

  public static final int icon_fullplay_start=0x7f0f00cc;

  public static final int icon_get_gold=0x7f0f00cd;

  public static final int icon_gift_rank=0x7f0f00ce;

  public static final int icon_got=0x7f0f00cf;

  public static final int icon_greenbg_goodluck=0x7f0f00d0;

  public static final int icon_gwc=0x7f0f00d1;

  public static final int icon_hangup=0x7f0f00d2;

  public static final int icon_head_default=0x7f0f00d3;

  public static final int icon_heart=0x7f0f00d4;

  public static final int icon_heiyou_barrage=0x7f0f00d5;

  public static final int icon_hide_pass=0x7f0f00d6;

  public static final int icon_huiyuan=0x7f0f00d7;

  public static final int icon_info=0x7f0f00d8;

  public static final int icon_input_close=0x7f0f00d9;

  public static final int icon_invitation_rank=0x7f0f00da;

  public static final int icon_kf=0x7f0f00db;

  public static final int icon_kf2=0x7f0f00dc;

  public static final int icon_ks=0x7f0f00dd;

  public static final int icon_lb=0x7f0f00de;

  /**
   * The four numbered icon_lev_ entries take 0x00df to 0x00e2, and the four two-letter ones follow
   * at 0x00e3 to 0x00e6, because every digit sorts below every lowercase letter.
   */
  public static final int icon_lev_1=0x7f0f00df;

  public static final int icon_lev_2=0x7f0f00e0;

  public static final int icon_lev_3=0x7f0f00e1;

  public static final int icon_lev_4=0x7f0f00e2;

  public static final int icon_lev_hb=0x7f0f00e3;

  public static final int icon_lev_jb=0x7f0f00e4;

  public static final int icon_lev_wb=0x7f0f00e5;

  public static final int icon_lev_yb=0x7f0f00e6;

  public static final int icon_like=0x7f0f00e7;

  public static final int icon_link_live=0x7f0f00e8;

  /**
   * icon_live_auth1 to icon_live_auth3 are consecutive at 0x00e9 to 0x00eb, so for these three
   * only, the value is 0x7f0f00e8 plus the suffix.
   */
  public static final int icon_live_auth1=0x7f0f00e9;

  public static final int icon_live_auth2=0x7f0f00ea;

  public static final int icon_live_auth3=0x7f0f00eb;

  public static final int icon_live_bean=0x7f0f00ec;

  public static final int icon_live_beauty=0x7f0f00ed;

  public static final int icon_live_beauty_new=0x7f0f00ee;

  public static final int icon_live_camera=0x7f0f00ef;

  public static final int icon_live_camera1=0x7f0f00f0;

  public static final int icon_live_camera1_s=0x7f0f00f1;

  public static final int icon_live_close=0x7f0f00f2;

  public static final int icon_live_close1=0x7f0f00f3;

  public static final int icon_live_comment1=0x7f0f00f4;

  public static final int icon_live_czz=0x7f0f00f5;

  public static final int icon_live_draw=0x7f0f00f6;

  public static final int icon_live_fudai=0x7f0f00f7;

  public static final int icon_live_fuli=0x7f0f00f8;

  public static final int icon_live_hongbao=0x7f0f00f9;

  public static final int icon_live_ing=0x7f0f00fa;

  public static final int icon_live_jf=0x7f0f00fb;

  public static final int icon_live_jf_close=0x7f0f00fc;

  /**
   * icon_live_learn (0x00fd) and icon_live_learn_s (0x00fe) form one of several base-and-_s pairs
   * in which the _s name is always the base value plus one.
   */
  public static final int icon_live_learn=0x7f0f00fd;

  public static final int icon_live_learn_s=0x7f0f00fe;

  public static final int icon_live_magic_face=0x7f0f00ff;

  public static final int icon_live_more=0x7f0f0100;

  public static final int icon_live_notify=0x7f0f0101;

  public static final int icon_live_offical=0x7f0f0102;

  public static final int icon_live_pause=0x7f0f0103;

  public static final int icon_live_pk=0x7f0f0104;

  public static final int icon_live_pk1=0x7f0f0105;

  public static final int icon_live_quanyi=0x7f0f0106;

  public static final int icon_live_red_paper=0x7f0f0107;

  public static final int icon_live_search=0x7f0f0108;

  public static final int icon_live_search1=0x7f0f0109;

  public static final int icon_live_shopping_car=0x7f0f010a;

  public static final int icon_live_yhq=0x7f0f010b;

  public static final int icon_live_yliu=0x7f0f010c;

  public static final int icon_living=0x7f0f010d;

  public static final int icon_living_s=0x7f0f010e;

  public static final int icon_living_top=0x7f0f010f;

  public static final int icon_login_wx=0x7f0f0110;

  public static final int icon_m_set=0x7f0f0111;

  public static final int icon_mail=0x7f0f0112;

  public static final int icon_manage_product=0x7f0f0113;

  public static final int icon_material_bk=0x7f0f0114;

  public static final int icon_material_xc=0x7f0f0115;

  public static final int icon_menu=0x7f0f0116;

  public static final int icon_mini=0x7f0f0117;

  public static final int icon_mirror=0x7f0f0118;

  public static final int icon_mirror_selected=0x7f0f0119;

  public static final int icon_money=0x7f0f011a;

  /**
   * The icon_motion_ names take 0x011b through 0x0125, eleven entries in character order, which is
   * not necessarily the order a screen would show them in.
   */
  public static final int icon_motion_bianlian=0x7f0f011b;

  public static final int icon_motion_boom=0x7f0f011c;

  public static final int icon_motion_caidai=0x7f0f011d;

  public static final int icon_motion_dacall=0x7f0f011e;

  public static final int icon_motion_fadai=0x7f0f011f;

  public static final int icon_motion_gongju=0x7f0f0120;

  public static final int icon_motion_huaxianzi=0x7f0f0121;

  public static final int icon_motion_nihongshu=0x7f0f0122;

  public static final int icon_motion_pcat=0x7f0f0123;

  public static final int icon_motion_qxz=0x7f0f0124;

  public static final int icon_motion_starear=0x7f0f0125;

  public static final int icon_ms=0x7f0f0126;

  public static final int icon_music=0x7f0f0127;

  public static final int icon_music_pause=0x7f0f0128;

  public static final int icon_music_play=0x7f0f0129;

  public static final int icon_music_play_s=0x7f0f012a;

  public static final int icon_music_s=0x7f0f012b;

  public static final int icon_mute=0x7f0f012c;

  /**
   * The icon_nav_ names pair each base with its _s name at the next value: community
   * 0x012d/0x012e, index 0x012f/0x0130, live 0x0131/0x0132, setting 0x0133/0x0134, store
   * 0x0135/0x0136, vm 0x0137/0x0138.
   */
  public static final int icon_nav_community=0x7f0f012d;

  public static final int icon_nav_community_s=0x7f0f012e;

  public static final int icon_nav_index=0x7f0f012f;

  public static final int icon_nav_index_s=0x7f0f0130;

  public static final int icon_nav_live=0x7f0f0131;

  public static final int icon_nav_live_s=0x7f0f0132;

  public static final int icon_nav_setting=0x7f0f0133;

  public static final int icon_nav_setting_s=0x7f0f0134;

  public static final int icon_nav_store=0x7f0f0135;

  public static final int icon_nav_store_s=0x7f0f0136;

  public static final int icon_nav_vm=0x7f0f0137;

  public static final int icon_nav_vm_s=0x7f0f0138;

  public static final int icon_next=0x7f0f0139;

  public static final int icon_none=0x7f0f013a;

  public static final int icon_none_big=0x7f0f013b;

  public static final int icon_notice=0x7f0f013c;

  public static final int icon_notice1=0x7f0f013d;

  public static final int icon_notice_share=0x7f0f013e;

  public static final int icon_paper_play=0x7f0f013f;

  public static final int icon_phone=0x7f0f0140;

  public static final int icon_photos=0x7f0f0141;

  public static final int icon_picture_checked=0x7f0f0142;

  public static final int icon_play=0x7f0f0143;

  public static final int icon_play1=0x7f0f0144;

  public static final int icon_play2=0x7f0f0145;

  public static final int icon_play3=0x7f0f0146;

  public static final int icon_play_arc=0x7f0f0147;

  public static final int icon_playback=0x7f0f0148;

  public static final int icon_playing=0x7f0f0149;

  public static final int icon_product_ms=0x7f0f014a;

  public static final int icon_publish_m=0x7f0f014b;

  public static final int icon_pullbg_xiaofu=0x7f0f014c;

  public static final int icon_question_mark=0x7f0f014d;

  /**
   * The rank entries alternate a base name and its "1" variant, for example icon_rank_first at
   * 0x014f and icon_rank_first1 at 0x0150, with icon_rank_dh placed first at 0x014e because 'd'
   * sorts before 'f'.
   */
  public static final int icon_rank_dh=0x7f0f014e;

  public static final int icon_rank_first=0x7f0f014f;

  public static final int icon_rank_first1=0x7f0f0150;

  public static final int icon_rank_second=0x7f0f0151;

  public static final int icon_rank_second1=0x7f0f0152;

  public static final int icon_rank_thrid=0x7f0f0153;

  public static final int icon_rank_thrid1=0x7f0f0154;

  public static final int icon_redbag=0x7f0f0155;

  public static final int icon_refresh=0x7f0f0156;

  public static final int icon_right=0x7f0f0157;

  public static final int icon_running=0x7f0f0158;

  public static final int icon_screen_capture=0x7f0f0159;

  public static final int icon_screen_capture_s=0x7f0f015a;

  public static final int icon_search4=0x7f0f015b;

  public static final int icon_search5=0x7f0f015c;

  public static final int icon_search_white=0x7f0f015d;

  public static final int icon_sel=0x7f0f015e;

  public static final int icon_setting=0x7f0f015f;

  public static final int icon_setting1=0x7f0f0160;

  public static final int icon_share=0x7f0f0161;

  public static final int icon_share1=0x7f0f0162;

  public static final int icon_share2=0x7f0f0163;

  public static final int icon_share3=0x7f0f0164;

  public static final int icon_share_custom=0x7f0f0165;

  public static final int icon_share_dy=0x7f0f0166;

  public static final int icon_share_dy_disable=0x7f0f0167;

  public static final int icon_share_money=0x7f0f0168;

  public static final int icon_share_pic=0x7f0f0169;

  public static final int icon_share_play=0x7f0f016a;

  public static final int icon_share_save=0x7f0f016b;

  public static final int icon_share_wx=0x7f0f016c;

  public static final int icon_share_wxp=0x7f0f016d;

  public static final int icon_shop_card=0x7f0f016e;

  public static final int icon_show_pass=0x7f0f016f;

  public static final int icon_sp=0x7f0f0170;

  public static final int icon_spsc=0x7f0f0171;

  public static final int icon_star=0x7f0f0172;

  public static final int icon_start_live=0x7f0f0173;

  public static final int icon_start_live_ing=0x7f0f0174;

  public static final int icon_start_live_zb=0x7f0f0175;

  public static final int icon_statistics=0x7f0f0176;

  public static final int icon_statistics_black=0x7f0f0177;

  public static final int icon_success=0x7f0f0178;

  public static final int icon_sy=0x7f0f0179;

  public static final int icon_sz=0x7f0f017a;

  /**
   * The icon_tab_ names pair each base with a suffixed name at the next value, _s for jd and _u
   * for the other three, filling 0x017b to 0x0182.
   */
  public static final int icon_tab_jd=0x7f0f017b;

  public static final int icon_tab_jd_s=0x7f0f017c;

  public static final int icon_tab_mine=0x7f0f017d;

  public static final int icon_tab_mine_u=0x7f0f017e;

  public static final int icon_tab_rw=0x7f0f017f;

  public static final int icon_tab_rw_u=0x7f0f0180;

  public static final int icon_tab_video=0x7f0f0181;

  public static final int icon_tab_video_u=0x7f0f0182;

  public static final int icon_tag_ms=0x7f0f0183;

  public static final int icon_tag_zq=0x7f0f0184;

  public static final int icon_text=0x7f0f0185;

  public static final int icon_title_back=0x7f0f0186;

  public static final int icon_to_landscape=0x7f0f0187;

  public static final int icon_to_portrait=0x7f0f0188;

  /**
   * icon_top1 to icon_top9 each have a single-digit suffix, so here text order matches numeric
   * order and icon_topN equals 0x7f0f0188 plus N; icon_top9 is 0x7f0f0191. This differs from the
   * icon_beau run, where two-digit suffixes break that rule.
   */
  public static final int icon_top1=0x7f0f0189;

  public static final int icon_top2=0x7f0f018a;

  public static final int icon_top3=0x7f0f018b;

  public static final int icon_top4=0x7f0f018c;

  public static final int icon_top5=0x7f0f018d;

  public static final int icon_top6=0x7f0f018e;

  public static final int icon_top7=0x7f0f018f;

  public static final int icon_top8=0x7f0f0190;

  public static final int icon_top9=0x7f0f0191;

  /**
   * icon_topic_bg at 0x0192 follows icon_top9 because "topi" extends "top" and the letter 'i'
   * sorts after the digits.
   */
  public static final int icon_topic_bg=0x7f0f0192;

  public static final int icon_topic_j=0x7f0f0193;

  public static final int icon_topic_j1=0x7f0f0194;

  public static final int icon_trans=0x7f0f0195;

  public static final int icon_trans_heart=0x7f0f0196;

  public static final int icon_uncheck=0x7f0f0197;

  public static final int icon_uncheck2=0x7f0f0198;

  public static final int icon_uncheck3=0x7f0f0199;

  public static final int icon_union_anchor=0x7f0f019a;

  public static final int icon_union_yl=0x7f0f019b;

  public static final int icon_unlike=0x7f0f019c;

  public static final int icon_unlike1=0x7f0f019d;

  public static final int icon_user=0x7f0f019e;

  public static final int icon_video_back=0x7f0f019f;

  public static final int icon_video_play=0x7f0f01a0;

  public static final int icon_video_readed=0x7f0f01a1;

  public static final int icon_video_unread=0x7f0f01a2;

  public static final int icon_vip_checked=0x7f0f01a3;

  public static final int icon_vip_tag=0x7f0f01a4;

  public static final int icon_vip_uncheck=0x7f0f01a5;

  public static final int icon_voice_off=0x7f0f01a6;

  public static final int icon_voice_on=0x7f0f01a7;

  public static final int icon_watch=0x7f0f01a8;

  public static final int icon_wh=0x7f0f01a9;

  public static final int icon_wx=0x7f0f01aa;

  public static final int icon_wx1=0x7f0f01ab;

  public static final int icon_wx2=0x7f0f01ac;

  public static final int icon_wx_circle=0x7f0f01ad;

  public static final int icon_wx_circle1=0x7f0f01ae;

  public static final int icon_xhs=0x7f0f01af;

  public static final int icon_xin=0x7f0f01b0;

  public static final int icon_ylrw=0x7f0f01b1;

  public static final int icon_yxlm=0x7f0f01b2;

  public static final int icon_zan_count_tag=0x7f0f01b3;

  public static final int icon_zb=0x7f0f01b4;

  public static final int img_add=0x7f0f01b5;

  /**
   * img_bg_lev_1 to img_bg_lev_4 are consecutive at 0x01b6 to 0x01b9, matching the numbering of
   * the icon_lev_ entries but in a separate block of values.
   */
  public static final int img_bg_lev_1=0x7f0f01b6;

  public static final int img_bg_lev_2=0x7f0f01b7;

  public static final int img_bg_lev_3=0x7f0f01b8;

  public static final int img_bg_lev_4=0x7f0f01b9;

  public static final int img_bubble_bg=0x7f0f01ba;

  public static final int img_commodity_empty=0x7f0f01bb;

  public static final int img_empty=0x7f0f01bc;

  public static final int img_empty_live_room=0x7f0f01bd;

  public static final int img_empty_material=0x7f0f01be;

  public static final int img_empty_not_anchor=0x7f0f01bf;

  public static final int img_empty_search=0x7f0f01c0;

  public static final int img_match_bg=0x7f0f01c1;

  public static final int img_pk_guide=0x7f0f01c2;

  public static final int img_rank_t=0x7f0f01c3;

  public static final int img_red_envelope_flag=0x7f0f01c4;

  public static final int img_red_envelope_timing=0x7f0f01c5;

  public static final int img_sty1=0x7f0f01c6;

  public static final int img_title_bg=0x7f0f01c7;

  public static final int img_user_bg=0x7f0f01c8;

  public static final int img_version_dialog_top_bg=0x7f0f01c9;

  public static final int img_vip_text=0x7f0f01ca;

  public static final int img_vm_example1=0x7f0f01cb;

  public static final int img_vm_example2=0x7f0f01cc;

  public static final int line=0x7f0f01cd;

  public static final int line_v=0x7f0f01ce;

  public static final int live_arrow_left=0x7f0f01cf;

  public static final int live_arrow_right=0x7f0f01d0;

  public static final int loading_logo=0x7f0f01d1;

  public static final int login_bg=0x7f0f01d2;

  public static final int login_loop_bg=0x7f0f01d3;

  public static final int logo_setp_one=0x7f0f01d4;

  public static final int lucky_close=0x7f0f01d5;

  public static final int mask_sellout=0x7f0f01d6;

  public static final int mine_header_icon=0x7f0f01d7;

  public static final int money_top=0x7f0f01d8;

  public static final int notice_logo=0x7f0f01d9;

  public static final int pause_publish=0x7f0f01da;

  public static final int profit_arrow=0x7f0f01db;

  /**
   * profit_icon_1 to profit_icon_7 take 0x01dc to 0x01e2 in order; with single-digit suffixes,
   * profit_icon_N is 0x7f0f01db plus N.
   */
  public static final int profit_icon_1=0x7f0f01dc;

  public static final int profit_icon_2=0x7f0f01dd;

  public static final int profit_icon_3=0x7f0f01de;

  public static final int profit_icon_4=0x7f0f01df;

  public static final int profit_icon_5=0x7f0f01e0;

  public static final int profit_icon_6=0x7f0f01e1;

  public static final int profit_icon_7=0x7f0f01e2;

  /**
   * The 38 pull_header_ frames run from 00000 to 00074 in steps of two, and their values are
   * consecutive from 0x01e3 to 0x0208. So a frame's value is 0x7f0f01e3 plus half its number; for
   * example pull_header_00020 gives 0x01e3 + 10 = 0x01ed, as its constant shows.
   */
  public static final int pull_header_00000=0x7f0f01e3;

  public static final int pull_header_00002=0x7f0f01e4;

  public static final int pull_header_00004=0x7f0f01e5;

  public static final int pull_header_00006=0x7f0f01e6;

  public static final int pull_header_00008=0x7f0f01e7;

  public static final int pull_header_00010=0x7f0f01e8;

  public static final int pull_header_00012=0x7f0f01e9;

  public static final int pull_header_00014=0x7f0f01ea;

  public static final int pull_header_00016=0x7f0f01eb;

  public static final int pull_header_00018=0x7f0f01ec;

  public static final int pull_header_00020=0x7f0f01ed;

  public static final int pull_header_00022=0x7f0f01ee;

  public static final int pull_header_00024=0x7f0f01ef;

  public static final int pull_header_00026=0x7f0f01f0;

  public static final int pull_header_00028=0x7f0f01f1;

  public static final int pull_header_00030=0x7f0f01f2;

  public static final int pull_header_00032=0x7f0f01f3;

  public static final int pull_header_00034=0x7f0f01f4;

  public static final int pull_header_00036=0x7f0f01f5;

  public static final int pull_header_00038=0x7f0f01f6;

  public static final int pull_header_00040=0x7f0f01f7;

  public static final int pull_header_00042=0x7f0f01f8;

  public static final int pull_header_00044=0x7f0f01f9;

  public static final int pull_header_00046=0x7f0f01fa;

  public static final int pull_header_00048=0x7f0f01fb;

  public static final int pull_header_00050=0x7f0f01fc;

  public static final int pull_header_00052=0x7f0f01fd;

  public static final int pull_header_00054=0x7f0f01fe;

  public static final int pull_header_00056=0x7f0f01ff;

  public static final int pull_header_00058=0x7f0f0200;

  public static final int pull_header_00060=0x7f0f0201;

  public static final int pull_header_00062=0x7f0f0202;

  public static final int pull_header_00064=0x7f0f0203;

  public static final int pull_header_00066=0x7f0f0204;

  public static final int pull_header_00068=0x7f0f0205;

  public static final int pull_header_00070=0x7f0f0206;

  public static final int pull_header_00072=0x7f0f0207;

  /**
   * The last frame, number 00074, is 0x01e3 + 37 = 0x0208. The zero-padded five-digit numbers keep
   * text order equal to numeric order across the whole run.
   */
  public static final int pull_header_00074=0x7f0f0208;

  public static final int right_arrow=0x7f0f0209;

  public static final int setting_icon_yys=0x7f0f020a;

  public static final int share_done=0x7f0f020b;

  public static final int share_end=0x7f0f020c;

  public static final int share_gold_bg=0x7f0f020d;

  public static final int share_icon=0x7f0f020e;

  public static final int share_logo=0x7f0f020f;

  public static final int share_m_bg=0x7f0f0210;

  public static final int share_m_logo=0x7f0f0211;

  public static final int slogon=0x7f0f0212;

  public static final int timebar_thumb_selected=0x7f0f0213;

  public static final int update_dialog_top_img=0x7f0f0214;

  public static final int video_comment=0x7f0f0215;

  public static final int vip_bg=0x7f0f0216;

  public static final int vip_default_avatar=0x7f0f0217;

  public static final int wx_icon=0x7f0f0218;

  public static final int yw=0x7f0f0219;

  public static final int zq_more=0x7f0f021a;

  /**
   * The final entry, index 0x021b (539), which gives 540 constants counting from zero. Every value
   * here lies between 0x7f0f0000 and 0x7f0f021b inclusive.
   */
  public static final int zqgy=0x7f0f021b;

  /**
   * Private, so no instance can be made from outside the class; all use goes through the static
   * fields.
   */
  private R$mipmap() {
  }
}
