package com.socdm.d.adgeneration.utils;

/**
 * Fits a base size into a frame, keeping its aspect ratio.
 */
public class SizeCalculator {

    /**
     * Returns the width the base size gets when scaled to fit w by h.
     */
    public static int calculateSize(int baseW, int baseH, int w, int h) {
        if (w <= 0 || h <= 0) {
            return baseW;
        }
        return Math.min(w, h * baseW / baseH);
    }
}
