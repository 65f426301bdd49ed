/*
 * Writes a bitmap as a JPEG file into a directory, first creating the directory if missing and
 * then emptying it of regular files, so it holds only the newest image. Returns the written path,
 * or null when an IOException occurs.
 */
package com.app.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 画像を保存します。 */
public class ImageSaver {
    protected Context context;

    public ImageSaver(Context newContext){
        context = newContext;
    }

    /**
     * 指定されたファイル名で画像を JPEG として保存します。
     * @param bitmap 保存するビットマップ
     * @param dirPath ディレクトリのパス
     * @param name ファイル名
     * @return 保存した場合はファイルパス それ以外は null
     */
    public String saveBitmap(Bitmap bitmap, String dirPath, String name){
        String imageFileName = name + ".jpg";
        String savePath = null;
        FileOutputStream fileOutStream = null;

        try {
            // ディレクトリがなければ作る
            File changeTempDir = new File(dirPath);
            if (!changeTempDir.exists()) {
                // mkdir creates only the last path element, so with a missing parent the directory
                // is not made, and the write below throws an IOException that leads to null.
                changeTempDir.mkdir();
                Log.d("SAVE_FILE_HELPER", "ディレクトリを作成しました: " + dirPath);
            }

            // 中身を削除
            File[] files = changeTempDir.listFiles();
            if (files != null) {
                // Only regular files are deleted; subdirectories and their contents stay, and a
                // file that cannot be deleted is kept without notice.
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }

            // パスを取得
            savePath = dirPath + "/" + imageFileName;

            // Bitmap を保存
            File outputFile = new File(savePath);
            fileOutStream = new FileOutputStream(outputFile);
            Log.d("SAVE_FILE_HELPER", "ビットマップを圧縮");
            // Quality 90 on the 0 to 100 scale; any alpha channel is dropped because JPEG stores
            // none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutStream);
            Log.d("SAVE_FILE_HELPER", "" + savePath + "へ画像を保存");
            fileOutStream.flush();
            fileOutStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("SAVE_FILE_HELPER", "画像ファイルの保存に失敗");

            if(fileOutStream != null){
                try {
                    fileOutStream.flush();
                    fileOutStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // Cleared so that callers can treat null as failure even when a file was partly
            // written.
            savePath = null;
        }


        return savePath;
    }
}
