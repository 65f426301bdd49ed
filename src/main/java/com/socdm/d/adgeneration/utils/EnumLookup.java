package com.socdm.d.adgeneration.utils;

import java.util.EnumSet;

/**
 * Looks up enums of SDKs that are reached by reflection; an absent SDK gives null.
 */
public class EnumLookup {

    public static Enum valueOf(String className, String constName) {
        try {
            return Enum.valueOf((Class) Class.forName(className), constName);
        } catch (ClassNotFoundException e) {
            LogUtils.w(e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.w(e.getMessage());
        }
        return null;
    }

    public static EnumSet allOf(String className) {
        try {
            return EnumSet.allOf((Class) Class.forName(className));
        } catch (ClassNotFoundException e) {
            LogUtils.w(e.getMessage());
        }
        return null;
    }
}
