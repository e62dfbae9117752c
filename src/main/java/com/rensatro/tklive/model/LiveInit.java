/*
 * Live room startup response on top of BaseResult: activity and carousel data, anchor and product
 * lists, share info, audience counts, speaking permissions, text definitions, notice and welcome
 * text, menu and ad definitions, and layout settings. Nested types hold the picture ad block and a
 * user list with its total.
 */
package com.rensatro.tklive.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LiveInit extends BaseResult {
    public ActivityInit activity;
    /**
     * Filled by Gson from the JSON key "carousel".
     */
    @SerializedName(value = "carousel")
    public Streamer streamer;
    public List<Anchor> live;
    public List<Commodity> products;

    /**帮助好友*/
    public ShareInfo shareInfo;

    /**
     * Plain public fields stay 0, false or null when the JSON omits them.
     */
    public int barrage_size;

    public String paid_user_url;

    /**
     * 后台人数*/
    public String popularity;
    /***
     * 在线进场人数
     */
    public int spectator_online;
    /**
     * 进场人数
     * */
    public int spectator;

    public String topic; // 直播间主题
    public String commonTopic; // 聊天室主题

    public DisplayUsers vip;
    public DisplayUsers online_user;

    /**
     * Filled by Gson from the JSON key "icon_list".
     */
    @SerializedName(value = "icon_list")
    public List<String> avatar_list;

    public String head_url;// 头像
    public String title;// 直播间标题

    public boolean acc_show;
    public int acc_never_receive;

    /**
     * 是否允许访客发言 0不允许 1-允许
     */
    public int visitor_speak;
    /**
     * 助理是否能送礼,非vip时需要判断是否禁言0：否；1是
     */
    public int visitor_manager_speak;

    /**
     * 文案定义
     */
    public LevInfo lev;

    public RcInfo rc_info;
    public int never_receive;

    public boolean isSysMain;

    public String fans_num;
    public String like_num;
    public boolean is_official;

    public String clientId;

    public String content;
    public boolean show_notice;

    public String welcome;

    /**官方定义的list*/
    public OfficialBarrage barrage;

    /** 当前直播的进展状态，大gif Url */
    public String atmosphere_icon;

    /**当前直播的福利链接*/
    public String welfare_url;

    public String union_url;

    /**进场插屏广告*/
    public PictureAdDefine define;

    /** 顶部菜单 */
    public List<LiveTopMenu> live_top_menu;

    public boolean live_gifts; // 显示1v1收礼

    public boolean pk_show; // 是否查看1v1审核记录

    public boolean show_playback; // 是否查看观看记录回看

    /**
     * 竖屏幕要用
     */
    public List<Integer> resolution;

    /**商品位置设置*/
    public Position products_position;

    /**联盟该直播间的资源位*/
    public Anchor union_live;

    /**
     * Ad block: show is an int flag and list holds the picture ads.
     */
    public static class PictureAdDefine {
        public int show;
        /**具体数据*/
        public List<PictureAd> list;

    }

    /**
     * list starts empty rather than null; total is stored separately and is not derived from the
     * list size.
     */
    public static class DisplayUsers {
        public List<UserInfo> list = new ArrayList<>();
        public int total;
    }

}
