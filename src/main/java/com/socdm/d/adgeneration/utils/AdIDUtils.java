package com.socdm.d.adgeneration.utils;

/**
 * The device's advertising ID. Without Google Play services there is none: the user counts as not
 * opted out and the ID is empty, so requests carry no advertising_id.
 */
public class AdIDUtils {

    public static boolean getAdOptOut() {
        return false;
    }

    public static String getAdID() {
        return "";
    }
}
