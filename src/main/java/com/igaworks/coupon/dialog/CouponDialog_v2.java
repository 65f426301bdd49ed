/*
 * Builds and runs a full-screen coupon entry dialog: a top bar with a title and close image, a
 * form with a text field and cancel/confirm buttons, and a button that opens a customer-service
 * dialog. onCreate sets up the window and the root FrameLayout, then createView builds the whole
 * view tree in code and starts downloading three remote background and button images. Confirm
 * sends the typed code, and a stored userId if one is found, through CouponHTTPManager. While the
 * request runs, a spinner overlay sits on root and the button stays disabled. The callback removes
 * the spinner, passes the parsed result to the caller's listener and re-enables the button two
 * seconds later.
 */
package com.igaworks.coupon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Style;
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
import android.text.InputFilter;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.core.IgawLogger;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;
import com.igaworks.util.image.ImageDownloader;

import java.util.List;

/**
 * Its fields hold the views and flags that click listeners and the network callback still need
 * after createView returns, so they must be set before any of those handlers run.
 */
public class CouponDialog_v2 extends Dialog{

	private Activity activity;
	private String appKey;
	private LinearLayout topbarLl, contentsLL;
	private boolean isPortrait;
	/**
	 * Each of these three image addresses is fetched in createView, either through the shared
	 * cached downloader or by a plain background download, and applied to the top bar, close
	 * button or content area.
	 */
	public final static String TOPBAR_BG = "http://static.sdk-res.example/res/topbar_bg.png";
	public final static String CLOSE_BTN = "http://static.sdk-res.example/res/close_btn.png";
	public final static String CONTENTS_BG = "http://static.sdk-res.example/res/contents_bg.png";
	public final static String COUPON_INPUT_BG = "http://static.sdk-res.example/res/coupon_input.png";
	/**
	 * Spinner overlay shown while a coupon request is in flight, or null when none is attached;
	 * addProgressCircle sets it and the request callback clears it.
	 */
	private FrameLayout progressCircle;
	private int windowPadding;
	private CouponLanguage lang;
	private FrameLayout root;
	private CouponCallbackListener onResultListener;
	private EditText couponEt;
	/**
	 * When true, the server's result message is also shown as a toast after the listener has run.
	 */
	private boolean showResultMsgToast;
	/**
	 * Static, so one downloader and its "imagecache" cache are shared by every dialog instance in
	 * the process.
	 */
	private static ImageDownloader imageDownloader = null;
	/**
	 * Codes shorter than this are rejected before any request: "abc" (3) shows the minimum-length
	 * toast, "abcd" (4) is sent.
	 */
	public final static int MINIMUM_INPUT_LENGTH = 4;
	
	/**
	 * Creates the downloader on the first call only; later calls return the same object and ignore
	 * their context argument.
	 */
	public static ImageDownloader getImageDownloader(Context context){
		if(imageDownloader == null){
			imageDownloader = new ImageDownloader(context, "imagecache");
		}
		
		return imageDownloader;
	}
	/**
	 * Only stores its arguments; views are not built until the dialog is shown and onCreate runs,
	 * so the listener and toast flag must be final by then.
	 */
	public CouponDialog_v2(Activity activity, String appKey,
			CouponCallbackListener onResultListener,
			boolean showResultMsgToast) {
		// A fullscreen theme without an action bar, so the dialog can cover the whole screen
		// instead of using the default dialog frame.
		super(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		this.activity = activity;
		this.appKey = appKey;
		this.onResultListener = onResultListener;
		this.showResultMsgToast = showResultMsgToast;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Assigning the flags replaces every flag already in the attributes with FLAG_DIM_BEHIND
        // alone; the dither and fullscreen flags are added back further down, after setAttributes.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // Resizes the window when the soft keyboard opens, so the coupon field and buttons stay
        // reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent decor view lets the 0.7 dim show around the content instead of an opaque
        // theme background.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER);
      
        // The orientation is read once here, so it reflects the configuration at creation time
        // only.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.isPortrait = false;
        } else
            this.isPortrait = true;
        
        // Loaded before createView so every getLangInstance call made while building views finds
        // it already set.
        lang = CouponLanguage.getInstance(activity);
        // A FrameLayout root lets the spinner overlay added later stack on top of the full form
        // instead of being laid out below it.
        root = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root, layoutParam);

