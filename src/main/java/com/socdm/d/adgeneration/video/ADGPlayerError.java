package com.socdm.d.adgeneration.video;

/**
 * Errors of the video player.
 */
public enum ADGPlayerError {
    UNSPECIFIED
}
