/*
 * Serializable product model with price and income values as strings, stock and sales counts,
 * promotion flags, a numeric product_type checked against the Type_ constants, and a set of
 * optional promotion blocks. Each promotion block pairs a show flag with an Info record holding
 * amounts, units and flash-sale timing.
 */
package com.rensatro.tklive.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Commodity implements Serializable {
    private static final long serialVersionUID = 2841676345249960924L;

    public String id;
    public String pic;
    public String name;
    public String profit;
    /**
     * Prices and amounts are kept as strings exactly as received; earn and the allowance fields
     * further down are floats.
     */
    public String price;
    public String subhead;
    public String tag_info;
    public String url;
    public String help_gain;
    public String market_price;
    public String coupon_price;
    public String actual_amount;

    public boolean is_ms;
    public String ms;

    public String discount_amount;

    /**
     * Counts default to 0 when absent from the data.
     */
    public int order_num;
    public int sale_nums;
    public boolean is_show;

    /**商品的类型(自营 ziying、商家 shangjia、联盟 )*/
    public int product_type;
    /**商品的子类型*/
    public int children_type;


    public int store_nums;
    public String income;

    /**
     * Flags default to false when absent.
     */
    public boolean is_drainage;
    public boolean is_join_spell;/**是否参与拼团*/
    public boolean is_join_seckil;/**是否参与秒杀*/

    public int earn_rate;
    public int self_type;

    public int pay_type;

    public boolean is_top;


    public float earn;
    public float max_allowance;
    public float min_allowance;

    /**
     * Selection state for display; nothing in this class sets it.
     */
    public boolean isSelected; /** 是否显示特定的选中样式　*/

    /**
     * Codes for product type values; 5 is not defined here.
     */
    public static final int Type_ZiYing = 1;            //自营
    public static final int Type_ShengTai = 2;          //营养生态
    public static final int Type_DuiHuan = 3;           //兑换中心
    public static final int Type_ChannelAgent = 4;      //渠道中介
    public static final int Type_Course = 6;            //课程
    public static final int Type_Class = 7;             //班级
    public static final int Type_Column = 8;            //作品
    public static final int Type_NearbyShop = 9;        //我的附近商品

    /**
     * 福利类型
     */
    public static class Welfare implements Serializable {
        private static final long serialVersionUID = 4381854368601865752L;

        public boolean show; // 是否显示
        public Info info;

        public static class Info implements Serializable {
            private static final long serialVersionUID = 2244496972202413844L;

            public String exchange_amount;//兑换奖励金额
            public String discount_amount;//优惠金额
            public String subsidy_amount;//补贴金额
            public String flash_sale_price;//秒杀价格
            /**
             * start_time and end_time are long timestamps; their unit is not fixed by this class.
             */
            public long start_time;//秒杀开始时间时间戳
            public long end_time;//秒杀结束时
            public String total;//应付总价
            public String purchased_rate;//秒杀进度
            public String name;//秒杀中文名称
            public String sub_name;//秒杀英文名称
            public String exchange_unit;//兑换奖励单位
            public String subsidy_unit;//补贴单位
        }
    }

    /**
     * Each field is one promotion kind and stays null when the data leaves that kind out, so
     * callers must null-check before reading show or info.
     */
    public static class WelfareTypes implements Serializable {
        private static final long serialVersionUID = 7211436558537305852L;
        /**
         * 普通售卖
         */
        public Welfare sale;
        /**
         * 满多少打几折活动,几钱折扣
         */
        public Welfare md;
        /**
         * 拼多多，多人购买更便宜
         */
        public Welfare spell;
        /**
         * 消费补贴
         */
        public Welfare voucher;
        /**
         * 请好友帮忙减小钱
         */
        public Welfare help;
        /**
         * 助力商家，购买返红包
         */
        public Welfare collage;

        /**
         * 秒杀团
         */
        public Welfare seckill_group;

        /**联盟优惠折扣*/
        public Welfare lm_discount;

        /**联盟优惠券*/
        public Welfare lm_coupon;
    }

    /**
     * Filled by Gson from the JSON key "welfare".
     */
    @SerializedName(value = "welfare")
    public WelfareTypes welfares;
}
