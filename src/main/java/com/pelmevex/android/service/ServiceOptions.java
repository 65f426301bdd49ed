/*
 * An empty options type with no fields or methods.
 */
package com.pelmevex.android.service;

public class ServiceOptions {
}
