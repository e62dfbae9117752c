package com.rensatro.tklive.beauty;

/**
 * One beauty setting: the key BeautyController applies (for example "beautySmooth"), the label
 * shown in the beauty panel, and its level, 0 (off) to 9.
 */
public class BeautyItem {
    public static final int MAX_LEVEL = 9;

    private final String key;
    private final String name;
    private int level;

    public BeautyItem(String key, String name, int level) {
        this.key = key;
        this.name = name;
        this.level = level;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(MAX_LEVEL, level));
    }
}
