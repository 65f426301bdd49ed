/*
 * A single shared instance answers app and platform questions: the installed version name, store
 * URIs for this package, and SDK level checks. withContext sets the context on that one instance.
 * The version and URI methods need it set first, or they fail on a null context, while the SDK
 * checks do not use it.
 */
package com.app.library.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class AppInfoHelper {
	
	private static AppInfoHelper instance = new AppInfoHelper();
	protected Context context = null;

	private AppInfoHelper() {
	}
	
	public static AppInfoHelper getInstance() {
		return instance;
	}
	
	public static AppInfoHelper withContext(Context context) {
		instance.context = context;
		return instance;
	}
	
	public String getVersionName() {
		PackageManager pm = context.getPackageManager();
		// Stays the empty string if the package lookup fails.
		String versionName = "";
		try {
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public Uri getMarketUri() {
		return Uri.parse("market://details?id=" + context.getPackageName());
	}
	
	public Uri getPlayStoreUri() {
		return Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
	}
	
	/**
	 * True on SDK levels below KITKAT (19).
	 */
	public boolean isBelowKitKat() {
		return !isKitKatOrLater();
	}
	
	public boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		
	}
	
	public boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
