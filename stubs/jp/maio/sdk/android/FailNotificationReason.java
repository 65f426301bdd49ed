/*
 * Stand-in for the Maio SDK's failure reasons (the SDK is not on a public registry).
 */
package jp.maio.sdk.android;

public enum FailNotificationReason {
    RESPONSE, NETWORK_NOT_READY, NETWORK, UNKNOWN, AD_STOCK_OUT, VIDEO
}
