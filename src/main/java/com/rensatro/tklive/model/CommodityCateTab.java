/*
 * Adapts a CommodityTab.Category to the FlycoTabLayout CustomTabEntity interface, using the
 * category name as the tab title and no icons.
 */
package com.rensatro.tklive.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class CommodityCateTab implements CustomTabEntity {

    private CommodityTab.Category category;

    public CommodityCateTab(CommodityTab.Category category) {
        this.category = category;
    }

    /**
     * Returns the wrapped category.
     */
    public CommodityTab.Category getActivity() {
        return category;
    }

    @Override
    public String getTabTitle() {
        // A null category throws here.
        return category.name;
    }

    @Override
    public int getTabSelectedIcon() {
        // 0 means no icon resource for either state.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
