package com.socdm.d.adgeneration;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class drawable {
		public static final int adg_native_ad_template_rect_cta = 0x7f020054;
	}
	public static final class id {
		public static final int adg_native_ad_template_rect_view = 0x7f0b00cf;
		public static final int adg_native_ad_template_rect_view_ad_mark = 0x7f0b00d3;
		public static final int adg_native_ad_template_rect_view_cta_text = 0x7f0b00d4;
		public static final int adg_native_ad_template_rect_view_media_container = 0x7f0b00d0;
		public static final int adg_native_ad_template_rect_view_sponsored = 0x7f0b00d2;
		public static final int adg_native_ad_template_rect_view_title = 0x7f0b00d1;
	}
	public static final class layout {
		public static final int adg_native_ad_template_rect_view = 0x7f040027;
	}
	public static final class string {
		public static final int app_name = 0x7f060048;
	}
}
