/*
 * Shared base for server responses that keeps the usual status fields plus a message and reports
 * them through ApiResult, so generic request code can check the outcome without knowing the
 * subclass.
 */
package com.rensatro.tklive.model;

import com.google.gson.annotations.SerializedName;

import app.download.ApiResult;

/**
 * Maps errorid to getCode, error to getMessage and ok to isSuccess for ApiResult callers.
 */
public class BaseResult implements ApiResult {

    private int errorid;
    /**
     * Both text fields default to "", so getError, getMsg and getMessage return an empty string
     * rather than null when nothing sets them.
     */
    private String error = "";
    /**
     * Filled from the JSON key "message"; getMessage does not return this field, it returns error.
     */
    @SerializedName(value = "message")
    private String msg = "";
    private boolean ok;
    private int servertime;

    public final int getErrorid() {
        return errorid;
    }

    public final void setErrorid(int errorid) {
        this.errorid = errorid;
    }

    public final String getError() {
        return error;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final boolean getOk() {
        return ok;
    }

    public final void setOk(boolean ok) {
        this.ok = ok;
    }

    public final int getServertime() {
        return servertime;
    }

    public final void setServertime(int servertime) {
        this.servertime = servertime;
    }

    @Override
    public int getCode() {
        return this.errorid;
    }

    @Override
    public String getMessage() {
        return this.error;
    }

    /**
     * Success depends on ok alone; errorid is not consulted, so ok = false with errorid 0 still
     * reports failure.
     */
    @Override
    public boolean isSuccess() {
        return ok;
    }
}
