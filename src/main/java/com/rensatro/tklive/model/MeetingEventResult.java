package com.rensatro.tklive.model;

import java.util.List;

/**
 * Answer of the multi-anchor link requests.
 */
public class MeetingEventResult extends BaseResult {
    public boolean result;
    /**
     * Whether this room is one of the linked anchors.
     */
    public boolean has_self;
    public List<Anchor> list;
}
