/*
 * Immutable set of nine int color values for a window, built through the nested Builder: chained
 * setters store each value in the builder, and build() passes the builder to the constructor,
 * which copies every value into final fields read back by the getters. A value never set on the
 * builder stays 0, the same as DEFAULT. The package-private Builder(WindowConfig) copy constructor
 * goes the other way, so an existing config can be turned back into a builder, changed in a few
 * values and built again.
 */
package com.belvivo.im.imui.window;

public class WindowConfig {

    /**
     * Package-private and final: written once by the constructor, so a built config never changes,
     * and code in this package may read the fields directly instead of through the getters.
     */
    final int rootBG;
    final int tagBG;
    final int tagTextColor;
    final int lineColor;
    final int contentColor;
    final int bottomColor;
    final int itemTextColor;
    final int itemBG;
    final int userColor;

    /**
     * Equals the value an int builder field keeps when its setter is never called, so any unset
     * color reads back as DEFAULT.
     */
    public static final int DEFAULT = 0;

    /**
     * Copies all nine values at this moment; later setter calls on the same Builder do not reach
     * this instance, so one builder can produce several different configs.
     */
    public WindowConfig(Builder builder) {
        this.rootBG = builder.rootBG;
        this.tagBG = builder.tagBG;
        this.tagTextColor = builder.tagTextColor;
        this.lineColor = builder.lineColor;
        this.contentColor = builder.contentColor;
        this.bottomColor = builder.bottomColor;
        this.itemTextColor = builder.itemTextColor;
        this.itemBG = builder.itemBG;
        this.userColor = builder.userColor;
    }


    public int getRootBG() {
        return rootBG;
    }

    public int getTagBG() {
        return tagBG;
    }

    public int getTagTextColor() {
        return tagTextColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public int getItemBG() {
        return itemBG;
    }

    public int getUserColor() {
        return userColor;
    }


    /**
     * Holds values until build(); fields start at 0 and each setter may be called any number of
     * times, the last call winning.
     */
    public static class Builder {
        int rootBG;
        int tagBG;
        int tagTextColor;
        int lineColor;
        int contentColor;
        int bottomColor;
        int itemTextColor;
        int itemBG;
        int userColor;

        public Builder() {
        }

        /**
         * Seeds a builder with every value of an existing config, e.g. copy a config, call
         * lineColor(c) and build() to get one that differs only in its line color.
         */
        Builder(WindowConfig windowConfig) {
            this.rootBG = windowConfig.rootBG;
            this.tagBG = windowConfig.tagBG;
            this.tagTextColor = windowConfig.tagTextColor;
            this.lineColor = windowConfig.lineColor;
            this.contentColor = windowConfig.contentColor;
            this.bottomColor = windowConfig.bottomColor;
            this.itemTextColor = windowConfig.itemTextColor;
            this.itemBG = windowConfig.itemBG;
            this.userColor = windowConfig.userColor;
        }

        /**
         * Returns this so calls chain, as in new Builder().rootBG(a).tagBG(b).build().
         */
        public Builder rootBG(int rootBG) {
            this.rootBG = rootBG;
            return this;
        }

        public Builder tagBG(int tagBG) {
            this.tagBG = tagBG;
            return this;
        }

        public Builder tagTextColor(int tagTextColor) {
            this.tagTextColor = tagTextColor;
            return this;
        }

        public Builder lineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder contentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder bottomColor(int bottomColor) {
            this.bottomColor = bottomColor;
            return this;
        }

        public Builder itemTextColor(int itemTextColor) {
            this.itemTextColor = itemTextColor;
            return this;
        }

        public Builder itemBG(int itemBG) {
            this.itemBG = itemBG;
            return this;
        }

        public Builder userColor(int userColor) {
            this.userColor = userColor;
            return this;
        }

        /**
         * Each call creates a new WindowConfig from the builder's current values.
         */
        public WindowConfig build() {
            return new WindowConfig(this);
        }

    }


}
