package com.rensatro.tklive.model;

import android.graphics.Color;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Scrolling text banner of the live room ("carousel"). Colours are kept as [r, g, b, a] lists
 * (0-255 each), position and size as percentages of the screen width/height. toString() is the
 * JSON the server stores.
 */
public class Streamer implements Serializable, Cloneable {
    /**
     * Text size in sp for sizeType 0 (small), 1 (medium) and 2 (large).
     */
    public static final List<Float> Type2TextSizes = Collections.unmodifiableList(Arrays.asList(12f, 14f, 16f));

    /**
     * 0 hidden, 1 full-width bar, 2 short bar.
     */
    public int style;
    public String width;
    public String height;
    public float left;
    public float top;
    public int sizeType;
    public String content;
    public List<Integer> textColor = new ArrayList<>();
    public List<Integer> bgColor = new ArrayList<>();

    public void setTextColor(int color) {
        textColor = toRgba(color);
    }

    public void setBgColor(int color) {
        bgColor = toRgba(color);
    }

    /**
     * The colour int of an [r, g, b, a] list; a missing alpha is opaque, a list with fewer than
     * three parts is transparent.
     */
    public static int getColor(List<Integer> rgba) {
        if (rgba == null || rgba.size() < 3) return Color.TRANSPARENT;
        int alpha = rgba.size() > 3 ? rgba.get(3) : 0xFF;
        return Color.argb(alpha, rgba.get(0), rgba.get(1), rgba.get(2));
    }

    private static List<Integer> toRgba(int color) {
        return new ArrayList<>(Arrays.asList(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)));
    }

    @Override
    public Streamer clone() {
        try {
            Streamer copy = (Streamer) super.clone();
            copy.textColor = textColor == null ? new ArrayList<>() : new ArrayList<>(textColor);
            copy.bgColor = bgColor == null ? new ArrayList<>() : new ArrayList<>(bgColor);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
