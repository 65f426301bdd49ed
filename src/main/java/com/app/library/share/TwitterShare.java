/*
 * Twitter share handler that attaches the app icon as an image. createShareIntent saves the
 * subclass's icon resource as a file on external storage, exposes it through a FileProvider
 * content URI and sends it along with the set text and the Play Store link. If saving returns no
 * path, it returns null, which the base flow turns into the fallback.
 */
package com.app.library.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.app.library.util.ImageSaver;

import java.io.File;

public abstract class TwitterShare extends ShareHandler {
	
	public TwitterShare(Context context) {
		super(context);
	}
	
	abstract protected int getIconResId();
	
	@Override
	protected Intent createShareIntent() {
		Intent shareIntent = null;
		String filePath = saveIcon();
		if (filePath == null) {
			return shareIntent;
		}
		
		// text and the saved icon both go as extras; the final type is image/jpeg. The icon goes as
		// a content URI that Twitter is allowed to read.
		Uri appUri = AppInfoHelper.getInstance().getPlayStoreUri();
		// The authority must match a FileProvider declared under this package name plus
		// .fileprovider, and the file must lie in one of its configured paths, or getUriForFile
		// throws.
		String authority = context.getPackageName() + ".fileprovider";
		Uri iconUri = FileProvider.getUriForFile(context, authority, new File(filePath));
		shareIntent = new Intent()
			.setAction(android.content.Intent.ACTION_SEND)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TEXT, text + " " + appUri.toString())
			.setType("image/jpeg")
			.putExtra(Intent.EXTRA_STREAM, iconUri)
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return shareIntent;
	}
	
	@Override
	protected String getAppName() {
		return "Twitter";
	}
	
	@Override
	protected String getPackageName() {
		return "com.twitter.android";
	}
	
	protected String saveIcon() {
		// A fixed folder on shared external storage, with the file saved under the name
		// icon_image.
		String dirPath = Environment.getExternalStorageDirectory().toString() + "/instantchat";
		Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), getIconResId());
		String filePath = new ImageSaver(context).saveBitmap(iconBitmap, dirPath, "icon_image");
		// Recycled once written, since only the returned path is used afterward.
		iconBitmap.recycle();
		return filePath;
	}
}
