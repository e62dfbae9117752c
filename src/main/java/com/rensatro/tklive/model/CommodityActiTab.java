package com.rensatro.tklive.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab that wraps a CommodityTab.Activity. The title comes from the activity's label and both
 * icons are 0.
 */
public class CommodityActiTab implements CustomTabEntity {

    private CommodityTab.Activity activity;

    public CommodityActiTab(CommodityTab.Activity activity) {
        this.activity = activity;
    }

    public CommodityTab.Activity getActivity() {
        return activity;
    }

    @Override
    public String getTabTitle() {
        return activity.label;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
