package com.rensatro.tklive.model;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;

/**
 * Picture ad placed on the live room. Sizes and positions are percentages of the screen width
 * (top: of the height); scale is the shown width over the original width. toString() is the JSON
 * the server stores.
 */
public class PictureAd implements Serializable {
    public int id;
    public String picUrl;
    public float originWidth;
    public float originHeight;
    public float scale;
    public float width;
    public float height;
    public float left;
    public float top;
    /**
     * 1 shown, otherwise hidden.
     */
    public int is_show;
    public String link;
    /**
     * 0 custom link, 1 goods link (goods_name set).
     */
    public int link_type;
    public String goods_name;
    /**
     * True until the new ad has been placed on screen once.
     */
    public boolean isNewBuild;

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
