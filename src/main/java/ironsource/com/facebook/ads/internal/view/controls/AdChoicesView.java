/*
 * Shows a small, rounded, semi-transparent badge with an icon and a text label as an overlay on a
 * video. AdChoicesView only builds one AdChoicesLabelView with the fixed label "AdChoices" and
 * adds it as its child. The badge starts narrow, with the label at zero width. The first touch
 * animates the badge wider to show the label, and a touch while it is expanded passes the link URL
 * and tracking data to ClickHandler. Three seconds after the widening ends, the badge shrinks
 * back, unless the expanded flag has already been cleared.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ironsource.com.facebook.ads.internal.adchoices.icons.AdChoicesIcon;
import ironsource.com.facebook.ads.internal.adchoices.icons.BitmapLoader;
import ironsource.com.facebook.ads.internal.q.c.ClickHandler;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

public class AdChoicesView extends VideoPluginView {

    private final AdChoicesLabelView adChoices;

    public AdChoicesView(final Context context, final String linkUrl, final String trackingData, final float[] borderRadii) {
        super(context);

        adChoices = new AdChoicesLabelView(context, "AdChoices", linkUrl, borderRadii, trackingData);
        this.addView(adChoices);
    }

    public static class AdChoicesLabelView extends RelativeLayout {

        private final String label;
        private final String linkUrl;
        private final String trackingData;
        private final DisplayMetrics metrics;

        private ImageView iconView;
        private TextView textView;

        /**
         * True from the start of expand() until the delayed collapse begins; it decides whether a
         * touch expands the badge or opens the link.
         */
        private boolean expanded = false;

        /**
         * borderRadii must hold at least four dp values, used clockwise from the top-left corner;
         * a shorter array throws ArrayIndexOutOfBoundsException.
         */
        public AdChoicesLabelView(Context context, String label, String linkUrl, float[] borderRadii, String trackingData) {
            super(context);

            this.label = label;
            this.linkUrl = linkUrl;
            this.trackingData = trackingData;
            this.metrics = context.getResources().getDisplayMetrics();

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.BLACK);
            // An alpha of 178 out of 255 makes the black fill roughly 70% opaque.
            drawable.setAlpha(178);
            // Each corner takes an x and a y radius, both set to the dp value times density; for
            // example, 3dp at density 2 becomes 6px for both.
            drawable.setCornerRadii(new float[]{
                    borderRadii[0] * metrics.density, borderRadii[0] * metrics.density,
                    borderRadii[1] * metrics.density, borderRadii[1] * metrics.density,
                    borderRadii[2] * metrics.density, borderRadii[2] * metrics.density,
                    borderRadii[3] * metrics.density, borderRadii[3] * metrics.density
            });

            // View.setBackground only exists from API 16, so older devices use the deprecated
            // setter.
            if (Build.VERSION.SDK_INT >= 16) {
                this.setBackground(drawable);
            }
            else {
                //noinspection deprecation
                this.setBackgroundDrawable(drawable);
            }

            this.setupTouchListener();
            this.setupIcon();
            this.setupLabel();

            // Sets a floor of 20dp wide by 18dp high, each rounded to whole pixels.
            this.setMinimumWidth(Math.round(20f * metrics.density));
            this.setMinimumHeight(Math.round(18f * metrics.density));
        }

        private void setupTouchListener() {
            this.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is handled. Returning true consumes it, so the rest of the
                    // gesture also reaches this listener; every other action returns false.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // expanded turns true as soon as expand() starts, so a second tap during
                        // the widening already opens the link. A null or empty URL makes that tap
                        // do nothing.
                        if (expanded) {
                            if (!TextUtils.isEmpty(linkUrl)) {
                                ClickHandler.handleClick(new ClickHandler(), AdChoicesLabelView.this.getContext(), Uri.parse(linkUrl), trackingData);
                            }
                        }
                        else {
                            expand();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        private void setupIcon() {
            Context context = this.getContext();

            this.iconView = new ImageView(context);
            iconView.setImageBitmap(BitmapLoader.decodeEncodedImage(AdChoicesIcon.IC_AD_CHOICES));
            this.addView(iconView);

            // The icon is a 16dp square pinned to the left edge and centred vertically, with a 4dp
            // left margin and 2dp on the other sides.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            Math.round(16f * metrics.density),
                            Math.round(16f * metrics.density)
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.setMargins(
                    Math.round(4f * metrics.density), Math.round(2f * metrics.density),
                    Math.round(2f * metrics.density), Math.round(2f * metrics.density)
            );

            this.iconView.setLayoutParams(layoutParams);
        }

        private void setupLabel() {
            this.textView = new TextView(this.getContext());
            this.addView(this.textView);

            LayoutParams layoutParams;

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A zero width hides the label until expand() grows it. The 20dp left margin starts
            // the label just past the icon's 4dp margin plus its 16dp width.
            layoutParams.width = 0;
            layoutParams.leftMargin = (int) (20f * metrics.density);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(CENTER_VERTICAL, TRUE);

            this.textView.setLayoutParams(layoutParams);
            this.textView.setSingleLine();
            this.textView.setText(this.label);
            // setTextSize(float) takes scaled pixels, so the label follows the user's font scale.
            this.textView.setTextSize(10f);
            this.textView.setTextColor(0xFFbdc1c9);
        }

        /**
         * Widens the badge from its current width by the label's measured width plus 4dp, over
         * 300ms. Example: at width 40px, label 60px and density 2, textWidth is 68 and endWidth is
         * 108; halfway through, the badge is 74px wide and the label 34px. The badge's layout
         * params come from its parent, so it must already be attached.
         */
        private void expand() {
            Paint paint = new Paint();
            // Measuring with the TextView's pixel size makes the measured width match what the
            // label will draw.
            paint.setTextSize(textView.getTextSize());
            final int startWidth = getWidth();
            final int textWidth = Math.round(paint.measureText(this.label) + 4f*metrics.density);
            final int endWidth = startWidth + textWidth;

            // Set before the animation starts, so touches during the widening take the link
            // branch.
            this.expanded = true;

            Animation expandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    int newWidth = (int) (startWidth + ((endWidth - startWidth) * interpolatedTime));

                    // Changes the real layout width on each frame, not just a drawing transform,
                    // so the parent lays the badge out again as it grows.
                    AdChoicesLabelView.this.getLayoutParams().width = newWidth;
                    AdChoicesLabelView.this.requestLayout();

                    // The label always gets the width added beyond startWidth, which runs from 0
                    // to textWidth.
                    textView.getLayoutParams().width = newWidth - startWidth;
                    textView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Once the widening finishes, waits 3000ms on a Handler bound to the current
                // thread's looper, then collapses only if expanded is still set.
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Collapse back after a delay unless already collapsed
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            if (expanded) {
                                // Cleared before collapsing, so a touch during the shrink calls
                                // expand() again, measuring from whatever width the badge has at
                                // that moment.
                                expanded = false;
                                Animation collapseAnimation = new Animation() {
                                    @Override
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        // Mirrors the expand step: the width runs from endWidth
                                        // back to startWidth, and the label width goes back to 0.
                                        int newWidth = (int) (endWidth + ((startWidth - endWidth) * interpolatedTime));

                                        AdChoicesLabelView.this.getLayoutParams().width = newWidth;
                                        AdChoicesLabelView.this.requestLayout();

                                        textView.getLayoutParams().width = newWidth - startWidth;
                                        textView.requestLayout();
                                    }

                                    @Override
                                    public boolean willChangeBounds() {
                                        return true;
                                    }
                                };
                                // Uses the same 300ms length as the expansion; fillAfter keeps the
                                // final state once the animation ends.
                                collapseAnimation.setDuration(300);
                                collapseAnimation.setFillAfter(true);
                                startAnimation(collapseAnimation);
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            expandAnimation.setDuration(300);
            expandAnimation.setFillAfter(true);
            this.startAnimation(expandAnimation);
        }

    }
}
