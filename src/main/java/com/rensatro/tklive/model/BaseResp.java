/*
 * Holds the shared status fields of a server response: an error text, a numeric error id, a
 * success flag and the server time, each with a getter and setter.
 */
package com.rensatro.tklive.model;

/**
 * Status envelope without a message field and without the ApiResult interface.
 */
public class BaseResp {
    /**
     * Starts as "" rather than null, so getError returns an empty string when nothing sets it.
     */
    private String error = "";
    private int errorid;
    private boolean ok;
    private int servertime;

    /**
     * Accessors are final, so subclasses such as LiveActivityList cannot change how status is
     * read.
     */
    public final String getError() {
        return error;
    }

    public final int getErrorid() {
        return errorid;
    }

    public final boolean getOk() {
        return ok;
    }

    public final int getServertime() {
        return servertime;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final void setErrorid(int errorid) {
        this.errorid = errorid;
    }

    public final void setOk(boolean ok) {
        this.ok = ok;
    }

    public final void setServertime(int servertime) {
        this.servertime = servertime;
    }
}
