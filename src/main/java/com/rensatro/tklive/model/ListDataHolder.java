package com.rensatro.tklive.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a list that can also be searched: the plain list and the search results keep
 * their own offset, has-more flag and requested flag. isSearch says which half the setters fill.
 */
public class ListDataHolder<T> {
    public List<T> list = new ArrayList<>();
    public List<T> searchList = new ArrayList<>();
    public int total;
    public int offset;
    public int searchOffset;
    public boolean hasMore;
    public boolean searchHasMore;
    public boolean isSearch;
    public boolean isRequested;
    public boolean isSearchRequested;
    /**
     * Whether the last request failed.
     */
    public boolean isRequestedErr;

    public void setRequested() {
        if (isSearch) {
            isSearchRequested = true;
        } else {
            isRequested = true;
        }
        isRequestedErr = false;
    }

    public void setRequestedErr() {
        setRequested();
        isRequestedErr = true;
    }

    public void setStatusData(int total, int offset, boolean hasMore) {
        this.total = total;
        if (isSearch) {
            searchOffset = offset;
            searchHasMore = hasMore;
        } else {
            this.offset = offset;
            this.hasMore = hasMore;
        }
    }

    /**
     * Starts a new search from its first page.
     */
    public void initSearch() {
        resetSearch();
        isSearch = true;
    }

    /**
     * Leaves search mode and drops the search results.
     */
    public void resetSearch() {
        isSearch = false;
        searchList = new ArrayList<>();
        searchOffset = 0;
        searchHasMore = false;
        isSearchRequested = false;
    }
}
