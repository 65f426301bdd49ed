/*
 * Paints a rounded-rectangle shape in two passes. The first fills it with a solid colour, and the
 * second fills it again with a tiled bitmap shifted by a pixel offset.
 */
package com.igaworks.coupon.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * A rounded shape filled with a colour and, over it, the bitmap repeated from the given offset.
 */
class RoundedRepeatShapDrawable extends ShapeDrawable {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RoundedRepeatShapDrawable(RoundRectShape shape, int color, int offsetX, int offsetY, Bitmap bitmap) {
        super(shape);
        getPaint().setColor(color);
        // REPEAT on both axes tiles the bitmap, so it covers the whole shape whatever the
        // drawable's bounds are.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The translation moves the tile grid. For example, offset (4, 2) puts a tile corner 4 px
        // right and 2 px down from the origin, with tiles repeating in every direction.
        matrix.setTranslate(offsetX, offsetY);
        shader.setLocalMatrix(matrix);
        bitmapPaint.setShader(shader);
    }

    @Override
    protected void onDraw(android.graphics.drawable.shapes.Shape shape, Canvas canvas, Paint paint) {
        // The colour pass must come first, so that transparent pixels of the bitmap show the
        // colour beneath them.
        shape.draw(canvas, paint);
        shape.draw(canvas, bitmapPaint);
    }
}
