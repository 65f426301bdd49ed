/*
 * Runs the picture flow for an icon image: it starts the camera or a gallery picker, crops the
 * chosen image, and passes the result as a Bitmap to a listener. State lives in static fields
 * shared by all calls, so only one flow runs at a time. The start methods record the activity and
 * a fresh MediaStore image URI, and the host activity must forward its onActivityResult here.
 * Request codes chain the steps: camera (1111) and GET_CONTENT (2211) go to the system crop
 * action, OPEN_DOCUMENT (2222) starts the class set by setTargetClass, and each returns under
 * 3333, which is decoded and delivered.
 */
package com.app.library.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.app.library.R;
import com.app.library.activity.CropImageActivity;
import com.app.library.common.ToastHelper;
import com.app.library.share.AppInfoHelper;

import java.io.IOException;

/** カメラ関係の処理を行います。 */
public class CameraHelper {
    protected final static String TAG = CameraHelper.class.toString();
    /**
     * Set by each start method and used later by the result handlers and createImageUri, so a
     * result arriving before any start call finds it null.
     */
    protected static Activity activity = null;
    protected static Class targetClass = null;
    /**
     * Replaced by each createImageUri call; the camera result crops whatever URI is here, so a
     * second start before the camera returns redirects that crop.
     */
    protected static Uri imageUri;
    /**
     * Without a listener, results with these request codes are still reported as handled, but
     * nothing else is done.
     */
    protected static ResultListener listener = null;

    /** カメラの処理後、Bitmap を返すインターフェイス */
    public interface ResultListener {
        void onBitmapCaptured(Bitmap bitmap);

        /**
         * Receives every non-OK result for the four request codes, so the caller can react to a
         * cancelled step.
         */
        void onActivityResult2(int requestCode, int resultCode, Intent data);
    }

    /**
     * リスナーを設定します。
     */
    public static void setListener(ResultListener listener) {
        CameraHelper.listener = listener;

    }

    /**
     * カメラを起動します。
     *
     * @param newActivity 指定されたアクティビティ
     */
    public static void startCamera(Activity newActivity) {
        activity = newActivity;

        if (AppInfoHelper.getInstance().isBelowKitKat()) {
            ToastHelper toast = new ToastHelper(activity);
            toast.setLayout(R.layout.layout_toast)
                    .showResource(R.string.dialog_notice_camera_orientation_only_landscape);
        }

        imageUri = createImageUri("camera_");

        // EXTRA_OUTPUT asks the camera app to write the full image to imageUri, which the 1111
        // result then crops instead of reading the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                .putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
        activity.startActivityForResult(intent, 1111);
    }

