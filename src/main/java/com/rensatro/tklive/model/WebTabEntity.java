/*
 * Describes one tab for a CustomTabEntity tab layout: an id, a name and two icon values. The three
 * interface methods give the layout the name as the tab title and the selected and unselected
 * icons. The plain getters and setters expose the same fields, so a value changed through a setter
 * is also what the layout reads next.
 */
package com.rensatro.tklive.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public final class WebTabEntity implements CustomTabEntity {
    /**
     * Not part of the tab interface; only getId and setId touch it.
     */
    private String id;
    private String name;
    private int selectedIcon;
    private int unSelectedIcon;

    public WebTabEntity(String id, String name, int selectedIcon, int unSelectedIcon) {
        this.id = id;
        this.name = name;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getSelectedIcon() {
        return this.selectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return this.selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return this.name;
    }

    @Override
    public int getTabUnselectedIcon() {
        return this.unSelectedIcon;
    }

    public final int getUnSelectedIcon() {
        return this.unSelectedIcon;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public final void setUnSelectedIcon(int unSelectedIcon) {
        this.unSelectedIcon = unSelectedIcon;
    }
}
