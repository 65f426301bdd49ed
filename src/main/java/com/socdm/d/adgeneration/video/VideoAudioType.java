/*
 * Names two audio modes, MIX and SOLO; holds no data or behavior.
 */
package com.socdm.d.adgeneration.video;

public enum VideoAudioType {
    MIX,
    SOLO;
}
