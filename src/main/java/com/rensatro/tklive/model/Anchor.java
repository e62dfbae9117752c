/*
 * Serializable model for a live stream or anchor entry, read from JSON by Gson, with id also
 * accepting the key video_id.
 */
package com.rensatro.tklive.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Anchor implements Serializable {
    private static final long serialVersionUID = -6205054516097206689L;

    /**
     * Gson fills id from either "id" or "video_id".
     */
    @SerializedName(value = "id", alternate = {"video_id"})
    public String id;
    public String icon;
    public String name;
    public String profit;
    public String wid;

    public String play_url;
    public String thumb_pic;
    public String title;
    public String live_id;
    public String logId;
    public String acc_task_id;

    /**直播间人数*/
    public int  acc_people_num;

    /**更新热度*/
    public String popularity;

    /** 是否处于直播*/
    public int live_status;
    public boolean is_show;

    /**
     * Both keep -1 when the JSON omits them, since the implicit no-argument constructor runs these
     * initializers.
     */
    public float top = -1;
    public float left = -1;

    public String xuid;
}
