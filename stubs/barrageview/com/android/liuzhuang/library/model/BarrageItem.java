// Stand-in for the unserved BarrageView library (com.android.liuzhuang.library): one falling picture of
// a barrage, built with BarrageItem.Builder. Speeds are in px per frame (about 16 ms).
package com.android.liuzhuang.library.model;

import android.graphics.Bitmap;

public final class BarrageItem {
    /** Drawn size of the picture and its offset from the start point, in px. */
    public static final class Size {
        public final int width;
        public final int height;
        public final int offsetX;
        public final int offsetY;

        public Size(int width, int height, int offsetX, int offsetY) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    public final int startX;
    public final int delay;
    public final int rotateSpeed;
    public final Bitmap bitmap;
    public final Size size;
    public final boolean loop;
    public final int speed;
    public final int acceleration;

    private BarrageItem(Builder b) {
        startX = b.startX;
        delay = b.delay;
        rotateSpeed = b.rotateSpeed;
        bitmap = b.bitmap;
        size = b.size != null ? b.size : new Size(b.bitmap != null ? b.bitmap.getWidth() : 0, b.bitmap != null ? b.bitmap.getHeight() : 0, 0, 0);
        loop = b.loop;
        speed = b.speed;
        acceleration = b.acceleration;
    }

    public static final class Builder {
        private int startX;
        private int delay;
        private int rotateSpeed;
        private Bitmap bitmap;
        private Size size;
        private boolean loop;
        private int speed = 1;
        private int acceleration;

        /** Horizontal start position in px. */
        public Builder startX(int startX) {
            this.startX = startX;
            return this;
        }

        /** Milliseconds after start() before this item begins to fall. */
        public Builder delay(int delay) {
            this.delay = delay;
            return this;
        }

        /** Degrees turned per frame. */
        public Builder rotateSpeed(int rotateSpeed) {
            this.rotateSpeed = rotateSpeed;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder size(Size size) {
            this.size = size;
            return this;
        }

        /** Start again from the top after leaving the view. */
        public Builder loop(boolean loop) {
            this.loop = loop;
            return this;
        }

        /** Falling speed at the start, px per frame. */
        public Builder speed(int speed) {
            this.speed = speed;
            return this;
        }

        /** Speed gained per frame, in tenths of a px. */
        public Builder acceleration(int acceleration) {
            this.acceleration = acceleration;
            return this;
        }

        public BarrageItem build() {
            return new BarrageItem(this);
        }
    }
}
