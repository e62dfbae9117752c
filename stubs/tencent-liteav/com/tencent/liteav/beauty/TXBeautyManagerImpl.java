/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.liteav.beauty): keeps the levels and the motion
 * template that are set; there is no video filter to apply them to.
 */
package com.tencent.liteav.beauty;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each level under its own key and the motion template path, and applies nothing; every
 * setter that returns a status returns 0.
 */
public class TXBeautyManagerImpl implements TXBeautyManager {
    private final Map<String, Float> levels = new HashMap<>();
    private String motionTemplate;

    private int keep(String name, float level) {
        levels.put(name, level);
        return 0;
    }

    @Override public void setBeautyLevel(float level) { keep("beauty", level); }
    @Override public void setWhitenessLevel(float level) { keep("whiteness", level); }
    @Override public void setRuddyLevel(float level) { keep("ruddy", level); }
    @Override public int setEyeScaleLevel(float level) { return keep("eyeScale", level); }
    @Override public int setFaceSlimLevel(float level) { return keep("faceSlim", level); }
    @Override public int setFaceVLevel(float level) { return keep("faceV", level); }
    @Override public int setChinLevel(float level) { return keep("chin", level); }
    @Override public int setFaceShortLevel(float level) { return keep("faceShort", level); }
    @Override public int setNoseSlimLevel(float level) { return keep("noseSlim", level); }
    @Override public int setEyeLightenLevel(float level) { return keep("eyeLighten", level); }
    @Override public int setToothWhitenLevel(float level) { return keep("toothWhiten", level); }
    @Override public int setWrinkleRemoveLevel(float level) { return keep("wrinkleRemove", level); }
    @Override public int setPounchRemoveLevel(float level) { return keep("pounchRemove", level); }
    @Override public int setSmileLinesRemoveLevel(float level) { return keep("smileLinesRemove", level); }
    @Override public int setForeheadLevel(float level) { return keep("forehead", level); }
    @Override public int setEyeDistanceLevel(float level) { return keep("eyeDistance", level); }
    @Override public int setMouthShapeLevel(float level) { return keep("mouthShape", level); }
    @Override public int setNoseWingLevel(float level) { return keep("noseWing", level); }
    @Override public int setNosePositionLevel(float level) { return keep("nosePosition", level); }
    @Override public int setLipsThicknessLevel(float level) { return keep("lipsThickness", level); }
    @Override public int setFaceBeautyLevel(float level) { return keep("faceBeauty", level); }

    @Override
    public void setMotionTmpl(String path) {
        motionTemplate = path;
    }
}
