package com.rensatro.tklive.model;

/**
 * One row of a gift or fans-group ranking.
 */
public class GiftRank {
    public int rank;
    public String name;
    public String thumb_pic;
    /**
     * Value shown as text, as the server formats it.
     */
    public String total;
}
