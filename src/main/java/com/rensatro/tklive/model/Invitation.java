package com.rensatro.tklive.model;

/**
 * One row of the invitation ranking; total is the number of people invited.
 */
public class Invitation {
    public int rank;
    public String name;
    public String thumb_pic;
    public int total;
}
