/*
 * Holds an open-screen response on top of BaseResp: an icon, a url, a time, a module and a show
 * flag, each read and replaced through plain accessors.
 */
package com.rensatro.tklive.model;

public class OpenScreenResp extends BaseResp {
    private String icon = "";
    private String url = "";
    private int time;
    private int module;
    /**
     * show starts true, so a new instance reports that it should show until setShow(false) is
     * called. icon and url start non-null, and time and module start at 0.
     */
    private boolean show = true;

    public final String getIcon() {
        return this.icon;
    }

    public final int getModule() {
        return this.module;
    }

    public final boolean getShow() {
        return this.show;
    }

    public final int getTime() {
        return this.time;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setModule(int module) {
        this.module = module;
    }

    public final void setShow(boolean show) {
        this.show = show;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
