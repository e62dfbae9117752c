/*
 * Holds one share activity's data and turns its share status and ShareRecord counters, combined
 * with the optional ShareReward targets, into the six ShareActionItem rows that createActionItem
 * returns. The constructor sets every String field except headImgUrl to an empty string, creates
 * an empty share_roll and a fresh ShareRecord, and leaves reward and defaultVideo null. As a
 * result, createActionItem reads record directly but has to null-check reward. As a BRV
 * ItemAttached item, it also starts the marquee in its bound view when that view is attached to
 * the window and stops it when the view is detached.
 */
package com.rensatro.tklive.model;

import com.rensatro.tklive.utils.BUtils;
import com.drake.brv.BindingAdapter;
import com.drake.brv.item.ItemAttached;
import com.telmetia.jcx.R;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;

public final class ShareActivityItem implements ItemAttached {
    private int activityTotalNum;
    private String gold;
    private boolean can_share;
    /**
     * Stays null until setReward is called. createActionItem treats a null reward, or a null
     * sub-award inside it, as a target of 0 and an award of 0.
     */
    private ShareReward reward;
    /**
     * Unit string passed with every award amount to BUtils.formatIncrement and copied into each
     * ShareActionItem that createActionItem builds. It defaults to empty.
     */
    private String gold_unit;
    private int prizePrice;
    /**
     * createActionItem treats any non-zero value as shared for the first row, and 0 as not shared.
     */
    private int status;
    private String bean;
    private int activityUseNum;
    private String headImgUrl;
    private DefaultVideo defaultVideo;
    private String douyinAppUrl;
    private String merchantName;
    private ArrayList<String> share_roll;
    private String activityDesc;
    private String prizeName;
    private String douyinAppTitle;
    private String createTime;
    private String douyinAppId;
    /**
     * Award amount for the share row itself. It is formatted with gold_unit for the row's text and
     * also passed as that row's award value.
     */
    private int share_gold;
    private String videoDesc;
    private String activityId;
    private String prizeImg;
    private String cant_share_msg;
    /**
     * Starts as a new ShareRecord, so its counters can be read before the server data arrives.
     */
    private ShareRecord record;
    private String videoTitle;
    private String activityTitle;
    private long activityTimeStart;
    private long activityTimeEnd;

    public ShareActivityItem() {
        activityId = "";
        merchantName = "";
        activityTitle = "";
        activityDesc = "";
        videoTitle = "";
        videoDesc = "";
        prizeName = "";
        prizeImg = "";
        gold = "";
        bean = "";
        share_roll = new ArrayList<>();
        createTime = "";
        record = new ShareRecord();
        douyinAppId = "";
        douyinAppUrl = "";
        douyinAppTitle = "";
        cant_share_msg = "";
        gold_unit = "";
    }

    public final String getActivityId() {
        return activityId;
    }

    public final long getActivityTimeStart() {
        return activityTimeStart;
    }

    public final long getActivityTimeEnd() {
        return activityTimeEnd;
    }

    public final int getActivityTotalNum() {
        return activityTotalNum;
    }

    public final String getMerchantName() {
        return merchantName;
    }

    public final int getActivityUseNum() {
        return activityUseNum;
    }

    public final String getActivityTitle() {
        return activityTitle;
    }

    public final String getActivityDesc() {
        return activityDesc;
    }

    public final int getStatus() {
        return status;
    }

    public final DefaultVideo getDefaultVideo() {
        return defaultVideo;
    }

    public final void setDefaultVideo(DefaultVideo defaultVideo) {
        this.defaultVideo = defaultVideo;
    }

    public final String getHeadImgUrl() {
        return headImgUrl;
    }

    public final String getVideoTitle() {
        return videoTitle;
    }

    public final String getVideoDesc() {
        return videoDesc;
    }

    public final String getPrizeName() {
        return prizeName;
    }

    public final String getPrizeImg() {
        return prizeImg;
    }

    public final int getPrizePrice() {
        return prizePrice;
    }

    public final String getGold() {
        return gold;
    }

    public final String getBean() {
        return bean;
    }

