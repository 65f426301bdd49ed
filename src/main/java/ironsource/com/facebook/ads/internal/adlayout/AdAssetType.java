/*
 * Enumerates ad asset kinds, each holding a fixed long value returned by getValue, with ALL_VALUES
 * collecting every constant.
 */
package ironsource.com.facebook.ads.internal.adlayout;

import java.util.EnumSet;

public enum AdAssetType {
    NONE(0L),

	ICON(1L),

	IMAGE(1L << 1),

	VIDEO(3L);

	public static final EnumSet<AdAssetType> ALL_VALUES = EnumSet.allOf(AdAssetType.class);

	private final long value;

	private AdAssetType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
