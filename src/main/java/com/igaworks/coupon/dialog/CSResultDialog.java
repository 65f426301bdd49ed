/*
 * Builds a full-screen, dimmed dialog that tells the user a customer-service request was sent and
 * offers a single confirm button. The constructor converts fixed design sizes into device pixels
 * through SizeSetter, so those values exist before onCreate sets up the window and calls
 * createView. createView stacks a title bar above a content area. Three remote images (title-bar
 * background, close icon, content background) load asynchronously, either through
 * CouponDialog_v2's shared downloader when CommonHelper's permission check passes or on a plain
 * background thread that posts the result to the main looper. The close icon and the confirm
 * button both only dismiss the dialog.
 */
package com.igaworks.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;

/**
 * Extends Dialog so the standard show and dismiss lifecycle applies; onCreate runs when the dialog
 * is first shown.
 */
public class CSResultDialog extends Dialog {
    private FrameLayout root;
    private boolean isPortrait;
    /**
     * Held in fields so that image callbacks arriving after the layout is built can still reach
     * these views.
     */
    private LinearLayout topbarLl;
    private ImageView topbarCloseIv;
    private CouponLanguage lang;

    /**
     * Device-pixel sizes filled once in the constructor from design values, each scaled by screen
     * width over 1080 in portrait or over 1920 in landscape; for example, a 12-unit padding
     * becomes 8 px on a 720-wide portrait screen.
     */
    int basePadding;
    int topbarHeight;
    int closeBtnSize;

    int mainVerticalContentsWidth;
    int mainHorizontalContentsWidth;
    int topDividerHeight;
    int bottomDividerHeight;

    int borderRadius;
    int btnRadius;
    int EdtRadius;

    int borderSize;
    int mainPadding;

    int bDividerSize;

    int btnWidth;
    int btnHeight;
    int csBtnWith;

    /**
     * Stored as a field so the asynchronous background-image callback can set its drawable.
     */
    private LinearLayout contentsLL;

    /**
     * The caller's context, kept apart from getContext(); it drives the permission check, the main
     * looper used for posted image results, and the orientation test.
     */
    private Context context = null;

    public CSResultDialog(Context context) {
        // The full-screen, no-action-bar device theme lets the dialog window cover the whole
        // screen; onCreate then sizes the window to match its parent.
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.context = context;
        lang = CouponLanguage.getInstance(context);

        //기본 패딩
        basePadding = SizeSetter.convertPixelToDP(getContext(), 12, true);
        //Top 타이틀 바 높이
        topbarHeight = SizeSetter.convertPixelToDP(getContext(), 150, true);
        //Top 타이틀 바 닫기 버튼 크기
        closeBtnSize = SizeSetter.convertPixelToDP(getContext(), 80, true);

        //다이얼로그 width
        mainVerticalContentsWidth = SizeSetter.convertPixelToDP(getContext(), 880, true);
        mainHorizontalContentsWidth = SizeSetter.convertPixelToDP(getContext(), 1262, true);

        topDividerHeight = SizeSetter.convertPixelToDP(getContext(), 6, true);
        bottomDividerHeight = SizeSetter.convertPixelToDP(getContext(), 2, true);

        borderRadius = SizeSetter.convertPixelToDP(getContext(), 10, true);
        btnRadius = SizeSetter.convertPixelToDP(getContext(), 9, true);
        EdtRadius = SizeSetter.convertPixelToDP(getContext(), 25, true);

        //컨텐츠 layout의 테두리 사이즈
        borderSize = SizeSetter.convertPixelToDP(getContext(), 6, true);
        //컨텐츠 Layout의 패딩
        mainPadding = SizeSetter.convertPixelToDP(getContext(), 24, true);
        //bottom divider 두께
        bDividerSize = SizeSetter.convertPixelToDP(getContext(), 4, true);

        btnWidth = SizeSetter.convertPixelToDP(getContext(), 345, true);
        btnHeight = SizeSetter.convertPixelToDP(getContext(), 111, true);
        // csBtnWith and btnHeight size the confirm button; 111 design units of height become 74 px
        // on a 720-wide portrait screen.
        csBtnWith = SizeSetter.convertPixelToDP(getContext(), 375, true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Plain assignment rather than a bitwise OR, so every window flag set so far is replaced
        // by FLAG_DIM_BEHIND alone; the dither and full-screen flags are set after this line, so
        // they survive.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Dims what lies behind to 70 percent; the dimming shows wherever the transparent decor
        // view has no background drawn over it, for instance before the remote images arrive.
        params.dimAmount = 0.7f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);
        // Lets the window resize when the soft keyboard appears instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // A 32-bit RGBA surface gives the dim and the translucent button layer a full 8-bit alpha
        // channel.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setGravity(Gravity.CENTER);

        lang = CouponLanguage.getInstance(context);

        // Any orientation other than landscape, including square or undefined, counts as portrait,
        // matching the test in SizeSetter.
        isPortrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        root = new FrameLayout(getContext());
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root, frameParams);

