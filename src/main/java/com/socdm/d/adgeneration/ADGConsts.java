package com.socdm.d.adgeneration;

/**
 * Constants of the SDK.
 */
public class ADGConsts {

    /**
     * Why no ad was received.
     */
    public enum ADGErrorCode {
        NO_AD,
        COMMUNICATION_ERROR,
        EXCEED_LIMIT
    }
}
