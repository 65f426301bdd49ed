/*
 * Facebook share handler that replaces the base shareToTarget flow: it sends the app's market URL
 * as plain text straight to the first send activity found in the Facebook package. Subclasses
 * still supply handleMissingApp, which runs when no such activity resolves.
 */
package com.app.library.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public abstract class FacebookShare extends ShareHandler {
	
	public FacebookShare(Context context) {
		super(context);
	}
	
	@Override
	protected String getAppName() {
		return "Facebook";
	}
	
	@Override
	protected String getPackageName() {
		return "com.facebook.katana";
	}
	
	@Override
	protected Intent createShareIntent() {
		Intent shareIntent = new Intent()
			.setAction(android.content.Intent.ACTION_SEND)
			.setType("text/plain");
		return shareIntent;
	}
	
	@Override
	public void shareToTarget() {
		// share the market url directly with the Facebook app's send activity
		String targetPackage = getPackageName();
		PackageManager pm = context.getPackageManager();
		// The shared text is only the market URL; text set through setText is not included.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TEXT, getMarketUrl());
		List<ResolveInfo> ris = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		String targetClass = null;
		for(ResolveInfo ri : ris) {
			ActivityInfo ai = ri.activityInfo;
			Log.d("package name", ai.packageName);
			Log.d("activity name", ai.name);
			
			// Matching is by package name and the first match wins, so if Facebook exposes two
			// send activities, the earlier one in the PackageManager's list is used.
			if(ai.packageName.equals(targetPackage)) {
				targetClass = ai.name;
				break;
			}
		}
		
		// Unlike the base flow, a missing activity goes to handleMissingApp and not to the
		// Fallback callback.
		if (targetClass == null) {
			handleMissingApp();
		} else {
			shareIntent.setComponent(new ComponentName(targetPackage, targetClass));
			context.startActivity(shareIntent);
		}
	}
	
	protected String getMarketUrl() {
		// Uses the web market host, not the market: scheme that AppInfoHelper builds.
		return "https://market.android.com/details?id=" + context.getPackageName();
	}
}
