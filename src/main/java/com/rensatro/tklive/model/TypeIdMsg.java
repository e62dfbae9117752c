/*
 * Plain holder of an id, type, timings and a value, all as public fields.
 */
package com.rensatro.tklive.model;

public class TypeIdMsg {
    public String id;
    public int type;
    public int sec;
    public long end;
    public String value;
}
