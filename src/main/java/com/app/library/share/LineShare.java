package com.app.library.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class LineShare extends ShareHandler {
	
	public LineShare(Context context) {
		super(context);
	}
	
	@Override
	protected String getAppName() {
		return "LINE";
	}
	
	@Override
	protected String getPackageName() {
		return "jp.naver.line.android";
	}
	
	@Override
	protected Intent createShareIntent() {
		Uri lineUri = buildLineUri();
		Log.d("ShareManager", "LINE URI: " + lineUri.toString());
		Intent shareIntent = new Intent()
			.setAction(Intent.ACTION_VIEW)
			.setData(lineUri);
		return shareIntent;
	}
	
	protected Uri buildLineUri() {
		// AppInfoHelper must already hold a context, set through withContext, before this runs.
		Uri appUri = AppInfoHelper.getInstance().getPlayStoreUri();
		Uri lineUri = null;
		String encoded = null;
		try {
			// URLEncoder turns spaces into +, so they are rewritten to %20; for example, "Hi
			// there" becomes Hi%20there.
			encoded = URLEncoder.encode(text + " " + appUri.toString(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If UTF-8 is unavailable, the raw text goes into the URI without the store link.
			encoded = text;
		}
		lineUri = Uri.parse("line://msg/text/" + encoded);
		return lineUri;
	}
}
