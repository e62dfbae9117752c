package com.rensatro.tklive.model;

import java.util.List;

/**
 * Level tasks of the live room: the level, the rules page and the task rows.
 */
public class TaskInfo extends BaseResult {
    public String rules_url;
    public LevInfo lev;
    public List<Task> task;

    public static class Task {
        public String icon;
        public String name;
        /**
         * Reward text shown beside the task.
         */
        public String star;
        /**
         * Stars earned today; 0 when none.
         */
        public int got_star;
        public boolean finished;
        /**
         * Progress such as "3/5".
         */
        public String tips;
    }
}
