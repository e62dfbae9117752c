/*
 * Describes one share reward task. type picks the metric the task counts, num is the target and
 * position the progress, with reward, done, result and gold_unit as extra state. dialogTitle and
 * percentTitle build display text from type, num and position. The mask constructor supplies
 * default values for omitted arguments, and the no-arg constructor calls it with every default.
 */
package com.rensatro.tklive.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareActionItem {
    private boolean done;
    private String gold_unit;
    private int num;
    private int position;
    private String result;
    private int reward;
    private String title;
    private int type;

    public ShareActionItem() {
        // Mask 255 sets all eight low bits, so every argument takes its default: empty strings,
        // done false, type 1 and zeros.
        this(null, null, false, 0, 0, 0, 0, null, 255, null);
    }

    public ShareActionItem(String title, String result, boolean done, int type, int num, int reward, int position, String gold_unit) {
        this.title = title;
        this.result = result;
        this.done = done;
        this.type = type;
        this.num = num;
        this.reward = reward;
        this.position = position;
        this.gold_unit = gold_unit;
    }

    public final String dialogTitle() {
        // Type 1 gives the share-success text, and types 2 to 5 give plays, likes, comments and
        // average play seconds reaching num. Any other type, including 0 or a negative value,
        // falls through to the forwards text; for example, type 3 with num 50 gives 点赞量达到50次.
        int type = this.type;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        if (type != 5) {
                            return "转发量达到" + this.num + "次";
                        }
                        return "平均播放时长达到" + this.num + "秒";
                    }
                    return "评论量达到" + this.num + "条";
                }
                return "点赞量达到" + this.num + "次";
            }
            return "播放量达到" + this.num + "次";
        }
        return "分享成功";
    }

    public final boolean getDone() {
        return this.done;
    }

    public final String getGold_unit() {
        return this.gold_unit;
    }

    public final int getNum() {
        return this.num;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getResult() {
        return this.result;
    }

    public final int getReward() {
        return this.reward;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final String percentTitle() {
        // Type 1 has a fixed label; any other type shows progress over target, so position 3 and
        // num 10 give 3/10. Nothing checks that position stays within num.
        if (this.type == 1) {
            return "分享/分享";
        }
        return this.position + "/" + this.num;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    public final void setGold_unit(String gold_unit) {
        this.gold_unit = gold_unit;
    }

    public final void setNum(int num) {
        this.num = num;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setReward(int reward) {
        this.reward = reward;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public ShareActionItem(String title, String result, boolean done, int type, int num, int reward, int position, String gold_unit, int mask, DefaultConstructorMarker marker) {
        // Bit values 1 to 128 map in order to title, result, done, type, num, reward, position and
        // gold_unit. For example, mask 8 keeps every argument but sets type to 1.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : result, (mask & 4) != 0 ? false : done, (mask & 8) != 0 ? 1 : type, (mask & 16) != 0 ? 0 : num, (mask & 32) != 0 ? 0 : reward, (mask & 64) != 0 ? 0 : position, (mask & 128) != 0 ? "" : gold_unit);
    }
}
