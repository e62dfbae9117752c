package com.rensatro.tklive.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging state of a list that can also be searched: the plain list and the search results keep
 * their own offset, has-more flag and requested flag. isSearch says which half the setters fill.
 * Parcelable so a screen can keep it across recreation; the items must then be Parcelable or
 * Serializable.
 */
public class ListDataHolder<T> implements Parcelable {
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

    public ListDataHolder() {
    }

    @SuppressWarnings("unchecked")
    protected ListDataHolder(Parcel in) {
        ClassLoader loader = ListDataHolder.class.getClassLoader();
        in.readList(list, loader);
        in.readList(searchList, loader);
        total = in.readInt();
        offset = in.readInt();
        searchOffset = in.readInt();
        hasMore = in.readInt() != 0;
        searchHasMore = in.readInt() != 0;
        isSearch = in.readInt() != 0;
        isRequested = in.readInt() != 0;
        isSearchRequested = in.readInt() != 0;
        isRequestedErr = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
        dest.writeList(searchList);
        dest.writeInt(total);
        dest.writeInt(offset);
        dest.writeInt(searchOffset);
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeInt(searchHasMore ? 1 : 0);
        dest.writeInt(isSearch ? 1 : 0);
        dest.writeInt(isRequested ? 1 : 0);
        dest.writeInt(isSearchRequested ? 1 : 0);
        dest.writeInt(isRequestedErr ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<ListDataHolder> CREATOR = new Creator<ListDataHolder>() {
        @Override
        public ListDataHolder createFromParcel(Parcel in) {
            return new ListDataHolder(in);
        }

        @Override
        public ListDataHolder[] newArray(int size) {
            return new ListDataHolder[size];
        }
    };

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
