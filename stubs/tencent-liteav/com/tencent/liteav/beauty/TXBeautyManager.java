/* Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.beauty): the beauty filter settings of a pusher. */
package com.tencent.liteav.beauty;

public interface TXBeautyManager {
    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);

    void setRuddyLevel(float level);

    int setEyeScaleLevel(float level);

    int setFaceSlimLevel(float level);

    int setFaceVLevel(float level);

    int setChinLevel(float level);

    int setFaceShortLevel(float level);

    int setNoseSlimLevel(float level);

    int setEyeLightenLevel(float level);

    int setToothWhitenLevel(float level);

    int setWrinkleRemoveLevel(float level);

    int setPounchRemoveLevel(float level);

    int setSmileLinesRemoveLevel(float level);

    int setForeheadLevel(float level);

    int setEyeDistanceLevel(float level);

    int setMouthShapeLevel(float level);

    int setNoseWingLevel(float level);

    int setNosePositionLevel(float level);

    int setLipsThicknessLevel(float level);

    int setFaceBeautyLevel(float level);

    /** Sets the motion (animated sticker) template directory; null or "" clears it. */
    void setMotionTmpl(String path);
}
