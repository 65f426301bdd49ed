package com.igaworks.coupon.interfaces;

/**
 * Listener of the deprecated support-center entry.
 */
public interface ConnectSupportCenterEventListener {
}
