/*
 * Builds an Intent that opens the system app-details settings screen for the calling app,
 * identified by a package: URI made from the context's package name.
 */
package com.app.library.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsIntent {

	public static Intent create(Context context) {
		Uri packageUri = Uri.parse("package:" + context.getPackageName());
		Intent settingsIntent = new Intent()
			.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
			.setData(packageUri);
		return settingsIntent;
	}
}
