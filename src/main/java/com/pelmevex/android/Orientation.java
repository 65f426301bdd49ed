package com.pelmevex.android;

/**
 * Screen orientations as the ad page's onOrientationDidChange receives them.
 */
public enum Orientation {
    PORTRAIT(0), LANDSCAPE_LEFT(1), PORTRAIT_UPSIDE_DOWN(2), LANDSCAPE_RIGHT(3);

    private final int value;

    Orientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
