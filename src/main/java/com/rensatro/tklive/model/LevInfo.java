package com.rensatro.tklive.model;

/**
 * Anchor level: the level reached and the next one. next is null at the top level.
 */
public class LevInfo {
    public Lev current;
    public Lev next;

    public static class Lev {
        public int lev;
        public String name;
        public String full_name;
        /**
         * Stars needed for this level.
         */
        public int star;
        /**
         * Stars held when the level was reached.
         */
        public int init_star;
    }
}
