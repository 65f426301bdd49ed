/*
 * Hosts an image-crop screen whose subclasses supply the layout, crop view and buttons: the input
 * image Uri comes from the launching intent's data and the output location from its
 * "save_file_uri" extra. Each onResume measures the image, picks a downsampling factor and decodes
 * a reduced bitmap into the crop view. Pressing save crops, scales to 1000x1000, writes a PNG to
 * the file path behind the output Uri and finishes with RESULT_OK; any other click finishes with
 * RESULT_CANCELED. The static sampleSize carries the factor from calculateSampleSize to
 * decodeSampledBitmap, so the two must run in that order.
 */
package com.app.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像切り取り用画面の共通処理を集約した抽象クラス.
 */
public abstract class CropImageActivity extends FragmentActivity
implements View.OnClickListener
{
	protected static final String TAG = CropImageActivity.class.getSimpleName();

	protected CropImageView cropView;
	protected View cancelButton;
	protected View saveButton;

	protected Intent intent = null;
	protected Uri saveUri = null;
	protected Bitmap loadedBitmap = null;

	/**
	 * Static, so it is shared by every instance and read by the static decodeSampledBitmap;
	 * calculateSampleSize overwrites it before each decode.
	 */
	protected static int sampleSize = 1; // 画面に表示する用に縮小する倍率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();

		intent = getIntent();

		// 加工対象の画像の読み込みはonResume() で行う
	}

	// 派生クラスでレイアウトを設定する
	protected abstract void initLayout();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate, so the subclass layout from initLayout already exists when the
		// views are looked up.
		cropView = createCropView();
		cancelButton = createCancelButton();
		saveButton = createSaveButton();
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume loads the new image and save target.
		this.intent = intent;
	}

	/**
	 * 編集対象の画像を読み込む
	 */
	@Override
	protected void onResume() {
		super.onResume();

		loadImage();
	}

	protected abstract CropImageView createCropView();

	protected abstract View createCancelButton();

	protected abstract View createSaveButton();

	@Override
	protected void onDestroy() {
		if (this.loadedBitmap != null && ! this.loadedBitmap.isRecycled()) {
			this.loadedBitmap.recycle();
		}

		// Detaches the bitmap from the view after recycling so the view no longer holds it.
		this.cropView.setImageBitmap(null);
		super.onDestroy();
	}

	// 保存ボタンなら保存して、それ以外はキャンセルとして終了する
	@Override
	public void onClick(View v) {
		// Any view other than saveButton, including cancelButton, counts as a cancel.
		finishWithResult(v == saveButton);
	}

	/**
	 * 編集対象の画像を読み込む
	 */
	protected void loadImage() {
		// 最初に入力されたImageUriを取得
		Uri uri = this.intent.getData();
		// 出力ファイルのUri
		this.saveUri = Uri.parse(this.intent.getStringExtra("save_file_uri"));

		// Must precede the decode because decodeSampledBitmap reads the sampleSize set here.
		this.calculateSampleSize(uri);

		// ファイルからBitmapを取得
		try {
			this.loadedBitmap = decodeSampledBitmap(this, uri);

			cropView.setImageBitmap(this.loadedBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  画面に表示する用のサイズを計算する
	 */
	protected void calculateSampleSize(Uri uri) {
		this.sampleSize = 1; // default, 等倍

		final int thumbWidth = 300;
		final int thumbHeight = 300;

		try {

			InputStream ins = this.getContentResolver().openInputStream(uri);

			if (ins != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 画像サイズの取り込み
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(ins, null, options);

				// 画像サイズの調整
				Log.d(TAG, "この画像のサイズ: " + options.outWidth + "," + options.outHeight);

				// Integer truncation plus one means the factor reaches 2 once a side is 300px or
				// more: a 1200x800 image gives scalex 5 and scaley 3, so sampleSize 5; a 200x200
				// image gives 1 and 1, leaving the default.
				int scalex = (int)((double)options.outWidth / thumbWidth) + 1;
				int scaley = (int)((double)options.outHeight / thumbHeight) + 1;

				if (1 < scalex || 1 < scaley) {
					sampleSize = Math.max(scalex, scaley); // 縦横の大きい方の倍率に合わせる
				}

				ins.close();

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 縮小したBitmapを読み込む
	 */
	public static Bitmap decodeSampledBitmap(final Context context, final Uri uri) throws IOException {
		// 読み込むファイルを開く
		final ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
		final Bitmap bitmap;
		if (pfd != null) {
			// サンプル数を決定
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Uses the static factor computed by calculateSampleSize; inJustDecodeBounds is
			// switched back off so this call decodes pixels.
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;

			// 読み込み
			bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);

			pfd.close();
		} else {
			// Returns null when no descriptor is opened, which loadImage passes straight to the
			// crop view.
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Uriが指すファイルのパスの取得
	 */
	public String getPathFromUri(Uri uri) {

	    // Resolves the file path from the MediaStore DATA column of the first row; null when the
	    // query returns no cursor or no rows.
	    Cursor cursor = this.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
	    String path = null;
	    if (cursor != null) {
		    if (cursor.moveToFirst()) {
			    path = cursor.getString(0);
		    }
		    cursor.close();
	    }
	    return path;
	}

	/**
	 * 切り抜きした画像を保存する先のパスを取得する
	 */
	protected File getOutputFile() throws FileNotFoundException {
		String savePath = this.getPathFromUri(this.saveUri);
		if (savePath == null) {
			// getOutputFile needs a real file path; a Uri with no DATA row surfaces as
			// FileNotFoundException, which saveCroppedImage handles as a failed save.
			throw new FileNotFoundException(String.valueOf(this.saveUri));
		}
		File savedFile = new File(savePath);

		return savedFile;
	}

	/**
	 * 切り抜いた画像をPNGファイルとして保存する
	 */
	protected Uri saveCroppedImage() {
		Uri savedUri = null;

		// save画像を作成
		Bitmap scaledCroppedBitmap;
		// A null or recycled crop ends the save with null, so finishWithResult sets no data on the
		// result intent.
		final Bitmap croppedBitmap = cropView.getCroppedBitmap();

		if (croppedBitmap == null || croppedBitmap.isRecycled()) {
			return null;
		}

		Log.d(TAG, String.format("画像サイズ [%d, %d]", croppedBitmap.getWidth(), croppedBitmap.getHeight()));

		// 保存・クライアントへの受け渡し用に1000x1000pixのサイズにリサイズ
		scaledCroppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 1000, 1000, false);
		croppedBitmap.recycle();

		// 画像ファイルとして保存 (qualityが無視されるケースあり, (特にpng))
		FileOutputStream fos = null;
		File savedFile = null;

		try {

			savedFile = this.getOutputFile(); // 同じファイルに上書きされる。
			fos = new FileOutputStream(savedFile);
			scaledCroppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			// Any write failure returns null.
			return savedUri;
		}
		finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					return savedUri;
				}
			}
		}

		// 作成したBitmapを開放
		scaledCroppedBitmap.recycle();

		// Reached only after the PNG was written.
		savedUri = Uri.fromFile(savedFile);
		return savedUri;
	}

	// 切り抜き処理の結果をActivityの親に知らせる
	protected void finishWithResult(boolean ok) {
		Bundle conData = new Bundle();
		conData.putString("key.StringData", "送り返す文字列");
		conData.putInt("key.intData", 123456789);

		Intent intent = new Intent();
		// The result is RESULT_OK whenever save was pressed; the intent carries saveUri as data
		// only when saveCroppedImage returned a Uri.
		if (ok) {
			// 画像切抜きをして作成したPNG画像をクライアント側に渡す
			Uri savedUri = this.saveCroppedImage();
			if (savedUri != null) {
				intent.setData(this.saveUri);
			}
		}

		// setResultで呼び元に、finish()で本画面を終了
		final int resultCode;
		if (ok) {
			resultCode = Activity.RESULT_OK;
		} else {
			resultCode = Activity.RESULT_CANCELED;
		}
		this.setResult(resultCode, intent);
		finish();
	}
}
