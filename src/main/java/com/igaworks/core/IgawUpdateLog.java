package com.igaworks.core;

/**
 * Base of the SDK modules' version logs.
 */
public class IgawUpdateLog {
}
