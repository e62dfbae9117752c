package com.rensatro.tklive.model;

/**
 * Fans group of the live room.
 */
public class FansGroup extends BaseResult {
    public String gang_name;
    /**
     * Member count.
     */
    public int gang_total;
    public String gang_tips_url;
}
