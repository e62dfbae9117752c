package com.rensatro.tklive.model;

import androidx.annotation.NonNull;

import com.rensatro.tklive.view.GiftQueueItem;

/**
 * 礼物 基本信息
 */
public abstract class GiftBaseBean implements GiftQueueItem {
    /**
     * Count, index and refresh time are kept here. Subclasses supply the gift id, user id, size
     * and stay duration.
     */
    private int giftCount;
    private int currentIndex;
    private long latestRefreshTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int count) {
        this.giftCount = count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public long getLatestRefreshTime() {
        return latestRefreshTime;
    }

    @Override
    public void setLatestRefreshTime(long refreshedTimeMills) {
        this.latestRefreshTime = refreshedTimeMills;
    }

    @Override
    public int compareTo(@NonNull GiftQueueItem another) {
        // Orders by latest refresh time, oldest first.
        return Long.compare(this.getLatestRefreshTime(), another.getLatestRefreshTime());
    }

    @Override
    public abstract int getPerSendGiftSize();

    @Override
    public abstract void setPerSendGiftSize(int size);

    /**
     * @return 用户id
     */
    @Override
    public abstract String getUserId();

    /**
     * Set user id
     *
     * @param userId 用户id
     */
    public abstract void setUserId(String userId);

    /**
     * Get the gift display time
     *
     * @return the gift display time
     */
    @Override
    public abstract long getGiftStayDuration();

    /**
     * Set gift display time
     *
     * @param duration gift display time
     */
    public abstract void setGiftStayDuration(int duration);

    /**
     * 礼物id
     */
    @Override
    public abstract String getGiftId();

    /**
     * @param giftId 礼物id
     */
    public abstract void setGiftId(String giftId);

}
