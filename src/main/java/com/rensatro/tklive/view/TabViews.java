/*
 * Static helpers that give TabLayout tabs custom views and restyle them. addTitleTab and
 * createShareTab inflate a layout, fill its tvTitle view and set it as the tab's custom view; the
 * style helpers later find that same tvTitle again. There are two styling pairs.
 * applySelectedStyle and applyUnselectedStyle work on the custom view and change text colour and
 * background. selectTab and unselectTab search the tab's own view, change colour and weight, and
 * show or hide an indicator view, so they need a layout containing both ids.
 */
package com.rensatro.tklive.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rensatro.tklive.model.MTabItem;
import com.google.android.material.tabs.TabLayout;
import com.telmetia.jcx.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 为TabLayout添加扩展
 */
public final class TabViews {

    /**
     * 添加标题Tab
     * @param context 上下文
     * @param title Tab标题
     */
    public static final TabLayout.Tab addTitleTab(TabLayout.Tab tab, Context context, String title) {
        // Inflated with no parent; setCustomView then places it inside the tab's view.
        final View view = LayoutInflater.from(context).inflate(R.layout.sucai_tab_item, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        // Returns the same tab so calls can be chained.
        return tab.setCustomView(view);
    }

    /**
     * 设置Tab为选中状态
     */
    public static final void applySelectedStyle(TabLayout.Tab tab) {
        // A tab with no custom view, or whose layout has no tvTitle, is left unchanged here.
        final View it = tab.getCustomView();
        if (it != null) {
            final TextView tabItem = it.findViewById(R.id.tvTitle);
            if (tabItem != null) {
                tabItem.setTextColor(Color.parseColor("#FF007E3E"));
            }
        }
        // The background drawable differs from the one applyUnselectedStyle sets, so the two
        // together mark which tab is current.
        final View tabCustomView = tab.getCustomView();
        if (tabCustomView != null) {
            final TextView titleView = tabCustomView.findViewById(R.id.tvTitle);
            if (titleView != null) {
                titleView.setBackgroundResource(R.drawable.shape_sucai_item_s_bg);
            }
        }
    }

    /**
     * 设置Tab为未选中状态
     */
    public static final void applyUnselectedStyle(TabLayout.Tab tab) {
        final View it = tab.getCustomView();
        if (it != null) {
            final TextView tabItem = it.findViewById(R.id.tvTitle);
            if (tabItem != null) {
                tabItem.setTextColor(Color.parseColor("#FF666666"));
            }
        }
        final View tabCustomView = tab.getCustomView();
        if (tabCustomView != null) {
            final TextView titleView = tabCustomView.findViewById(R.id.tvTitle);
            if (titleView != null) {
                titleView.setBackgroundResource(R.drawable.shape_sucai_item_bg);
            }
        }
    }

        /**
     * 选中Tab
     */
    public static final void selectTab(TabLayout.Tab tab) {
        // Uses tab.view, the tab's own container, so tvTitle and indicator are found inside
        // whatever custom view was set; a tab lacking either id fails with a NullPointerException.
        final View v = tab.view;
        ((TextView) v.findViewById(R.id.tvTitle)).
                 setTextColor(Color.parseColor("#FF333333"));
         ((TextView) v.findViewById(R.id.tvTitle)).
                 setTypeface(null, Typeface.BOLD);
         // unselectTab hides this with INVISIBLE rather than GONE, so the indicator keeps its
         // space and the title does not shift between states.
         v.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
    }

    /**
     * 取消选中Tab
     */
    public static final void unselectTab(TabLayout.Tab tab) {
        final View v = tab.view;
        ((TextView) v.findViewById(R.id.tvTitle)).
                 setTypeface(null, Typeface.NORMAL);
        ((TextView) v.findViewById(R.id.tvTitle)).
                 setTextColor(Color.parseColor("#FF999999"));
        v.findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
    }

    /**
     * 创建带指示器和可选标签的分享Tab
     */
    public static final TabLayout.Tab createShareTab(TabLayout.Tab tab,Context context, MTabItem item, boolean showTag) {
        // The plain layout is inflated first and replaced when showTag is true, so the tag layout
        // must also contain tvTitle and indicator, plus a tag view.
        View tabView = LayoutInflater.from(context).inflate(R.layout.share_tab_item, null);
        if(showTag) tabView = LayoutInflater.from(context).inflate(R.layout.share_tab_item_tag, null);
        
        ((TextView) tabView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        if(showTag){
            // areEqual is null-safe, so only an exact empty string hides the tag; a null icon is
            // not equal to it and takes the visible branch.
            if (Intrinsics.areEqual(item.getIcon(),"")) {
                ((TextView) tabView.findViewById(R.id.tag)).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) tabView.findViewById(R.id.tag)).setVisibility(View.VISIBLE);
                ((TextView) tabView.findViewById(R.id.tag)).setText(item.getIcon());
            }
        }
        
        // Every new share tab starts with its indicator hidden until selectTab shows it.
        tabView.findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
        return tab.setCustomView(tabView);
    }

}