        // The whole layout is built in one pass here, so the image callbacks always land on views
        // that already exist and are attached.
        root.addView(createView(isPortrait));
    }

    /**
     * Order matters: a vertical LinearLayout places children top to bottom, and the contents view,
     * with MATCH_PARENT height, takes whatever height the fixed-height title bar leaves.
     */
    private LinearLayout createView(boolean portrait) {
        LinearLayout mainContainer = new LinearLayout(getContext());
        mainContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.addView(makeTopbarLl());
        mainContainer.addView(makeContentsLL());

        return mainContainer;
    }

    /**
     * Builds the title bar: a bold green title taking all spare width, a square close icon on the
     * right, and a remote background image applied once it arrives.
     */
    private LinearLayout makeTopbarLl() {

        topbarLl = new LinearLayout(getContext());

        //Top  Layout - 타이틀 부분
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, topbarHeight, Gravity.CENTER);
        topbarLl.setLayoutParams(layoutParams);
        topbarLl.setOrientation(LinearLayout.HORIZONTAL);
        topbarLl.setGravity(Gravity.CENTER_VERTICAL);
        // Inner height is topbarHeight minus twice basePadding, which keeps the title and icon off
        // the bar's edges.
        topbarLl.setPadding(basePadding, basePadding, basePadding, basePadding);

        // When the permission check passes, the image goes through CouponDialog_v2's shared
        // downloader with the "imagecache" cache. Otherwise CommonHelper.getBitmapFromURL fetches
        // it on its own thread without that cache.
        if (CommonHelper.CheckPermissionForCommonSDK(context)) {
            CouponDialog_v2.getImageDownloader(getContext()).download("http://static.cdn.example/assets/2013/11/12/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png"
                    , null, null, null, new ImageDownloadAsyncCallback("http://static.cdn.example/assets/2013/11/12/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png", null, ImageCacheFactory.getInstance().get("imagecache"), null) {
                        @Override
                        public void onResultCustom(Bitmap param) {
                            try {
                                // Keeps the bitmap's own width but forces its height to
                                // topbarHeight. A null bitmap throws at getWidth, is caught, and
                                // leaves the bar without a background.
                                Bitmap scaledBitmapResize = Bitmap.createScaledBitmap(param, param.getWidth(), topbarHeight, true);
                                if (topbarLl != null) topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmapResize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Network work runs off the main thread, and only the view update is posted back,
            // because views may be touched only from the thread that owns them.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    final Bitmap param = CommonHelper.getBitmapFromURL("http://static.cdn.example/assets/2013/11/12/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png");
                    // A failed fetch returns null and posts nothing, so the bar simply keeps no
                    // background.
                    if (param != null) {
                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap scaledBitmapResize = Bitmap.createScaledBitmap(param, param.getWidth(), topbarHeight, true);
                                    if (topbarLl != null) topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmapResize));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
            thread.start();
        }

        //타이틀 텍스트
        TextView titleTv = new TextView(getContext());
        // Zero width with weight 1 gives the title all of the width left after the fixed-size
        // close icon.
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setTypeface(null, Typeface.BOLD);
        titleTv.setTextColor(0xFF84AD00);
        // Localized text is looked up by key through getLangInstance, which fetches CouponLanguage
        // again only if lang is null.
        titleTv.setText(getLangInstance(getContext()).getMessageByLocale("customer_service"));

        // 42 design units go through calNormPixel and are set as raw pixels; for example, 28 px on
        // a 720-wide portrait screen.
        SizeSetter.setTextViewSize(getContext(), titleTv, 42);
        //타이틀바 닫기버튼
        topbarCloseIv = new ImageView(getContext());
        LinearLayout.LayoutParams closeIvParam = new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize);
        topbarCloseIv.setLayoutParams(closeIvParam);
        // FIT_XY stretches the downloaded icon to fill the square closeBtnSize box, whatever the
        // icon's own size.
        topbarCloseIv.setScaleType(ImageView.ScaleType.FIT_XY);


        topbarCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (CommonHelper.CheckPermissionForCommonSDK(context)) {
            CouponDialog_v2.getImageDownloader(getContext()).download("http://static.cdn.example/assets/2013/11/12/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png"
                    , null, null, null, new ImageDownloadAsyncCallback("http://static.cdn.example/assets/2013/11/12/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png", null, ImageCacheFactory.getInstance().get("imagecache"), null) {
                        @Override
                        public void onResultCustom(Bitmap param) {
                            // The null check guards the field; the bitmap is shown as delivered
                            // and stretched by FIT_XY.
                            if (topbarCloseIv != null) topbarCloseIv.setImageBitmap(param);
                        }
                    });
        } else {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    final Bitmap param = CommonHelper.getBitmapFromURL("http://static.cdn.example/assets/2013/11/12/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png");
                    if (param != null) {

                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (topbarCloseIv != null) topbarCloseIv.setImageBitmap(param);
                            }
                        });
                    }
                }
            });

            thread.start();
        }

        topbarLl.addView(titleTv);
        topbarLl.addView(topbarCloseIv);

        return topbarLl;
    }

    /**
     * Builds the area below the title bar: a full-size background layer holding a fixed-size
     * bordered box with the success message, two divider lines and a confirm-button row.
     */
    private View makeContentsLL() {

        contentsLL = new LinearLayout(getContext());

        //contentLL 타이틀 밑에 위치하며, 전체 화면 배경 깔아주는 부분
        LinearLayout.LayoutParams contentsLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentsLL.setLayoutParams(contentsLLParams);
        contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
        contentsLL.setOrientation(LinearLayout.VERTICAL);
        // 90 design units of top and bottom padding push the box down from the title bar, and the
        // centre-horizontal gravity set above centres it across the screen.
        contentsLL.setPadding(0, SizeSetter.convertPixelToDP(getContext(), 90, true), 0, SizeSetter.convertPixelToDP(getContext(), 90, true));
        if (CommonHelper.CheckPermissionForCommonSDK(context)) {
            CouponDialog_v2.getImageDownloader(getContext()).download("http://static.cdn.example/assets/2013/11/11/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png"
                    , null, null, null, new ImageDownloadAsyncCallback("http://static.cdn.example/assets/2013/11/11/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png", null, ImageCacheFactory.getInstance().get("imagecache"), null) {
                        @Override
                        public void onResultCustom(Bitmap param) {
                            try {
                                // All eight radii are zero, given as x/y pairs per corner, so this
                                // background shape has square corners.
                                float[] outerRadi = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                                RoundRectShape shape = new RoundRectShape(outerRadi, null, null);
                                RoundedRepeatShapDrawable drawable = new RoundedRepeatShapDrawable(
                                        shape, Color.WHITE,
                                        0, 0, param);
                                // contentsLL is assigned before any download starts, so this
                                // callback can always reach it.
                                contentsLL.setBackgroundDrawable(drawable);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            // Fallback path: the fetched bitmap is wrapped on the main thread exactly as in the
            // downloader callback above.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    final Bitmap param = CommonHelper.getBitmapFromURL("http://static.cdn.example/assets/2013/11/11/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png");
                    if (param != null) {
                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    float[] outerRadi = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                                    RoundRectShape shape = new RoundRectShape(outerRadi, null, null);
                                    RoundedRepeatShapDrawable drawable = new RoundedRepeatShapDrawable(
                                            shape, Color.WHITE,
                                            0, 0, param);
                                    contentsLL.setBackgroundDrawable(drawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
            thread.start();
        }
        //contentLL 아래 실직적으로 내용들이 들어가는 부분


        //contentLL 아래 세로 형태 컨테이너 레이아웃
        LinearLayout contentsVerticalLL = new LinearLayout(getContext());

        // Fixed at 880 by 625 design units; on a 720-wide portrait screen that is 586 by 416 px
        // after truncation.
        contentsVerticalLL.setLayoutParams(new LinearLayout.LayoutParams(mainVerticalContentsWidth, SizeSetter.convertPixelToDP(getContext(), 625, true)));
        contentsVerticalLL.setOrientation(LinearLayout.VERTICAL);
        // Padding equal to borderSize keeps the children inside the ring produced by the layer
        // inset below.
        contentsVerticalLL.setPadding(borderSize, borderSize, borderSize, borderSize);
        //메인 Contents Layout 테두리 및 배경 형태

        LayerDrawable layerDrawable = null;

        ShapeDrawable border = null;

        ShapeDrawable mainContainer = null;
        // Corner order is top-left, top-right, bottom-right, bottom-left, each an x/y pair, so the
        // top corners are square and only the bottom two are rounded by borderRadius.
        float[] outerR = new float[]{0, 0, 0, 0, borderRadius, borderRadius, borderRadius, borderRadius};
        border = new ShapeDrawable(new RoundRectShape(outerR, null, null));

        border.getPaint().setColor(0xFF38393B);
        border.getPaint().setStyle(Paint.Style.FILL);
        mainContainer = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        mainContainer.getPaint().setColor(0xFFFFFFFF);
        mainContainer.getPaint().setStyle(Paint.Style.FILL);

        Drawable[] layers = new Drawable[2];
        layers[0] = mainContainer;
        layers[1] = border;
        layerDrawable = new LayerDrawable(layers);
        // Layer 0 (white) fills the whole box, and layer 1 (dark grey) is inset by borderSize on
        // every side, so a white ring of that width shows around a dark fill.
        layerDrawable.setLayerInset(1, borderSize, borderSize, borderSize, borderSize);

        contentsVerticalLL.setBackgroundDrawable(layerDrawable);
        //메세지 텍스트
        TextView message = new TextView(getContext());
        // Height 0 with weight 1 gives the message whatever height the dividers and button row
        // leave in the fixed-height box; centre gravity puts the text in the middle of it.
        message.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        message.setText(getLangInstance(getContext()).getMessageByLocale("cs_send_success"));
        message.setTextColor(0xFFFFFFFF);
        message.setGravity(Gravity.CENTER);
        SizeSetter.setTextViewSize(getContext(), message, 50);
        contentsVerticalLL.addView(message);

        //가로 질러 나가는 디바이더
        ImageView topDivider = new ImageView(getContext());
        // Two lines, each bDividerSize thick, drawn as stretched colour drawables: the darker one
        // first, then the lighter one, separating the message from the button row.
        topDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bDividerSize));
        topDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        topDivider.setImageDrawable(new ColorDrawable(Color.parseColor("#252627")));

        ImageView bottomDivider = new ImageView(getContext());
        bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bDividerSize));
        bottomDivider.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomDivider.setImageDrawable(new ColorDrawable(Color.parseColor("#48494a")));


        //확인 버튼 부분
        LinearLayout extraLl = null;

        //세로형태 소스
        extraLl = new LinearLayout(getContext());
        // A horizontal row with centre gravity, so the single fixed-width button sits in the
        // middle, padded by mainPadding on all sides.
        extraLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        extraLl.setOrientation(LinearLayout.HORIZONTAL);
        extraLl.setGravity(Gravity.CENTER);
        extraLl.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);

        Button confirmBtn = new Button(getContext());

        LayerDrawable btnLayerDrawable = null;
        ShapeDrawable btnShape = null;
        ShapeDrawable innerBoxSd = null;
        // Equal radii on all four corners round every corner of the button by btnRadius.
        float[] btnOuterR = new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius};
        btnShape = new ShapeDrawable(new RoundRectShape(btnOuterR, null, null));
        btnShape.getPaint().setColor(0xFF84AD00);
        btnShape.getPaint().setStyle(Paint.Style.FILL);

        innerBoxSd = new ShapeDrawable(new RoundRectShape(btnOuterR, null, null));
        innerBoxSd.getPaint().setColor(Color.argb(33, 255, 255, 255));
        innerBoxSd.getPaint().setStyle(Paint.Style.FILL);

        Drawable[] btnLayers = new Drawable[2];
        btnLayers[0] = innerBoxSd;
        btnLayers[1] = btnShape;

        btnLayerDrawable = new LayerDrawable(btnLayers);
        // Layer 0 is white at alpha 33 of 255, about 13 percent opaque. The green layer 1 is inset
        // only on the left and top by bottomDividerHeight, so a thin light edge shows there. On a
        // 720-wide portrait screen that edge is 1 px: 2 design units scale to 1.33, rise to the
        // 1.5 floor and truncate to 1.
        btnLayerDrawable.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

        //Button
        confirmBtn.setLayoutParams(new LinearLayout.LayoutParams(csBtnWith, btnHeight));
        confirmBtn.setText(getLangInstance(getContext()).getMessageByLocale("confirm"));
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTypeface(null, Typeface.BOLD);
        confirmBtn.setBackgroundDrawable(btnLayerDrawable);

        // 40 design units; on a 720-wide portrait screen that is 26 px after truncation.
        SizeSetter.setTextViewSize(getContext(), confirmBtn, 40);
        // Like the close icon, confirm only dismisses the dialog; nothing else happens on click.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        extraLl.addView(confirmBtn);

        // Children are added in the order message, dark divider, light divider, button row, which
        // is also their top-to-bottom order in the box.
        contentsVerticalLL.addView(topDivider);
        contentsVerticalLL.addView(bottomDivider);

        contentsVerticalLL.addView(extraLl);

        contentsLL.addView(contentsVerticalLL);

        return contentsLL;
    }

    /**
     * Returns the held CouponLanguage, fetching it only while lang is still null.
     */
    private CouponLanguage getLangInstance(Context context) {
        if (lang == null)
            lang = CouponLanguage.getInstance(context);

        return lang;
    }
}
