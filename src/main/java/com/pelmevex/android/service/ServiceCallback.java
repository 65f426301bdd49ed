package com.pelmevex.android.service;

/**
 * Marker interface with no methods, stored by DelegateHolder and ListenerHolder.
 */
public interface ServiceCallback {
}