    public final ArrayList<String> getShare_roll() {
        return share_roll;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final ShareReward getReward() {
        return reward;
    }

    public final boolean getCan_share() {
        return can_share;
    }

    public final int getShare_gold() {
        return share_gold;
    }

    public final ShareRecord getRecord() {
        return record;
    }

    public final String getDouyinAppId() {
        return douyinAppId;
    }

    public final String getDouyinAppUrl() {
        return douyinAppUrl;
    }

    public final String getDouyinAppTitle() {
        return douyinAppTitle;
    }

    public final String getCant_share_msg() {
        return cant_share_msg;
    }

    public final String getGold_unit() {
        return gold_unit;
    }

    public final void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public final void setActivityTimeStart(long activityTimeStart) {
        this.activityTimeStart = activityTimeStart;
    }

    public final void setActivityTimeEnd(long activityTimeEnd) {
        this.activityTimeEnd = activityTimeEnd;
    }

    public final void setActivityTotalNum(int activityTotalNum) {
        this.activityTotalNum = activityTotalNum;
    }

    public final void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public final void setActivityUseNum(int activityUseNum) {
        this.activityUseNum = activityUseNum;
    }

    public final void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public final void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public final void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public final void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public final void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public final void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public final void setPrizePrice(int prizePrice) {
        this.prizePrice = prizePrice;
    }

    public final void setGold(String gold) {
        this.gold = gold;
    }

    public final void setBean(String bean) {
        this.bean = bean;
    }

    /**
     * Stores the caller's list object itself, so later changes made through that list also show
     * through getShare_roll.
     */
    public final void setShare_roll(ArrayList<String> share_roll) {
        this.share_roll = share_roll;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setReward(ShareReward reward) {
        this.reward = reward;
    }

    public final void setCan_share(boolean can_share) {
        this.can_share = can_share;
    }

    public final void setShare_gold(int share_gold) {
        this.share_gold = share_gold;
    }

    /**
     * Replaces the counters that createActionItem reads. That method calls record's getters
     * without a null check, so it relies on this never being given null.
     */
    public final void setRecord(ShareRecord record) {
        this.record = record;
    }

    public final void setDouyinAppId(String douyinAppId) {
        this.douyinAppId = douyinAppId;
    }

    public final void setDouyinAppUrl(String douyinAppUrl) {
        this.douyinAppUrl = douyinAppUrl;
    }

    public final void setDouyinAppTitle(String douyinAppTitle) {
        this.douyinAppTitle = douyinAppTitle;
    }

    public final void setCant_share_msg(String cant_share_msg) {
        this.cant_share_msg = cant_share_msg;
    }

    public final void setGold_unit(String gold_unit) {
        this.gold_unit = gold_unit;
    }

    /**
     * Builds six rows in a fixed order, with type codes 1 to 6: share, play count, digg count,
     * comment count, play duration and forward count. Each call builds a new list from the current
     * fields, so changes to status, share_gold, gold_unit, reward or record show up on the next
     * call.
     */
    public final ArrayList<ShareActionItem> createActionItem() {
        ShareRewardItem rewardItem;
        ArrayList<ShareActionItem> items = new ArrayList<>();
        // Award text for the share row, formatted from share_gold and gold_unit.
        String shareGoldText = BUtils.INSTANCE.formatIncrement(this.share_gold, this.gold_unit);
        boolean shared = this.status != 0;
        int shareGold = this.share_gold;
        int shareProgress = this.status;
        String goldUnit = this.gold_unit;
        // Clamps progress to 0 or 1 to match the share row's target of 1. Status 0 gives progress
        // 0, while status 2 or -1 both give progress 1.
        if (shareProgress != 0) {
            shareProgress = 1;
        }
        // Share row: a fixed caption, the award text, the done flag from status, type 1, target 1,
        // share_gold as the award, the clamped progress and the unit.
        items.add(new ShareActionItem("分享", shareGoldText, shared, 1, 1, shareGold, shareProgress, goldUnit));

        // The play row's label is the current play count itself; for example, 120 plays gives the
        // label "120".
        String playLabel = String.valueOf(record.getPlayCount());
        // The play row takes its award and target from reward.getShareAward(). This lookup and the
        // three after it each re-read that sub-award and fall back to 0 when reward or the
        // sub-award is null.
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getShareAward();
        }
        int playAward;
        if (rewardItem == null) {
            playAward = 0;
        } else {
            playAward = rewardItem.getAward();
        }
        String playAwardText = BUtils.INSTANCE.formatIncrement(playAward, this.gold_unit);
        int playCount = record.getPlayCount();
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getShareAward();
        }
        int playTarget;
        if (rewardItem == null) {
            playTarget = 0;
        } else {
            playTarget = rewardItem.getNum();
        }
        // The row counts as reached when the count meets the target: 120 plays against a target of
        // 100 is reached, 80 is not. With no reward the target is 0, so any non-negative count is
        // reached.
        boolean playReached = playCount >= playTarget;
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getShareAward();
        }
        int playNum;
        if (rewardItem == null) {
            playNum = 0;
        } else {
            playNum = rewardItem.getNum();
        }
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getShareAward();
        }
        int playAwardValue;
        if (rewardItem == null) {
            playAwardValue = 0;
        } else {
            playAwardValue = rewardItem.getAward();
        }
        int playProgress = record.getPlayCount();
        String playGoldUnit = this.gold_unit;
        // Play row, type 2. The getNum value is passed as the target and the getAward value as the
        // award, and the raw play count is passed again as progress.
        items.add(new ShareActionItem(playLabel, playAwardText, playReached, 2, playNum, playAwardValue, playProgress, playGoldUnit));

        // The like row follows the same steps as the play row, using record.getDiggCount() and
        // reward.getLikeAward().
        String likeLabel = String.valueOf(record.getDiggCount());
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getLikeAward();
        }
        int likeAward;
        if (rewardItem == null) {
            likeAward = 0;
        } else {
            likeAward = rewardItem.getAward();
        }
        String likeAwardText = BUtils.INSTANCE.formatIncrement(likeAward, this.gold_unit);
        int diggCount = record.getDiggCount();
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getLikeAward();
        }
        int likeTarget;
        if (rewardItem == null) {
            likeTarget = 0;
        } else {
            likeTarget = rewardItem.getNum();
        }
        // Same comparison as the play row. For example, 30 diggs against a like target of 50 is
        // not reached.
        boolean likeReached = diggCount >= likeTarget;
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getLikeAward();
        }
        int likeNum;
        if (rewardItem == null) {
            likeNum = 0;
        } else {
            likeNum = rewardItem.getNum();
        }
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getLikeAward();
        }
        int likeAwardValue;
        if (rewardItem == null) {
            likeAwardValue = 0;
        } else {
            likeAwardValue = rewardItem.getAward();
        }
        int likeProgress = record.getDiggCount();
        String likeGoldUnit = this.gold_unit;
        // Like row, type 3.
        items.add(new ShareActionItem(likeLabel, likeAwardText, likeReached, 3, likeNum, likeAwardValue, likeProgress, likeGoldUnit));

        // The comment row uses record.getCommentCount() and reward.getCommentAward() in the same
        // four lookups.
        String commentLabel = String.valueOf(record.getCommentCount());
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getCommentAward();
        }
        int commentAward;
        if (rewardItem == null) {
            commentAward = 0;
        } else {
            commentAward = rewardItem.getAward();
        }
        String commentAwardText = BUtils.INSTANCE.formatIncrement(commentAward, this.gold_unit);
        int commentCount = record.getCommentCount();
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getCommentAward();
        }
        int commentTarget;
        if (rewardItem == null) {
            commentTarget = 0;
        } else {
            commentTarget = rewardItem.getNum();
        }
        // Reached when the comment count is at least the comment target, or always for a
        // non-negative count when no comment award exists.
        boolean commentReached = commentCount >= commentTarget;
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getCommentAward();
        }
        int commentNum;
        if (rewardItem == null) {
            commentNum = 0;
        } else {
            commentNum = rewardItem.getNum();
        }
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getCommentAward();
        }
        int commentAwardValue;
        if (rewardItem == null) {
            commentAwardValue = 0;
        } else {
            commentAwardValue = rewardItem.getAward();
        }
        int commentProgress = record.getCommentCount();
        String commentGoldUnit = this.gold_unit;
        // Comment row, type 4.
        items.add(new ShareActionItem(commentLabel, commentAwardText, commentReached, 4, commentNum, commentAwardValue, commentProgress, commentGoldUnit));

        // The duration row compares the raw play duration number against
        // getDurationAward().getNum(). The label is that number as a string, with no unit added.
        String durationLabel = String.valueOf(record.getPlayDuration());
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getDurationAward();
        }
        int durationAward;
        if (rewardItem == null) {
            durationAward = 0;
        } else {
            durationAward = rewardItem.getAward();
        }
        String durationAwardText = BUtils.INSTANCE.formatIncrement(durationAward, this.gold_unit);
        int playDuration = record.getPlayDuration();
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getDurationAward();
        }
        int durationTarget;
        if (rewardItem == null) {
            durationTarget = 0;
        } else {
            durationTarget = rewardItem.getNum();
        }
        // For example, a duration of 45 against a target of 60 is not reached, and 60 is.
        boolean durationReached = playDuration >= durationTarget;
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getDurationAward();
        }
        int durationNum;
        if (rewardItem == null) {
            durationNum = 0;
        } else {
            durationNum = rewardItem.getNum();
        }
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getDurationAward();
        }
        int durationAwardValue;
        if (rewardItem == null) {
            durationAwardValue = 0;
        } else {
            durationAwardValue = rewardItem.getAward();
        }
        int durationProgress = record.getPlayDuration();
        String durationGoldUnit = this.gold_unit;
        // Duration row, type 5.
        items.add(new ShareActionItem(durationLabel, durationAwardText, durationReached, 5, durationNum, durationAwardValue, durationProgress, durationGoldUnit));

        // The forward row uses record.getForwardCount() and reward.getForwardAward().
        String forwardLabel = String.valueOf(record.getForwardCount());
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getForwardAward();
        }
        int forwardAward;
        if (rewardItem == null) {
            forwardAward = 0;
        } else {
            forwardAward = rewardItem.getAward();
        }
        String forwardAwardText = BUtils.INSTANCE.formatIncrement(forwardAward, this.gold_unit);
        int forwardCount = record.getForwardCount();
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getForwardAward();
        }
        int forwardTarget;
        if (rewardItem == null) {
            forwardTarget = 0;
        } else {
            forwardTarget = rewardItem.getNum();
        }
        // Reached when the forward count is at least the forward target.
        boolean forwardReached = forwardCount >= forwardTarget;
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getForwardAward();
        }
        int forwardNum;
        if (rewardItem == null) {
            forwardNum = 0;
        } else {
            forwardNum = rewardItem.getNum();
        }
        if (reward == null) {
            rewardItem = null;
        } else {
            rewardItem = reward.getForwardAward();
        }
        int forwardAwardValue;
        if (rewardItem == null) {
            forwardAwardValue = 0;
        } else {
            forwardAwardValue = rewardItem.getAward();
        }
        int forwardProgress = record.getForwardCount();
        String forwardGoldUnit = this.gold_unit;
        // Forward row, type 6. The returned list therefore always holds exactly six entries, in
        // the order described above.
        items.add(new ShareActionItem(forwardLabel, forwardAwardText, forwardReached, 6, forwardNum, forwardAwardValue, forwardProgress, forwardGoldUnit));
        return items;
    }

    /**
     * BRV calls this when the item's view enters the window. It finds the MarqueeView under the id
     * marqueeView in the bound layout and starts flipping, so the layout is expected to contain
     * that view.
     */
    @Override
    public void onViewAttachedToWindow(BindingAdapter.BindingViewHolder holder) {
        MarqueeView marqueeView = (MarqueeView) holder.findView(R.id.marqueeView);
        marqueeView.startFlipping();
    }

    /**
     * Paired with the attach callback: stops the same MarqueeView when the view leaves the window,
     * so it does not keep flipping while off screen.
     */
    @Override
    public void onViewDetachedFromWindow(BindingAdapter.BindingViewHolder holder) {
        MarqueeView marqueeView = (MarqueeView) holder.findView(R.id.marqueeView);
        marqueeView.stopFlipping();
    }
}
