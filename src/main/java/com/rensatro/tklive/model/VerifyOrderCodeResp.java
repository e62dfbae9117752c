/*
 * Response extending BaseResp that adds a single verification URL string, read and written through
 * accessors.
 */
package com.rensatro.tklive.model;

public final class VerifyOrderCodeResp extends BaseResp {
    private String verify_url;

    public final String getVerify_url() {
        return this.verify_url;
    }

    public final void setVerify_url(String verify_url) {
        this.verify_url = verify_url;
    }
}
