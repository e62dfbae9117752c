/*
 * Defines the contract for a comparable, cloneable gift queue entry: gift and user ids, a stay
 * duration, and writable refresh time, send size and index.
 */
package com.rensatro.tklive.view;

/**
 * 礼物消息队列
 *
 */
public interface GiftQueueItem extends Comparable<GiftQueueItem>, Cloneable{
    String getGiftId();
    long getGiftStayDuration();
    long getLatestRefreshTime();
    int getPerSendGiftSize();
    String getUserId();
    void setCurrentIndex(int index);
    void setLatestRefreshTime(long latestRefreshTime);
    void setPerSendGiftSize(int giftSize);
}
