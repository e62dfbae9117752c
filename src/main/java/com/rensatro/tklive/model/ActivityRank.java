package com.rensatro.tklive.model;

/**
 * One anchor on the contest ranking.
 */
public class ActivityRank {
    public Anchor anchor;
    public String assistance;
    private boolean is_live;

    public boolean is_live() {
        return is_live;
    }
}
