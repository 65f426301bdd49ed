/*
 * Base for sharing text to one specific app. share checks that the target package is installed and
 * then calls shareToTarget, which asks the subclass for an intent, pins it to the first resolving
 * activity of that package and starts it. When the app is missing, the intent is null or no
 * activity matches, the optional Fallback gets the app and package name; with no Fallback set,
 * nothing happens. setText and setFallback return this so they can be chained before share.
 */
package com.app.library.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public abstract class ShareHandler {
	
	protected Context context;
	/**
	 * Starts empty, not null, so subclasses can concatenate it without a setText call.
	 */
	protected String text = "";
	protected Fallback fallback;
	
	/**
	 * Called when sharing cannot reach the target app, with the app's display name and package
	 * name.
	 */
	public interface Fallback {
		
		public void onFallback(String appName, String packageName);
	}
	
	public ShareHandler(Context context) {
		this.context = context;
	}
	
	public ShareHandler setFallback(Fallback fallback) {
		this.fallback = fallback;
		return this;
	}
	
	public ShareHandler setText(String text) {
		this.text = text;
		return this;
	}
	
	public void share() {
		if (isAppInstalled()) {
			shareToTarget();
		} else {
			useFallback();
		}
	}
	
	public boolean isAppInstalled() {
		String packageName = getPackageName();
		boolean available = false;
		try {
			// Only whether the lookup succeeds matters; NameNotFoundException means the app is not
			// installed.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			available = true;
			
			Log.d("ShareManager", "!!!!!!!!!!!!!!!!!!!! found app package name: " + packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return available;
	}

	abstract protected String getAppName();
	
	abstract protected String getPackageName();
	
	abstract protected void handleMissingApp();
	
	abstract protected Intent createShareIntent();
	
	protected void shareToTarget() {
		Intent shareIntent = createShareIntent();
		if (shareIntent == null) {
			useFallback();
			return;
		}
		
		ResolveInfo shareActivity = findShareActivity(shareIntent);
		if (shareActivity == null) {
			// Does the same as useFallback; handleMissingApp is not called on this path.
			if (fallback != null) {
				fallback.onFallback(getAppName(), getPackageName());
			}
			return;
		}
		
		// Setting the component sends the intent only to this activity, with no system chooser.
		shareIntent.setComponent(new ComponentName(shareActivity.activityInfo.packageName, shareActivity.activityInfo.name));
		try {
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	protected void useFallback() {
		if (fallback != null) {
			fallback.onFallback(getAppName(), getPackageName());
		}
	}
	
	/**
	 * Returns null for an empty result list or when no resolved activity belongs to the target
	 * package.
	 */
	protected ResolveInfo findShareActivity(Intent shareIntent) {
		PackageManager pm = context.getPackageManager();
		String packageName = getPackageName();
		List<ResolveInfo> activityList =
			pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		if (activityList.isEmpty()) {
			Log.d("ShareManager", "now here ------------------- ResolveInfo: null: " + packageName);
			return null;
		}
		
		for (ResolveInfo resultInfo : activityList) {
			Log.d("ShareManager", "now here ------------------- ResolveInfo: name: " + resultInfo.activityInfo.name);
			// Matches on activityInfo.packageName, not the activity class name; the first activity
			// of the target package wins.
			if (packageName.equals(resultInfo.activityInfo.packageName)) {
				return resultInfo;
			}
		}
		return null;
	}
}
