package com.rensatro.tklive.model;

/**
 * The running PK. Times are in seconds.
 */
public class PkInfo {
    public String video_id;
    public String pk_name;
    public String pk_thumb_pic;
    public String pk_play_url;
    public long pk_end_at;
    public int ready_punish_duration;
    public int punish_duration;
}
