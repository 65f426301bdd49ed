package com.pelvarix.ads;

/**
 * A request for a Pelvarix ad, and the reasons a request can fail.
 */
public class PelvarixAdRequest {

    public enum PelvarixErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
    }
}
