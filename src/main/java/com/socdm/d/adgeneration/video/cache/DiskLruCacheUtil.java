package com.socdm.d.adgeneration.video.cache;

import java.nio.charset.Charset;

/**
 * Constants of the video disk cache.
 */
class DiskLruCacheUtil {
    static final Charset US_ASCII = Charset.forName("US-ASCII");
}
