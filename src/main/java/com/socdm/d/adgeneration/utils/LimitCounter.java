package com.socdm.d.adgeneration.utils;

/**
 * Counts failures against a limit; a limit of 0 or less never runs out.
 */
public class LimitCounter {
    private final int limit;
    private int count;

    public LimitCounter(int limit) {
        this.limit = limit;
    }

    public void reset() {
        count = 0;
    }

    public void count() {
        count++;
    }

    public boolean isLimit() {
        return limit > 0 && count >= limit;
    }
}
