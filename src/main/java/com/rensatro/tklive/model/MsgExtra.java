/*
 * Extra data attached to a message, holding a single public join_num count that defaults to 0.
 */
package com.rensatro.tklive.model;

public class MsgExtra {
    public int join_num;
}
