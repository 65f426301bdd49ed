/*
 * Marker interface with no methods, for the ad context that AdContextHolder stores.
 */
package com.pelmevex.android.service.core;

public interface AdContext {
}
