/*
 * Supplies the fixed values a tab layout reads through CustomTabEntity; both fields are set once
 * in the constructor, and the title-only constructor passes icon 0.
 */
package com.rensatro.tklive.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Tab with a title and one icon for both states (0 = none).
 */
public class SimpleTabEntity implements CustomTabEntity {
    private final String title;
    private final int icon;

    public SimpleTabEntity(String title) {
        this(title, 0);
    }

    public SimpleTabEntity(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return icon;
    }

    @Override
    public int getTabUnselectedIcon() {
        // Returns the same id as the selected state, so selecting the tab never swaps its icon.
        return icon;
    }
}
