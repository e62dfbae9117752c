/*
 * Response that adds a share_id string, which starts empty, to what BaseResp carries.
 */
package com.rensatro.tklive.model;

public class ShareIdResp extends BaseResp {

    private String share_id;

    public ShareIdResp() {
        share_id = "";
    }

    public final String getShare_id() {
        return share_id;
    }

    public final void setShare_id(String share_id) {
        this.share_id = share_id;
    }
}
