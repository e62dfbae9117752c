/*
 * Paged welfare response extending BaseResp: a top section, a list of items and paging state
 * (offset, total, a has-more flag and an over flag). The constructor takes the top section and
 * starts with an empty mutable list, so getList returns a non-null list unless setList is given
 * null.
 */
package com.rensatro.tklive.model;

import java.util.ArrayList;
import java.util.List;

public final class WelfareList extends BaseResp {
    private boolean hasMore;
    private List<WelfareItem> list;
    private int offset;
    private WelfareTop top;
    private int total;
    /**
     * Read through is_over and written through set_over; like hasMore it defaults to false.
     */
    private boolean is_over;

    public WelfareList(WelfareTop welfareTop) {
        this.top = welfareTop;
        this.list = new ArrayList<>();
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<WelfareItem> getList() {
        return this.list;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final WelfareTop getTop() {
        return this.top;
    }

    public final int getTotal() {
        return this.total;
    }

    public final boolean is_over() {
        return this.is_over;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setList(List<WelfareItem> list) {
        this.list = list;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setTop(WelfareTop welfareTop) {
        this.top = welfareTop;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void set_over(boolean isOver) {
        this.is_over = isOver;
    }
}
