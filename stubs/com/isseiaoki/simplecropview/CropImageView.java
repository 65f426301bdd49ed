/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served by a registry).
 * An ImageView whose crop frame is the largest square centred on the image; getCroppedBitmap returns
 * the image cut to that frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * @return the image cut to the crop frame, or null when no image is set
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }
}
