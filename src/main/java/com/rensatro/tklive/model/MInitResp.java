/*
 * Holds an init response on top of BaseResp: brand and topic lists of MTopic, plus three flags
 * read through the can_post, is_hw and is_official accessors. Nothing is validated or derived; the
 * lists stay null and the flags stay false until set.
 */
package com.rensatro.tklive.model;

import java.util.List;

public final class MInitResp extends BaseResp {
    private List<MTopic> brands;
    private boolean can_post;
    private boolean is_hw;
    private boolean is_official;
    private List<MTopic> topics;

    public final List<MTopic> getBrands() {
        return this.brands;
    }

    public final boolean getCan_post() {
        return this.can_post;
    }

    public final List<MTopic> getTopics() {
        return this.topics;
    }

    /**
     * The accessor keeps the is_ prefix of the field, so its setter is set_hw rather than
     * setIs_hw.
     */
    public final boolean is_hw() {
        return this.is_hw;
    }

    public final boolean is_official() {
        return this.is_official;
    }

    public final void setBrands(List<MTopic> list) {
        this.brands = list;
    }

    public final void setCan_post(boolean canPost) {
        this.can_post = canPost;
    }

    public final void setTopics(List<MTopic> list) {
        this.topics = list;
    }

    public final void set_hw(boolean isHw) {
        this.is_hw = isHw;
    }

    public final void set_official(boolean isOfficial) {
        this.is_official = isOfficial;
    }
}