    /**
     * ギャラリーを起動します。
     *
     * @param newActivity 指定されたアクティビティ
     */
    public static void startGallery(Activity newActivity) {
        activity = newActivity;

        imageUri = createImageUri("camera_");

        // Below KitKat, GET_CONTENT is used and its result is cropped here; from KitKat on,
        // OPEN_DOCUMENT is used and its result goes to targetClass instead.
        if (AppInfoHelper.getInstance().isBelowKitKat()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, 2211);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                    .putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, 2222);
        }
    }

    /**
     * アクティビティの結果を受け取ります。
     *
     * @param requestCode リクエストコード
     * @param resultCode  成功もしくは失敗
     * @param data        インテント
     * @return true: 処理した false: 処理なし
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        Log.d(TAG, String.format("アイコン編集周りのインテントからの戻り [requestCode: %d, resultCode: %d]",
                requestCode, resultCode));

        switch (requestCode) {
            case 1111: // カメラ
            case 2211: // ACTION_GET_CONTENT
            case 2222: // ACTION_OPEN_DOCUMENT
            case 3333: // クロップ結果
                // Any of the four codes marks the result as handled, even with no listener or a
                // failed step, so the caller should not process it further.
                ret = true;

                if (listener == null) break;

                if (resultCode != Activity.RESULT_OK) {
                    listener.onActivityResult2(requestCode, resultCode, data);
                    break;
                }

                switch (requestCode) {
                    case 1111:
                        // インテントに設定された URI を使う場合
                        cropImage(imageUri);
                        break;
                    case 2211:
                        handleGetContentResult(data, targetClass);
                        break;
                    case 2222:
                        // targetClass must be set through setTargetClass before this result
                        // arrives. The launched activity gets the picked URI as data and a new
                        // save URI string, and must answer under request code 3333.
                        launchTargetWithUri(data, targetClass);
                        break;
                    case 3333:
                        // ギャラリーとカメラ画像をクロップして Bitmap で返す
                        Bitmap bitmap = getBitmapFromIntent(data);
                        if (bitmap != null) {
                            listener.onBitmapCaptured(bitmap);
                            // The bitmap is recycled as soon as the listener returns, so the
                            // listener must finish with it, or copy it, inside onBitmapCaptured.
                            bitmap.recycle();
                        } else {
                            Log.d(TAG, "クロップ画像が取得できなかったようだ .............................");
                        }
                        break;
                }
                break;

        }

        return ret;
    }

    /**
     * targetClass にアクセスするために保持しています。ACTION_OPEN_DOCUMENT の場合に使います。
     * @param newClass 起動するアクティビティのクラス
     */
    public static void setTargetClass(Class newClass) {
        targetClass = newClass;
    }

    /**
     * ACTION_GET_CONTENT で得られたインテントから URI を取得してトリミング画面へ遷移します。
     *
     * @param data インテント
     */
    protected static void handleGetContentResult(Intent data, Class cls) {
        Uri uri = data.getData();
        cropImage(uri);
    }

    /**
     * ACTION_OPEN_DOCUMENT で得られたインテントから URI を取得して渡された Target アクテビティを起動します。
     *
     * @param data インテント
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected static void launchTargetWithUri(Intent data, Class targetClass) {
        // Each call inserts a new MediaStore row, giving the target its own save location.
        imageUri = createImageUri("camera_");

        Intent intent = new Intent(activity, targetClass)
                .setData(data.getData())
                .putExtra("save_file_uri", imageUri.toString());
        activity.startActivityForResult(intent, 3333);
    }

    /**
     * Intent から Bitmap を取得します。
     *
     * @param data Intent
     * @return 指定された Intent から取得された Bitmap
     */
    protected static Bitmap getBitmapFromIntent(Intent data) {
        Bitmap bitmap = null;

        // The data URI is tried first and decoded through CropImageActivity. If there is no URI,
        // or decoding throws an IOException, the "data" extra is used, where the crop action puts
        // its result because of return-data. A null intent yields null.
        if (data != null) {

            // uri
            Uri uri = data.getData();
            if (uri != null) {
                Log.d(TAG, String.format("uri から Bitmap を取得 [Uri: %s]", uri.toString()));
                try {
                    return CropImageActivity.decodeSampledBitmap(activity, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // data
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.containsKey("data")) {
                    Log.d(TAG, String.format("extras から Bitmap を取得 [Uri: %s]", extras.toString()));
                    bitmap = (Bitmap) extras.get("data");
                }
            }
        }

        return bitmap;
    }

    /**
     * Uri から画像をクロップする activity を呼び出します。
     *
     * @param uri 画像の Uri
     */
    protected static void cropImage(Uri uri) {

        // Asks the system crop action for a square 120 by 120 PNG returned inline in the intent,
        // which getBitmapFromIntent reads from the "data" extra when no URI comes back.
        Intent intent2 = new Intent("com.android.camera.action.CROP")
                .setType("image/*")
                .setData(uri)
                .putExtra("outputX", 120)
                .putExtra("outputY", 120)
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("scale", true)
                .putExtra("return-data", true)
                .putExtra("noFaceDetection", true)
                .putExtra("setWallpaper", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
        // The result comes back under 3333, the same code the OPEN_DOCUMENT target uses, so both
        // paths end in getBitmapFromIntent.
        activity.startActivityForResult(intent2, 3333);
    }

    protected static Uri createImageUri(String prefix) {
        // With the prefix "camera_", as every caller here passes, the title is
        // "camera_chat_icon_image.png". The insert returns the new row's content URI, and each
        // call adds another row.
        String fileName = prefix + "chat_icon_image.png";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

}
