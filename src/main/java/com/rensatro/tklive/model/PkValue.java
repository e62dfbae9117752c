package com.rensatro.tklive.model;

import java.util.List;

/**
 * PK score of one room, with the avatars of its top gift senders.
 */
public class PkValue {
    public String live_id;
    public int popularity;
    public List<String> top_users;
}
