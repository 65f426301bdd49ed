/*
 * Button that draws its own play or pause icon as filled paths instead of using drawables. A
 * single boolean picks the shape: true gives a triangle and false gives two vertical bars.
 * setChecked changes the shape and requests a redraw. The shapes are laid out on a 0 to 100 grid
 * that is scaled to the canvas.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.widget.Button;

public class PlayPauseView extends Button {

    private final Path leftBarPath;
    private final Path rightBarPath;
    private final Path playTrianglePath;
    private final Paint iconPaint;
    /**
     * true draws the play triangle and false draws the pause bars. It starts as false.
     */
    private boolean checked;

    public PlayPauseView(Context context) {
        this(context, false);
    }

    public PlayPauseView(Context context, final boolean light) {
        super(context);
        this.checked = false;

        this.leftBarPath = new Path();
        this.rightBarPath = new Path();
        this.playTrianglePath = new Path();

        // Anonymous Paint subclass whose initializer block sets the style, a round cap, a 3px
        // stroke and a color chosen by light. Because the paint both fills and strokes, each shape
        // is widened by the stroke.
        this.iconPaint = new Paint() {
            {
                setStyle(Style.FILL_AND_STROKE);
                setStrokeCap(Cap.ROUND);
                setStrokeWidth(3.0f);
                setAntiAlias(true);
                if (light) {
                    setColor(0xffffffff); // Light
                } else {
                    setColor(0xff666666); // Dark
                }
            }
        };
        // The background is transparent so that only the drawn paths show, for example on top of
        // the overlay's circle.
        this.setClickable(true);
        this.setBackgroundColor(0x00000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //	Use a software layer on hardware-accelerated canvases before API 17
        if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT < 17) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // scale maps the 100-unit grid onto the larger canvas side. For a 47px canvas scale is
        // 0.47, so the triangle tip at (90, 50) lands at (42.3, 23.5).
        float scale = (float) Math.max(canvas.getWidth(),
                canvas.getHeight()) / 100f;
        if (this.checked) {
            // Draw the play button path.
            this.playTrianglePath.rewind();
            // The paths are rewound and rebuilt on every frame because scale can change with the
            // canvas size. Rewinding keeps the path's internal storage for reuse.
            this.playTrianglePath.moveTo(26.5f * scale, 15.5f * scale);
            this.playTrianglePath.lineTo(26.5f * scale, 84.5f * scale);
            this.playTrianglePath.lineTo(90f * scale, 50f * scale);
            this.playTrianglePath.lineTo(26.5f * scale, 15.5f * scale);
            this.playTrianglePath.close();

            // Play.
            canvas.drawPath(this.playTrianglePath, this.iconPaint);
        } else {
            // Draw the pause button paths.
            // The pause button is composed of two separate paths.
            this.leftBarPath.rewind();
            // The left bar spans x 29 to 45 and the right bar spans x 55 to 71, both from y 21 to
            // 79, leaving a 10-unit gap centered on x 50.
            this.leftBarPath.moveTo(29f * scale, 21f * scale);
            this.leftBarPath.lineTo(29f * scale, 79f * scale);
            this.leftBarPath.lineTo(45f * scale, 79f * scale);
            this.leftBarPath.lineTo(45f * scale, 21f * scale);
            this.leftBarPath.lineTo(29f * scale, 21f * scale);
            this.leftBarPath.close();

            this.rightBarPath.rewind();
            this.rightBarPath.moveTo(55f * scale, 21f * scale);
            this.rightBarPath.lineTo(55f * scale, 79f * scale);
            this.rightBarPath.lineTo(71f * scale, 79f * scale);
            this.rightBarPath.lineTo(71f * scale, 21f * scale);
            this.rightBarPath.lineTo(55f * scale, 21f * scale);
            this.rightBarPath.close();

            // Pause.
            canvas.drawPath(this.leftBarPath, this.iconPaint);
            canvas.drawPath(this.rightBarPath, this.iconPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * refreshDrawableState and invalidate make the next onDraw read the new flag. Calling this
     * with the current value still triggers a redraw.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.refreshDrawableState();
        this.invalidate();
    }
}