        createView();
	}
	
/**
 * Falls back to loading the language instance when lang is still null, so it also works if called
 * before onCreate has set the field.
 */
private CouponLanguage getLangInstance(Context context){
		if(lang == null){
			lang = CouponLanguage.getInstance(context);
		}
		
		return lang;
	}
	
	/**
	 * Builds the tree root > rootLayout > (topbarLl, contentsLL > (formLL, csBtn)) and wires the
	 * close, cancel, confirm and customer-service clicks; it must run after root exists, because
	 * the tree is added to root as the last step.
	 */
	private void createView(){
		// Every size is computed once through SizeSetter from a fixed design value and captured as
		// final, so the anonymous download callbacks below can use the same numbers later.
		final int padding = SizeSetter.convertPixelToDP(getContext(), 12, true);
		final int topbarHeight = SizeSetter.convertPixelToDP(getContext(), 150, true);
		final int closeBtnSize = SizeSetter.convertPixelToDP(getContext(), 80, true);
		final int contentsWidth = SizeSetter.convertPixelToDP(getContext(), 880, true);
		final int couponBorderWidth = SizeSetter.convertPixelToDP(getContext(), 6, true);
		final int btnBoldedBorderWidth = SizeSetter.convertPixelToDP(getContext(), 2, true);
		final int commonRadiusBoxRadius = SizeSetter.convertPixelToDP(getContext(), 10, true);
		final int btnRadius = SizeSetter.convertPixelToDP(getContext(), 9, true);
		final int contentsTopPadding = SizeSetter.convertPixelToDP(getContext(), 90, true);
		SizeSetter.convertPixelToDP(getContext(), 25, true);
		final int offset = SizeSetter.convertPixelToDP(getContext(), 6, true);
		final int paddingOffset = SizeSetter.convertPixelToDP(getContext(), 24, true);
		final int btnWidth = SizeSetter.convertPixelToDP(getContext(), 345, true);
		final int btnHeight = SizeSetter.convertPixelToDP(getContext(), 111, true);
		SizeSetter.convertPixelToDP(getContext(), 375, true);
		// Unlike its neighbours, this stays a raw design value because setTextViewSize takes the
		// design size directly, like the literal 42, 48 and 54 used elsewhere.
		final int couponDetailTxtSize = 36;
		// These margins go through calNormPixel or pass false as the last argument, unlike the
		// sizes above, so they are derived differently from the padding values.
		final int couponDetailMarginBottom = SizeSetter.calNormPixel(getContext(), 38, false);
		final int couponSeparatorHeight = SizeSetter.convertPixelToDP(getContext(), 4, true);
		final int couponEtMarginBottom = SizeSetter.convertPixelToDP(getContext(),22, false);
		final int csBtnMarginTop = SizeSetter.calNormPixel(getContext(), 38, false);
		
		
		//전체감싸는 리니어 레이아웃(세로 정렬)
		final LinearLayout rootLayout = new LinearLayout(getContext());
		// Fills the root and stacks the top bar above the content area vertically.
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		
		//상단 타이틀 텍스트와 닫기 버튼이 들어가는 ll
		topbarLl = new LinearLayout(getContext());
		// The top bar has the fixed height topbarHeight; the downloaded background is scaled to
		// that same height so it fits without stretching the bar.
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarHeight, Gravity.CENTER);
		topbarLl.setLayoutParams(layoutParam);
		topbarLl.setOrientation(LinearLayout.HORIZONTAL);
		topbarLl.setGravity(Gravity.CENTER_VERTICAL);
		topbarLl.setPadding(padding, padding, padding, padding);
        
        // When this check passes, the image goes through the shared cached downloader; otherwise a
        // plain thread downloads it and hands it to the main thread.
        if(CommonHelper.CheckPermissionForCommonSDK(getContext())){

            getImageDownloader(getContext()).download(TOPBAR_BG, null, null, null, new ImageDownloadAsyncCallback(TOPBAR_BG,
                    null, ImageCacheFactory.getInstance().get("imagecache"),null) {
                @Override
                public void onResultCustom(Bitmap bitmap) {
                    try{
                        // Keeps the bitmap's width and forces its height to topbarHeight; for
                        // example, a 640x200 image with a topbarHeight of 150 becomes 640x150
                        // before it is set as the background.
                        Bitmap d = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
                        topbarLl.setBackgroundDrawable(new BitmapDrawable(d));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // The download runs off the main thread because network access there is not allowed on
            // Android; views are only touched in the posted runnable.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Bitmap bitmap = CommonHelper.getBitmapFromURL(TOPBAR_BG);
                    if(bitmap != null){
                        // Posting to the activity's main looper puts the view update on the UI
                        // thread, the only thread allowed to change views.
                        Handler mainHandler = new Handler(activity.getMainLooper());
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{
                                    Bitmap d = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
                                    // A failed or null download skips the update entirely, leaving
                                    // the top bar without a background image.
                                    if(topbarLl != null){
                                        topbarLl.setBackgroundDrawable(new BitmapDrawable(d));
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
		
		
		
		
		
		//topbar Title TextView
		TextView topbarTitleTv = new TextView(getContext());
		// Zero width with weight 1 makes the title take all width the close button leaves, which
		// pushes the button to the right edge.
		topbarTitleTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		topbarTitleTv.setGravity(Gravity.CENTER_VERTICAL);
		topbarTitleTv.setTypeface(null, Typeface.BOLD);
		topbarTitleTv.setTextColor(Color.rgb(44, 167, 252));
		topbarTitleTv.setText(getLangInstance(getContext()).getMessageByLocale("input_coupon_title"));
		SizeSetter.setTextViewSize(getContext(), topbarTitleTv, 42);
		
		
		
		
		
		//topbar 버튼(닫기버튼)
		final ImageView topbarCloseBtn = new ImageView(getContext());
		topbarCloseBtn.setLayoutParams(new LinearLayout.LayoutParams(closeBtnSize, closeBtnSize));
		topbarCloseBtn.setScaleType(ScaleType.FIT_XY);
		// Tapping the close image dismisses the dialog without sending anything.
		topbarCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
        // Same two download paths as the top bar, but the close image is set unscaled; FIT_XY
        // stretches it to closeBtnSize square.
        if(CommonHelper.CheckPermissionForCommonSDK(getContext())){

            getImageDownloader(getContext()).download(CLOSE_BTN, null, null, null, new ImageDownloadAsyncCallback(CLOSE_BTN,
                    null, ImageCacheFactory.getInstance().get("imagecache"),null) {
                @Override
                public void onResultCustom(Bitmap bitmap) {
                    topbarCloseBtn.setImageBitmap(bitmap);

                }
            });
        }else{

            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Bitmap rawBitmap = CommonHelper.getBitmapFromURL(CLOSE_BTN);

                    if(rawBitmap != null){
                        Handler mainHandler = new Handler(activity.getMainLooper());
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{

                                    topbarCloseBtn.setImageBitmap(rawBitmap);

                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
		
		topbarLl.addView(topbarTitleTv);
		topbarLl.addView(topbarCloseBtn);
		rootLayout.addView(topbarLl);
		
		
		
		
		// The content area fills the rest of rootLayout below the top bar and centres its children
		// horizontally.
		contentsLL = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentsLL.setLayoutParams(params);
		contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
		contentsLL.setOrientation(LinearLayout.VERTICAL);
		// Only top padding, which puts a gap of contentsTopPadding between the top bar and the
		// form.
		contentsLL.setPadding(0, contentsTopPadding, 0, 0);
		
		
		
		
        if(CommonHelper.CheckPermissionForCommonSDK(getContext())){
            getImageDownloader(getContext()).download(CONTENTS_BG, null, null, null, new ImageDownloadAsyncCallback(CONTENTS_BG,
                    null, ImageCacheFactory.getInstance().get("imagecache"),null) {
                @Override
                public void onResultCustom(Bitmap bitmap) {
                    try{
                        // All eight radii are zero, so the downloaded content background is drawn
                        // inside a square-cornered shape on a white base.
                        RoundRectShape rr = new RoundRectShape(new float[]{0,0,0,0,0,0,0,0}, null, null);
                        RoundedRepeatShapDrawable rrBgDrawable = new RoundedRepeatShapDrawable(rr, Color.WHITE, 0, 0, bitmap);
                        contentsLL.setBackgroundDrawable(rrBgDrawable);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Bitmap bitmap = CommonHelper.getBitmapFromURL(CONTENTS_BG);
                    if(bitmap != null){
                        Handler mainHandler = new Handler(activity.getMainLooper());
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                try{

                                    RoundRectShape rr = new RoundRectShape(new float[]{0,0,0,0,0,0,0,0}, null, null);
                                    RoundedRepeatShapDrawable rrBgDrawable = new RoundedRepeatShapDrawable(rr, Color.WHITE, 0, 0, bitmap);
                                    contentsLL.setBackgroundDrawable(rrBgDrawable);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        }



        
        
        
		
		
		//본문에 들어갈 가장 큰 틀 세로 정렬 리니어 레이아웃(id formLL(couponEt+confirm+cancel))
		LinearLayout formLL = new LinearLayout(getContext());
		// The form has the fixed width contentsWidth and grows vertically with its content;
		// contentsLL centres it.
		formLL.setLayoutParams(new LinearLayout.LayoutParams(contentsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		formLL.setOrientation(LinearLayout.VERTICAL);
		
		

		
		//Coupon Input 윗부분(쿠폰 제목 텍스트) boxTitle
		Drawable[] layers0 = new Drawable[2];
        // RoundRectShape takes radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two top corners of the title box are rounded; the container below rounds the
        // bottom two, so together they read as one rounded box.
        ShapeDrawable conponTitleBgTopOutsideBox = new ShapeDrawable(new RoundRectShape(new float[]{commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, 0, 0, 0, 0}, null, null));
        conponTitleBgTopOutsideBox.getPaint().setColor(0xFF232323);
        conponTitleBgTopOutsideBox.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable conponTitleBgTopInsideBox = new ShapeDrawable(new RoundRectShape(new float[]{commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, 0, 0, 0, 0}, null, null));
        conponTitleBgTopInsideBox.getPaint().setColor(Color.WHITE);
        conponTitleBgTopInsideBox.getPaint().setStyle(Style.FILL);
        // Layer 0 (white) is drawn first and layer 1 (dark) on top, so the white only shows where
        // layer 1 is inset.
        layers0[0] = conponTitleBgTopInsideBox;
        layers0[1] = conponTitleBgTopOutsideBox;
        
        LayerDrawable conponTitleBgTopBox = new LayerDrawable(layers0);
        // Insetting the dark layer by offset on the left, top and right, but not the bottom,
        // leaves a white rim of width offset on three sides, open towards the container below.
        conponTitleBgTopBox.setLayerInset(1, offset, offset, offset, 0);
		
		
		LinearLayout couponTitleLL = new LinearLayout(getContext());
		couponTitleLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		couponTitleLL.setOrientation(LinearLayout.VERTICAL);
		couponTitleLL.setBackgroundDrawable(conponTitleBgTopBox);
		// The padding matches the inset, so the title text sits inside the white rim rather than
		// on it.
		couponTitleLL.setPadding(offset, offset, offset, 0);
		
		
		
		TextView couponTitleTv = new TextView(getContext());
		couponTitleTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		couponTitleTv.setText(getLangInstance(getContext()).getMessageByLocale("input_coupon"));
		couponTitleTv.setTypeface(null, Typeface.BOLD);
		couponTitleTv.setTextColor(Color.WHITE);
		couponTitleTv.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
		couponTitleLL.addView(couponTitleTv);
		
		SizeSetter.setTextViewSize(getContext(), couponTitleTv, 48);
		
		
		
		
		//formLL(id)에서 쿠폰 제목 아래 offset과 border안의 container
		Drawable[] layers = new Drawable[2];
        // Only the bottom-right and bottom-left corners are rounded here, closing the box started
        // by the title section.
        ShapeDrawable containerBgBottomOutsideBox = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius}, null, null));
        containerBgBottomOutsideBox.getPaint().setColor(0xFF38393B);
        containerBgBottomOutsideBox.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable containerBgBottomInsideBox = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius, commonRadiusBoxRadius}, null, null));
        containerBgBottomInsideBox.getPaint().setColor(Color.WHITE);
        containerBgBottomInsideBox.getPaint().setStyle(Style.FILL);
        
        layers[0] = containerBgBottomInsideBox;
        layers[1] = containerBgBottomOutsideBox;
        
        LayerDrawable containerBgBottomBox = new LayerDrawable(layers);
        // Mirror of the title inset: the white rim shows on the left, right and bottom, open
        // towards the title above.
        containerBgBottomBox.setLayerInset(1, offset, 0, offset, offset);
		
		LinearLayout couponTitleLL1 = new LinearLayout(getContext());
		couponTitleLL1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		couponTitleLL1.setOrientation(LinearLayout.VERTICAL);
		couponTitleLL1.setBackgroundDrawable(containerBgBottomBox);
		// Padding of offset keeps the form controls inside the container's white rim.
		couponTitleLL1.setPadding(offset, offset, offset, offset);
		
		
		
		//couponTitleLL1의 coupon input창
		LinearLayout couponDetailLL = new LinearLayout(getContext());
		couponDetailLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		couponDetailLL.setOrientation(LinearLayout.VERTICAL);
		couponDetailLL.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
		
		
		TextView couponDetailTv = new TextView(getContext());
		LinearLayout.LayoutParams couponDetailTvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		couponDetailTvLP.bottomMargin = couponDetailMarginBottom;
		couponDetailTv.setLayoutParams(couponDetailTvLP);
		couponDetailTv.setText(getLangInstance(getContext()).getMessageByLocale("input_coupon_detail"));
		couponDetailTv.setTextColor(Color.WHITE);
		couponDetailTv.setGravity(Gravity.CENTER);
		SizeSetter.setTextViewSize(getContext(), couponDetailTv, couponDetailTxtSize);
		
		couponEt = new EditText(getContext());
		LinearLayout.LayoutParams couponEtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		couponEtLp.bottomMargin = couponEtMarginBottom;
		// A single line keeps the Enter key from adding line breaks to the code.
		couponEt.setSingleLine(true);
		couponEt.setTextColor(Color.BLACK);
		couponEt.setLayoutParams(couponEtLp);
		couponEt.setBackgroundColor(Color.WHITE);
		ShapeDrawable couponEtBgBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
		couponEtBgBox.getPaint().setColor(Color.WHITE);
		couponEtBgBox.getPaint().setStyle(Style.FILL);
		couponEt.setBackgroundDrawable(couponEtBgBox);
		// Typing stops at 30 characters, so the code sent never exceeds that length.
		couponEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		
		couponEt.setGravity(Gravity.CENTER);
		couponEt.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);
		SizeSetter.setTextViewSize(getContext(), couponEt, 54);
	
		
		// Two full-width strips of couponSeparatorHeight in different greys are stacked to form a
		// double divider between the input and the buttons.
		final ImageView couponSeparatorTop = new ImageView(getContext());
		couponSeparatorTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, couponSeparatorHeight));
		couponSeparatorTop.setScaleType(ScaleType.FIT_XY);
		couponSeparatorTop.setImageDrawable(new ColorDrawable(Color.parseColor("#252627")));
		
		
		
		final ImageView couponSeparatorBottom = new ImageView(getContext());
		LinearLayout.LayoutParams couponSeparatorBottomLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, couponSeparatorHeight); 
		couponSeparatorBottomLp.bottomMargin = couponEtMarginBottom;
		couponSeparatorBottom.setLayoutParams(couponSeparatorBottomLp);
		couponSeparatorBottom.setScaleType(ScaleType.FIT_XY);
		couponSeparatorBottom.setImageDrawable(new ColorDrawable(Color.parseColor("#48494a")));
		
		
		
		// Row holding cancel and confirm, centred, with padding only at the sides and bottom.
		LinearLayout couponConfirmCancelLL = new LinearLayout(getContext());
		couponConfirmCancelLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		couponConfirmCancelLL.setOrientation(LinearLayout.HORIZONTAL);
		couponConfirmCancelLL.setGravity(Gravity.CENTER);
		couponConfirmCancelLL.setPadding(paddingOffset, 0, paddingOffset, paddingOffset);
		
		
		
		//couponConfirmBtn
		
		Drawable[] layers2 = new Drawable[2];
        ShapeDrawable couponConfirmBtnBgBtnOutsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        couponConfirmBtnBgBtnOutsideBox.getPaint().setColor(0xFF3A8BCD);
        couponConfirmBtnBgBtnOutsideBox.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable couponConfirmBtnBgBtnInsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        couponConfirmBtnBgBtnInsideBox.getPaint().setColor(Color.argb(33, 255, 255, 255));
        couponConfirmBtnBgBtnInsideBox.getPaint().setStyle(Style.FILL);
        
        layers2[0] = couponConfirmBtnBgBtnInsideBox;
        layers2[1] = couponConfirmBtnBgBtnOutsideBox;
        
        LayerDrawable couponConfirmBtnBgBtnBox = new LayerDrawable(layers2);
        // Insetting only the left and top leaves a strip of the translucent white layer along
        // those two edges of the blue button; cancel and customer service use the same layering.
        couponConfirmBtnBgBtnBox.setLayerInset(1, btnBoldedBorderWidth, btnBoldedBorderWidth, 0, 0);
		
		Button couponConfirmBtn = new Button(getContext());
		couponConfirmBtn.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, btnHeight));
		couponConfirmBtn.setText(getLangInstance(getContext()).getMessageByLocale("confirm"));
		couponConfirmBtn.setTypeface(null, Typeface.BOLD);
		couponConfirmBtn.setTextColor(Color.WHITE);
		couponConfirmBtn.setBackgroundDrawable(couponConfirmBtnBgBtnBox);
		SizeSetter.setTextViewSize(getContext(), couponConfirmBtn, 40);
		// Validates the length, then sends the code; the button is disabled from the request until
		// two seconds after the answer, which stops repeat sends of the same code.
		couponConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					final String couponIdx = couponEt.getText().toString();
					// Length is counted as typed, with no trimming, so spaces count toward the
					// minimum of four.
					if(couponIdx == null || couponIdx.length() < MINIMUM_INPUT_LENGTH){
						Toast.makeText(getContext(), String.format(getLangInstance(getContext()).getMessageByLocale("minimum_input_length"), MINIMUM_INPUT_LENGTH),Toast.LENGTH_SHORT).show();
					}else{
						// Disabled before the request starts; each path below re-enables it,
						// either immediately on an exception or after the delay once the callback
						// has run.
						v.setEnabled(false);
						try{
							CouponHTTPManager couponHTTPManager = new CouponHTTPManager();
			    			RequestParameter requestParameter = RequestParameter.getATRequestParameter(activity);
			    			
			    			// 저장된 사용자 정보에서 userId 값을 찾는다
			    			String userIdArrString = null;
			    			// Scans the persisted demographic pairs and takes the first one whose
			    			// key is "userId"; if there is none, or the list is null,
			    			// userIdArrString stays null and is sent that way.
			    			List<Pair<String, String>> farr = requestParameter.getPersistantDemoInfo_v2();
			    			if(farr != null){
				    			for (Pair<String, String> userIdPair : farr) {
				    				if(userIdPair.first.equals("userId")){
				    					userIdArrString = userIdPair.second;
				    					break;
				    				}
				    			}
			    			}
			    			
			    			// The request carries the typed code, the userId found above and the
			    			// language string; the callback below receives the raw response text.
			    			couponHTTPManager.useCoupon(requestParameter, activity, couponIdx, userIdArrString, getLangInstance(activity).getLangStr(), new HttpCallbackListener() {
								@Override
								public void callback(final String result) {
									// Logs the raw response before any parsing, so it is recorded
									// even if parsing fails.
									IgawLogger.Logging(activity, "IGAW_QA", result, 3, true);
									// The callback may not run on the UI thread, so every view
									// change and toast is moved onto it.
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try{
												try{
													// Removes the spinner from whatever parent holds it
													// and nulls the field, so a later addProgressCircle
													// sees no overlay to clean up.
													if(progressCircle != null && progressCircle.getParent() != null){
														ViewParent parent = progressCircle.getParent();
														((ViewGroup)parent).removeViewInLayout(progressCircle);
														progressCircle = null;
														((View)parent).invalidate();
													}
												}catch(Exception e){
													e.printStackTrace();
												}
												
												try{
													// Parse errors are caught here, so a bad response
													// skips the listener and toast but still reaches the
													// finally block that re-enables the button.
													ValidationResultModel validationResultModel = ValidationResultModel.parse(result);
													if(validationResultModel.getResult()){
														// The field is cleared only on success; a failed
														// code stays in place for editing.
														couponEt.setText("");
													}
													if(onResultListener != null){
														// The listener receives this dialog along with the
														// result, so it can dismiss or keep the dialog
														// itself.
														onResultListener.run(CouponDialog_v2.this, validationResultModel);
													}
													if(showResultMsgToast){
														// Shown after the listener, with the server-supplied
														// message text.
														Toast.makeText(getContext(), validationResultModel.getMessage(),Toast.LENGTH_SHORT).show();
													}
												}catch(Exception e){
													e.printStackTrace();
												}
											}finally{
												// 2초 뒤에 확인 버튼을 다시 활성화
												new Thread(new Runnable() {
													
													@Override
													public void run() {
														try{
															// A separate thread sleeps for two seconds so the UI
															// thread is never blocked; the finally block
															// re-enables the button even if the sleep is
															// interrupted.
															Thread.sleep(2 * 1000);
														}catch(Exception e){
															
														}finally{
															// v is the confirm button captured from onClick;
															// enabling it must happen on the UI thread.
															activity.runOnUiThread(new Runnable() {
																
																@Override
																public void run() {
																	v.setEnabled(true);
																}
															});
														}
													}
												}).start();
											}
										}
									});
								}
			    			});
			    			
			    			// The spinner is added on top of root after the request has been
			    			// started; the callback above is what removes it.
			    			addProgressCircle(getContext(), root);
						}catch(Exception e){
							e.printStackTrace();
							// Something failed before or while starting the request, so no
							// callback will come to re-enable the button; it is re-enabled here
							// right away.
							v.setEnabled(true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					// Outer guard for failures outside the request block, such as reading the
					// field or showing the toast; it also restores the button.
					v.setEnabled(true);
				}
			}
		});
		
		
		//couponCancelBtn
		Drawable[] layers3 = new Drawable[2];
        ShapeDrawable couponCancelBtnBgBtnOutsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        couponCancelBtnBgBtnOutsideBox.getPaint().setColor(0xFF1C1C1C);
        couponCancelBtnBgBtnOutsideBox.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable couponCancelBtnBgBtnInsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        couponCancelBtnBgBtnInsideBox.getPaint().setColor(Color.argb(33, 255, 255, 255));
        couponCancelBtnBgBtnInsideBox.getPaint().setStyle(Style.FILL);
        
        layers3[0] = couponCancelBtnBgBtnInsideBox;
        layers3[1] = couponCancelBtnBgBtnOutsideBox;
        
        LayerDrawable couponCancelBtnBgBtnBox = new LayerDrawable(layers3);
        // Same left-and-top inset as confirm, giving the dark cancel button a matching light edge.
        couponCancelBtnBgBtnBox.setLayerInset(1, btnBoldedBorderWidth, btnBoldedBorderWidth, 0, 0);
		
		Button couponCancelBtn = new Button(getContext());
		LinearLayout.LayoutParams couponCancelBtnLP = new LinearLayout.LayoutParams(btnWidth, btnHeight);
		// This right margin is the only gap between the two buttons, since cancel is added first.
		couponCancelBtnLP.rightMargin = paddingOffset;
		couponCancelBtn.setLayoutParams(couponCancelBtnLP);
		couponCancelBtn.setText(getLangInstance(getContext()).getMessageByLocale("cancel"));
		couponCancelBtn.setTextColor(Color.WHITE);
		couponCancelBtn.setTypeface(null, Typeface.BOLD);
		couponCancelBtn.setBackgroundDrawable(couponCancelBtnBgBtnBox);
		SizeSetter.setTextViewSize(getContext(), couponCancelBtn, 40);
		// Cancel only dismisses the dialog, the same as the close image.
		couponCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		// Cancel is added before confirm, so cancel sits on the left and confirm on the right.
		couponConfirmCancelLL.addView(couponCancelBtn);
		couponConfirmCancelLL.addView(couponConfirmBtn);
		
		
		
		couponDetailLL.addView(couponDetailTv);
		couponDetailLL.addView(couponEt);
		
		// Inside the container: the prompt and field, then the two dividers, then the button row.
		couponTitleLL1.addView(couponDetailLL);
		couponTitleLL1.addView(couponSeparatorTop);
		couponTitleLL1.addView(couponSeparatorBottom);
		couponTitleLL1.addView(couponConfirmCancelLL);
		
		// The title box goes above the container, so their half-rounded backgrounds join into one
		// box.
		formLL.addView(couponTitleLL);
		formLL.addView(couponTitleLL1);
		
		
		
		//cs btn
		Drawable[] layers4 = new Drawable[2];
        ShapeDrawable csBtnBgBtnOutsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        csBtnBgBtnOutsideBox.getPaint().setColor(0xFF84AD00);
        csBtnBgBtnOutsideBox.getPaint().setStyle(Style.FILL);
        
        ShapeDrawable csBtnBgBtnInsideBox = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius, btnRadius}, null, null));
        csBtnBgBtnInsideBox.getPaint().setColor(Color.argb(33, 255, 255, 255));
        csBtnBgBtnInsideBox.getPaint().setStyle(Style.FILL);
        
        layers4[0] = csBtnBgBtnInsideBox;
        layers4[1] = csBtnBgBtnOutsideBox;
        
        LayerDrawable csBtnBgBtnBox = new LayerDrawable(layers4);
        csBtnBgBtnBox.setLayerInset(1, btnBoldedBorderWidth, btnBoldedBorderWidth, 0, 0);
		
		
		Button csBtn = new Button(getContext());
		// The button's width follows its localized text, while its height matches the other
		// buttons.
		LinearLayout.LayoutParams csBtnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, btnHeight);
		csBtnLP.rightMargin = paddingOffset;
		csBtnLP.topMargin = csBtnMarginTop;
		csBtn.setLayoutParams(csBtnLP);
		csBtn.setText(getLangInstance(getContext()).getMessageByLocale("customer_service"));
		csBtn.setTextColor(Color.WHITE);
		csBtn.setTypeface(null, Typeface.BOLD);
		csBtn.setBackgroundDrawable(csBtnBgBtnBox);
		SizeSetter.setTextViewSize(getContext(), csBtn, 40);
		
		// Passes the current field text, possibly empty, to the customer-service dialog so the
		// user need not type it again.
		csBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String couponNo = couponEt.getText().toString();
				CSDialog csDialog = new CSDialog(activity, couponNo);
				csDialog.show();
				// Dismissed after the new dialog is shown, so the customer-service dialog replaces
				// this one on screen.
				dismiss();
			}
		});
		
		
		
		// The customer-service button sits below the form, separated by csBtnMarginTop.
		contentsLL.addView(formLL);
		contentsLL.addView(csBtn);
		rootLayout.addView(contentsLL);
		// Attaching the finished tree to root is the last step, so nothing is visible until the
		// whole tree is built.
		root.addView(rootLayout);
		
	}
	
	/**
	 * Replaces any existing spinner with a new full-size overlay holding a centred ProgressBar, so
	 * at most one is attached at a time; any exception is swallowed and the dialog continues
	 * without a spinner.
	 */
	private void addProgressCircle(Context context, ViewGroup rootView){
	    try {
			// An overlay left from an earlier request is detached and dropped before a new one is
			// created.
			if(progressCircle != null){
				if(root != null){
					ViewGroup viewGroup = (ViewGroup)progressCircle.getParent();
					viewGroup.removeViewInLayout(progressCircle);
					progressCircle = null;
					
				}
			}
			
			// The full-size FrameLayout covers the form, and its ProgressBar is centred through
			// FrameLayout gravity.
			progressCircle = new FrameLayout(context);
			ProgressBar progressBar = new ProgressBar(context);
			LinearLayout.LayoutParams progressCircleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			FrameLayout.LayoutParams webViewRl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			webViewRl.gravity = Gravity.CENTER;
			progressCircleLP.gravity = Gravity.CENTER;

			progressBar.setLayoutParams(webViewRl);
			progressCircle.setLayoutParams(progressCircleLP);
			progressCircle.addView(progressBar);
			
			// Added last to rootView, so it draws above rootLayout in the FrameLayout's stacking
			// order.
			rootView.addView(progressCircle);
			
			return;
			
		} catch (Exception e) {
			// Failure here only means no spinner is shown; the request already started is
			// unaffected.
			return;
		}
	}
	

}
