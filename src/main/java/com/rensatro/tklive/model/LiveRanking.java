/*
 * Splits a ranked room list into a leading room and two banners of four: index 0 is the leading
 * room, indices 1 to 4 form the first banner and 5 to 8 the second.
 */
package com.rensatro.tklive.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LiveRanking{

    private List<LiveRoomItem> list;

    public LiveRanking(List<LiveRoomItem> list) {
        this.list = list;
    }

    public final List<LiveRankingBanner> getBannerList() {
        // Always builds exactly two banners; getOrNull yields null for any missing index, so a
        // list of 6 rooms gives a second banner holding index 5 and three nulls. Rooms past index
        // 8 are not used.
        List<LiveRankingBanner> bannerList = new ArrayList<>();
        bannerList.add(new LiveRankingBanner(
                CollectionsKt.getOrNull(list, 1),
                CollectionsKt.getOrNull(list, 2),
                CollectionsKt.getOrNull(list, 3),
                CollectionsKt.getOrNull(list, 4))
        );
        bannerList.add(
                new LiveRankingBanner(
                        CollectionsKt.getOrNull(list, 5),
                        CollectionsKt.getOrNull(list, 6),
                        CollectionsKt.getOrNull(list, 7),
                        CollectionsKt.getOrNull(list, 8)
                )
        );
        return bannerList;
    }

    public final LiveRoomItem getLeftOne() {
        // Null when the list is empty.
        return (LiveRoomItem)CollectionsKt.getOrNull(this.list, 0);
    }

    public final List<LiveRoomItem> getList() {
        return this.list;
    }

    public final void setList(List<LiveRoomItem> list) {
        this.list = list;
    }
}
