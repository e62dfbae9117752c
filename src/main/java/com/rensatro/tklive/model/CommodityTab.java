/*
 * Tab model for FlycoTabLayout: the title comes from name and no icons are used. It also carries
 * child sub-tabs, category choices and activity type entries, described by the nested SubTab,
 * Category and Activity types.
 */
package com.rensatro.tklive.model;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.List;

public class CommodityTab implements CustomTabEntity {
    @Override
    public String getTabTitle() {
        return name;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }

    public int id;
    public String name;
    public List<SubTab> children;
    /**
     * UI flags default to false.
     */
    public boolean select = false;
    public boolean highlight = false;
    public List<Category> category;
    public int type;
    public List<Activity> ac_types;

    /**
     * Empty constructor leaves the list fields null and the flags false.
     */
    public CommodityTab() {
    }

    /**
     * Builds a tab from a type and label alone; lists stay null.
     */
    public CommodityTab(int type, String label) {
        this.type = type;
        this.name = label;
    }

    /**
     * 秒杀团以下属性保活导航、滚动列表配置
     */
    public static class Activity{

        /**
         * 全部
         */
        public static final int All=-1;
        /**
         * Activity type codes; 7 is not defined here.
         */
        public static final int XSQG=1;
        public static final int XFSQ=2;
        public static final int PT=3;
        public static final int ZB=4;
        public static final int PQT=5;
        public static final int MST=6;
        public static final int YXLM=8;
        public static final int YOU=9;

        /**
         * One value and label pair for an activity entry.
         */
        public int value;
        public String label;
    }

    public static class SubTab {
        public int type;
        public String name;

        public SubTab(int type, String label) {
            this.type = type;
            this.name = label;
        }

        public SubTab() {
        }
    }

    /**
     * Has only the two-argument constructor, so a category is built with both id and name.
     */
    public static class Category {
        //选中的ID
        public String id;
        public String name;

        public Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
