/*
 * Response extending BaseResp that carries one WelfareDrawInfo, which is null until set.
 */
package com.rensatro.tklive.model;

public final class WelfareDrawResp extends BaseResp {
    private WelfareDrawInfo info;

    public final WelfareDrawInfo getInfo() {
        return this.info;
    }

    public final void setInfo(WelfareDrawInfo welfareDrawInfo) {
        this.info = welfareDrawInfo;
    }
}
