/*
 * Builds a full-screen customer-support form dialog entirely in code: a top bar with a title and
 * close icon, then a bordered card holding a scrolling form (name, email, coupon, message) and
 * cancel/send buttons. onCreate configures the window, records the orientation in isPortrait and
 * calls createView, which calls makeTopbarLl and makeContentsLL, which in turn calls makeCSView.
 * The EditText fields those builders store are later read by the send button's listener.
 * Background and icon images load asynchronously and are applied on the main thread. Sending
 * validates input, posts it through CouponHTTPManager, shows a spinner over root, and on a true
 * Result opens CSResultDialog and dismisses this dialog.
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.core.IgawLogger;
import com.igaworks.core.RequestParameter;
import com.igaworks.coupon.core.SizeSetter;
import com.igaworks.coupon.net.CouponHTTPManager;
import com.igaworks.coupon.util.CouponLanguage;
import com.igaworks.interfaces.HttpCallbackListener;
import com.igaworks.util.CommonHelper;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloadAsyncCallback;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CSDialog extends Dialog{
	/**
	 * Content view of the dialog; both the form tree and the progress overlay are added here, so
	 * the overlay draws over the form.
	 */
	private	FrameLayout	root;
	private	LinearLayout	topbarLl;
	/**
	 * Kept as a field so the image callbacks, which run after makeTopbarLl returns, can set the
	 * close icon's bitmap.
	 */
	private	ImageView	topbarCloseIv;

	/**
	 * Kept as a field so the tiled background can be applied by the image callback after
	 * makeContentsLL has returned.
	 */
	private	LinearLayout	contentsLL;




	/**
	 * Set in the constructor and again in onCreate; getLangInstance also fills it lazily if it is
	 * still null.
	 */
	private	CouponLanguage	lang;

	/**
	 * Used for the orientation check, permission checks, the main looper, runOnUiThread and the
	 * persisted user settings lookup.
	 */
	private	Activity	activity;
	/**
	 * Set in onCreate before createView runs; chooses card width, paddings and the message box
	 * height.
	 */
	private	boolean	isPortrait;

	/**
	 * Spinner overlay added by addProgressCircle after a send and removed in the response
	 * callback's finally block.
	 */
	private	FrameLayout	progressCircle;

	/**
	 * Initial text of the coupon field.
	 */
	private	String	couponText;
	/**
	 * Its text is sent as the user name argument of the support request.
	 */
	private	EditText	csTitleEt;
	private	EditText	csEmailEt;
	private	EditText	csCouponEt;
	private	EditText	csMessageEt;

	/*
	 * dp convert values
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
	 * Uses a full-screen theme without an action bar. All size fields are computed here once,
	 * through SizeSetter.convertPixelToDP with the flag true, and are not recomputed later.
	 */
	public CSDialog(Activity activity, String couponText) {
		super(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);

		this.activity = activity;
		this.couponText = couponText;
		this.lang = CouponLanguage.getInstance(activity);


		basePadding = SizeSetter.convertPixelToDP(getContext(), 12, true);
		topbarHeight = SizeSetter.convertPixelToDP(getContext(), 150, true);
		closeBtnSize = SizeSetter.convertPixelToDP(getContext(), 80, true);
		mainVerticalContentsWidth	= SizeSetter.convertPixelToDP(getContext(), 880, true);
		mainHorizontalContentsWidth	= SizeSetter.convertPixelToDP(getContext(), 1262, true);
		topDividerHeight = SizeSetter.convertPixelToDP(getContext(), 6, true);
		bottomDividerHeight = SizeSetter.convertPixelToDP(getContext(), 2, true);
		borderRadius = SizeSetter.convertPixelToDP(getContext(), 10, true);
		btnRadius =  SizeSetter.convertPixelToDP(getContext(), 9, true);
		EdtRadius = SizeSetter.convertPixelToDP(getContext(), 25, true);
		borderSize = SizeSetter.convertPixelToDP(getContext(), 6, true);
		mainPadding = SizeSetter.convertPixelToDP(getContext(), 24, true);
		bDividerSize = SizeSetter.convertPixelToDP(getContext(), 4, true);
		btnWidth = SizeSetter.convertPixelToDP(getContext(), 345, true);
		btnHeight = SizeSetter.convertPixelToDP(getContext(), 111, true);
		csBtnWith = SizeSetter.convertPixelToDP(getContext(), 375, true);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window setup: dims what is behind to 0.7, fills the screen, and resizes the content when
		// the soft keyboard opens so the lower fields and buttons can still be reached by
		// scrolling.
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams Lp = getWindow()
				.getAttributes();
		// Plain assignment replaces every flag the window had with FLAG_DIM_BEHIND alone;
		// fullscreen and dither are added again below.
		Lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		Lp.dimAmount = 0.7f;
		Lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		Lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		Lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(Lp);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// A transparent decor view leaves only the drawn views and the dim visible.
		getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);


		this.lang = CouponLanguage.getInstance(this.activity);


		// Any orientation other than landscape, including undefined or square, is treated as
		// portrait.
		if(this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.isPortrait = false;
		}else{
			this.isPortrait = true;
		}



		root	= new FrameLayout(getContext());
		LayoutParams a = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.setContentView(root, a);

		// Must run after isPortrait is set above, since every builder reads it.
		LinearLayout cca = createView(isPortrait);
		root.addView(cca);

	}

	/**
	 * Stacks the top bar above the content area; each builder also stores its container in a field
	 * that the asynchronous image loads later reference.
	 */
	private LinearLayout createView(boolean isPortrait){


		//////////////////main///////////////////
		LinearLayout	mainLayout	= new LinearLayout(getContext());

		FrameLayout.LayoutParams	mainLayoutLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, Gravity.CENTER);
		mainLayout.setLayoutParams(mainLayoutLp);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		//////////////////topBar/////////////////
		mainLayout.addView(makeTopbarLl());
		mainLayout.addView(makeContentsLL());


		return mainLayout;
	}


	/**
	 * 상단 이미지와 타이틀 뷰를 생성하여 반환함
	 */
	private LinearLayout makeTopbarLl(){
		//////////////////topBar/////////////////
		topbarLl	= new LinearLayout(getContext());


		// Height is fixed at topbarHeight; the downloaded background is stretched to this same
		// height.
		FrameLayout.LayoutParams	topbarLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,topbarHeight, Gravity.CENTER);
		topbarLl.setLayoutParams(topbarLp);
		topbarLl.setOrientation(LinearLayout.HORIZONTAL);
		topbarLl.setGravity(Gravity.CENTER_VERTICAL);
		topbarLl.setPadding(basePadding, basePadding, basePadding, basePadding);

		final	String bg_image_url = "http://static.cdn.example/images/2013/11/12/e34590c3-6e1e-448f-a0ab-326ef26edbb6.png";
		// Two loading paths: when CommonHelper.CheckPermissionForCommonSDK passes, the shared
		// downloader with the "imagecache" cache is used; otherwise a plain thread fetches the
		// bitmap and posts it to the main looper, since views may only be changed on the UI
		// thread.
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			CouponDialog_v2.getImageDownloader(getContext()).download(
					bg_image_url, null, null, null, 
					new ImageDownloadAsyncCallback(
							bg_image_url,
							null,
							ImageCacheFactory.getInstance().get("imagecache"),null)
					{

						@Override
						public	void onResultCustom(Bitmap bitmap){
							try{

								// Keeps the bitmap's own width and stretches only the height, e.g.
								// a 640x120 image with topbarHeight 200 becomes 640x200. Any
								// exception, such as from a null bitmap, is printed and the bar
								// keeps its default background.
								Bitmap	scaledBitmap	= Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
								if(topbarLl != null){
									topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}

					});
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL(bg_image_url);
					// A null bitmap means the fetch failed; nothing is posted and the bar keeps
					// its default background.
					if(bitmap != null){
						new Handler(activity.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try{

									Bitmap	scaledBitmap	= Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), topbarHeight, true);
									if(topbarLl != null){
										topbarLl.setBackgroundDrawable(new BitmapDrawable(scaledBitmap));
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

		TextView	titleTv	= new TextView(getContext());
		// Width 0 with weight 1 gives the title all the width the fixed-size close icon leaves
		// free.
		LinearLayout.LayoutParams	titleTvLp	= new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1.0f);
		titleTv.setLayoutParams(titleTvLp);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setTypeface(null, Typeface.BOLD);
		// Same color value as the send button's fill.
		titleTv.setTextColor(0xff84ad00);
		titleTv.setText(getLangInstance(getContext()).getMessageByLocale("customer_service"));
		SizeSetter.setTextViewSize(getContext(), titleTv, 42);

		topbarCloseIv	= new ImageView(getContext());
		LinearLayout.LayoutParams	topbarCloseIvLp	= new LinearLayout.LayoutParams(closeBtnSize,closeBtnSize);
		topbarCloseIv.setLayoutParams(topbarCloseIvLp);
		topbarCloseIv.setScaleType(ScaleType.FIT_XY);
		// Closing here dismisses without sending anything.
		topbarCloseIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		final	String close_image_url = "http://static.cdn.example/images/2013/11/12/db0aa7cc-f7bf-4d0f-af42-470ad309bd02.png";
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			CouponDialog_v2.getImageDownloader(getContext()).download(
					close_image_url, null, null, null, 
					new ImageDownloadAsyncCallback(
							close_image_url,
							null,
							ImageCacheFactory.getInstance().get("imagecache"),null)
					{

						@Override
						public	void onResultCustom(Bitmap bitmap){
							if(topbarCloseIv != null){
								topbarCloseIv.setImageBitmap(bitmap);
							}
						}

					});
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the UI thread; only the final setImageBitmap is posted to the main
					// looper.
					final Bitmap bitmap = CommonHelper.getBitmapFromURL(close_image_url);
					if(bitmap != null){
						new Handler(activity.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if(topbarCloseIv != null){
									topbarCloseIv.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			}).start();
		}

		topbarLl.addView(titleTv);
		topbarLl.addView(topbarCloseIv);

		return topbarLl;



	}

	/**
	 * 동적으로 배경을 생성한후 반환
	 */
	private	View makeContentsLL(){
		// Builds the content area: a tiled background, then a fixed-width card made of a header
		// strip with the instruction text and a body holding the form, two divider lines and the
		// button row.
		contentsLL	= new LinearLayout(getContext());

		LinearLayout.LayoutParams	contentsLLLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentsLL.setLayoutParams(contentsLLLp);
		contentsLL.setGravity(Gravity.CENTER_HORIZONTAL);
		contentsLL.setOrientation(LinearLayout.VERTICAL);
		// Portrait gets vertical padding from 90, landscape from 45, so less height is lost on a
		// short landscape screen.
		if(isPortrait){
			contentsLL.setPadding(
					0,
					SizeSetter.convertPixelToDP(getContext(), 90, true),
					0,
					SizeSetter.convertPixelToDP(getContext(), 90, true));	
		}else{
			contentsLL.setPadding(
					0,
					SizeSetter.convertPixelToDP(getContext(), 45, true),
					0,
					SizeSetter.convertPixelToDP(getContext(), 45, true));
		}


		final String contentsBg = "http://static.cdn.example/images/2013/11/11/9ae58cf3-6e0d-428f-96a2-7b068743fc91.png";
		if(CommonHelper.CheckPermissionForCommonSDK(activity)){
			CouponDialog_v2.getImageDownloader(getContext()).download(
					contentsBg, null, null, null, 
					new ImageDownloadAsyncCallback(
							contentsBg,
							null,
							ImageCacheFactory.getInstance().get("imagecache"),null)
					{

						@Override
						public	void onResultCustom(Bitmap bitmap){
							try{
								// Eight zero radii give square corners. The background is set only
								// if the drawable is built; a failure is printed and the area
								// stays without it.
								RoundRectShape	rr	= new RoundRectShape(new float[]{0,0,0,0,0,0,0,0}, null, null);
								RoundedRepeatShapDrawable	shapDrawable	= new RoundedRepeatShapDrawable(rr, 0xffffffff, 0,0,bitmap);
								contentsLL.setBackgroundDrawable(shapDrawable);
							}catch(Exception e){
								e.printStackTrace();
							}
						}

					});
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = CommonHelper.getBitmapFromURL(contentsBg);
					if(bitmap != null){
						new Handler(activity.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try{
									RoundRectShape	rr	= new RoundRectShape(new float[]{0,0,0,0,0,0,0,0}, null, null);
									RoundedRepeatShapDrawable	shapDrawable	= new RoundedRepeatShapDrawable(rr, 0xffffffff, 0,0,bitmap);
									contentsLL.setBackgroundDrawable(shapDrawable);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}
				}
			}).start();
		}

		//전체 바탕 테두리
		LinearLayout	bodyBgLl	= new LinearLayout(getContext());
		// Card width: the portrait value starts from 880, the landscape value from 1262; height
		// wraps the header and body.
		if(isPortrait){
			bodyBgLl.setLayoutParams(new LinearLayout.LayoutParams(mainVerticalContentsWidth,LayoutParams.WRAP_CONTENT));
		}else{
			bodyBgLl.setLayoutParams(new LinearLayout.LayoutParams(mainHorizontalContentsWidth,LayoutParams.WRAP_CONTENT));
		}
		bodyBgLl.setOrientation(LinearLayout.VERTICAL);

		//상단 bar drawable
		Drawable[] topBarDrw	= new Drawable[2];

		// RoundRectShape takes x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left, so only the top corners are rounded here.
		ShapeDrawable	oShape	= new ShapeDrawable(new RoundRectShape(new float[]{borderRadius,borderRadius,borderRadius,borderRadius,0,0,0,0}, null, null));
		oShape.getPaint().setColor(0xff232323);
		oShape.getPaint().setStyle(Style.FILL);

		ShapeDrawable	iShape	= new ShapeDrawable(new RoundRectShape(new float[]{borderRadius,borderRadius,borderRadius,borderRadius,0,0,0,0}, null, null));
		iShape.getPaint().setColor(0xffffffff);
		iShape.getPaint().setStyle(Style.FILL);

		// Layer 0 (white) is drawn first and layer 1 (dark) over it, inset by borderSize on left,
		// top and right. A white rim therefore shows on three sides, and the open bottom edge
		// joins the body below.
		topBarDrw[0]	= iShape;
		topBarDrw[1]	= oShape;

		LayerDrawable	topBarBgDrw	= new	LayerDrawable(topBarDrw);
		topBarBgDrw.setLayerInset(1, borderSize, borderSize, borderSize,0);

		LinearLayout	topBarLl	= new LinearLayout(getContext());
		topBarLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		topBarLl.setOrientation(LinearLayout.VERTICAL);
		topBarLl.setBackgroundDrawable(topBarBgDrw);
		// Padding equals the layer inset so the text stays within the dark area and off the rim.
		topBarLl.setPadding(borderSize, borderSize, borderSize, 0);

		TextView	topBarTv	= new TextView(getContext());
		topBarTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		topBarTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_instruction"));
		topBarTv.setTypeface(null, Typeface.BOLD);
		topBarTv.setTextColor(0xffffffff);
		topBarTv.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		topBarLl.addView(topBarTv);
		SizeSetter.setTextViewSize(getContext(), topBarTv, 48);


		//전체배경
		//drawble 생성
		Drawable[] bodyDrw	= new Drawable[2];

		// Only the bottom corners are rounded, mirroring the header so the two parts form one
		// card.
		ShapeDrawable	oShapeBody	= new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,borderRadius,borderRadius,borderRadius,borderRadius}, null, null));
		oShapeBody.getPaint().setColor(0xff38393b);
		oShapeBody.getPaint().setStyle(Style.FILL);

		ShapeDrawable	iShapeBody	= new ShapeDrawable(new RoundRectShape(new float[]{0,0,0,0,borderRadius,borderRadius,borderRadius,borderRadius}, null, null));
		iShapeBody.getPaint().setColor(0xffffffff);
		iShapeBody.getPaint().setStyle(Style.FILL);

		bodyDrw[0]	= iShapeBody;
		bodyDrw[1]	= oShapeBody;

		LayerDrawable	bodyBgDrw	= new	LayerDrawable(bodyDrw);
		// Inset on left, right and bottom but not top, continuing the header's rim down the body
		// without a line between them.
		bodyBgDrw.setLayerInset(1, borderSize, 0, borderSize,borderSize);

		LinearLayout	bodyLl	= new LinearLayout(getContext());
		bodyLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		bodyLl.setOrientation(LinearLayout.VERTICAL);
		bodyLl.setBackgroundDrawable(bodyBgDrw);
		if(isPortrait){
			bodyLl.setPadding(borderSize, borderSize, borderSize, borderSize);	
		}else{
			bodyLl.setPadding(borderSize, borderSize, borderSize, borderSize);
		}


		/*
		 * content Layout
		 */
		View	csContentLl	= makeCSView();

		// Darker line followed by a lighter one, each bDividerSize tall, separating the form from
		// the buttons.
		ImageView	topDividerView	= new ImageView(getContext());
		topDividerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,bDividerSize));
		topDividerView.setScaleType(ScaleType.FIT_XY);
		topDividerView.setImageDrawable(
				new ColorDrawable(
						Color.parseColor("#252627")));

		ImageView	bottomDividerView	= new ImageView(getContext());
		LinearLayout.LayoutParams	bottomDividerVHLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,bDividerSize);
		bottomDividerVHLp.bottomMargin	= SizeSetter.convertPixelToDP(getContext(), 22, false);
		bottomDividerView.setLayoutParams(bottomDividerVHLp);
		bottomDividerView.setScaleType(ScaleType.FIT_XY);
		bottomDividerView.setImageDrawable(
				new ColorDrawable(
						Color.parseColor("#48494a")));

		LinearLayout	csBtnLl	= new LinearLayout(getContext());
		csBtnLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		csBtnLl.setOrientation(LinearLayout.HORIZONTAL);
		csBtnLl.setGravity(Gravity.CENTER);
		csBtnLl.setPadding(mainPadding, 0, mainPadding, mainPadding);

		// Layer 0 is a translucent white rounded rectangle; the fill layer is inset by
		// bottomDividerHeight on left and top only, so a thin highlight shows along those two
		// edges.
		Drawable[]	dd	= new Drawable[2];

		ShapeDrawable	BtnRR2	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		BtnRR2.getPaint().setColor(0xff84ad00);
		BtnRR2.getPaint().setStyle(Style.FILL);

		ShapeDrawable	BtnRR1	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		BtnRR1.getPaint().setColor(0x21ffffff);
		BtnRR1.getPaint().setStyle(Style.FILL);

		dd[0]	= BtnRR1;
		dd[1]	= BtnRR2;

		LayerDrawable	drw	= new	LayerDrawable(dd);
		drw.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);

		Button	sendBtn	= new Button(getContext());
		sendBtn.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,btnHeight));
		sendBtn.setText(getLangInstance(getContext()).getMessageByLocale("cs_send_btn_text"));
		sendBtn.setTypeface(null,Typeface.BOLD);
		sendBtn.setTextColor(0xffffffff);
		sendBtn.setBackgroundDrawable(drw);
		SizeSetter.setTextViewSize(getContext(), sendBtn, 40);
		// Checks run in order: connectivity, non-empty message, non-empty email, email format. The
		// first failure shows a single toast and returns with the button still enabled, so the
		// user can fix the input and retry.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
			   try{   
				
				
					   final String content = csMessageEt.getText().toString();
					   final String user_email = csEmailEt.getText().toString();
					   final String user_name = csTitleEt.getText().toString();
					   final String couponName = csCouponEt.getText().toString();
				
					   if(!CommonHelper.checkInternetConnection(activity)){
					    	Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("serverice_not_available") + "\nYou are offline", Toast.LENGTH_SHORT).show();
					    	return;
					   }
					   
					   if(content == null || content.equals("")){
						   Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("cs_instruction"), Toast.LENGTH_SHORT).show();
						   return;
					   }
					    
					   if(user_email == null || user_email.equals("")){
						   Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("cs_email"), Toast.LENGTH_SHORT).show();
						   return;
					   }
					 
					   boolean	emailOK	= isValidEmail(user_email);
					   if(!emailOK){
						   Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("cs_email"), Toast.LENGTH_SHORT).show();
						   return;
					   }
					   
		
					   // Disabled before the request so repeated taps cannot send duplicates; each
					   // later path re-enables it, either two seconds after the response or at
					   // once if an exception escapes to the catch blocks.
					   v.setEnabled(false);
					
 					   
					   
					try
					{
						CouponHTTPManager csManager = new CouponHTTPManager();

							String userID = null;
							// Takes the value of the first pair keyed "userId" from the persisted
							// settings; if the list is null or holds no such key, userID stays
							// null and is sent as null.
							List<Pair<String, String>> userSetting = RequestParameter.getATRequestParameter(activity).getPersistantDemoInfo_v2();
							if(userSetting != null){
									Iterator<Pair<String,String>> iter = userSetting.iterator();
									while(iter.hasNext()){
										Pair<String, String> pair = iter.next();
										if(pair.first.equals("userId")){
											userID = pair.second;
											break;
										}
									}
							}

						   // The name sent is taken from csTitleEt; the remaining arguments are
						   // the email, message, coupon text and userID in that order.
						   csManager.CS_Connect_POST_Req(activity, user_email, user_name, content, couponName,userID, new HttpCallbackListener() {
							
							@Override
							public void callback(final String result) {
								IgawLogger.Logging(activity, "IGAW_QA", result, 3, true);
								activity.runOnUiThread( new Runnable(){            
								    public void run(){   
								    	try {
								    		// A null or empty response counts as failure and gets
								    		// the service-unavailable toast.
								    		if(result == null || result.equals("")){
								    			IgawLogger.Logging(activity, "IGAW_QA", "connectSupportCenter result : null or empty", 3 , true);
												Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("serverice_not_available"), Toast.LENGTH_SHORT).show();
									    		return;
									    	}

									    	IgawLogger.Logging(activity, "IGAW_QA", String.format("connectSupportCenter result : %s", result), 3 , true);
									    	JSONObject jo = new JSONObject(result);

									    	// The body must be a JSON object with a boolean
									    	// "Result"; malformed JSON or a missing key throws and
									    	// reaches the catch, giving the same toast as a false
									    	// result.
									    	boolean boolResult = jo.getBoolean("Result");

									    	if(boolResult){
									    		// The result dialog is shown before this one is
									    		// dismissed.
									    		new CSResultDialog(getContext()).show();
									    		dismiss();
									    	}else{
									    		Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("serverice_not_available"), Toast.LENGTH_SHORT).show();
									    	}								    		
								    		
								    		
											
								    	} catch (Exception e) {
									    	IgawLogger.Logging(activity, "IGAW_QA", "connectSupportCenter Error :" +e.getMessage(), 3 , false);
											Toast.makeText(getContext(), getLangInstance(getContext()).getMessageByLocale("serverice_not_available"), Toast.LENGTH_SHORT).show();
											return;
								    	}finally{
											try{
									    		if(progressCircle != null && progressCircle.getParent() != null){
									    			ViewParent	vp	= progressCircle.getParent();
									    			((ViewGroup)vp).removeViewInLayout(progressCircle);
									    			// Cleared so a later addProgressCircle does not try
									    			// to remove an overlay that is already detached.
									    			progressCircle	= null;
									    			((View)vp).invalidate();
									    		}
											}catch (Exception e) {
												e.printStackTrace();
											}	
											// re-enable the send button after a short delay
											new Thread(new Runnable() {

												@Override
												public void run() {
													try{
														// Waits 2000 ms off the UI thread. If the sleep is
														// interrupted the catch returns, but the enclosing
														// finally still posts the re-enable.
														Thread.sleep(2000);
													}catch (Exception e) {
														return;
													}finally{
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
								    	
							    }});	
								
							}
						});						
							
						   // Added after the request call returns; the response callback's finally
						   // block removes it.
						   addProgressCircle(getContext(), root);
						  

					}catch(Exception e)
					{
				    	e.printStackTrace();
						v.setEnabled(true);
					}
			   }catch(Exception e){
				   	e.printStackTrace();
				   v.setEnabled(true);
			   }
				
			}
		});

		// Same two-layer layout as the send button, with a dark fill instead.
		Drawable[]	dd2	= new Drawable[2];

		ShapeDrawable	BtnRR2x	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		BtnRR2x.getPaint().setColor(0xff1c1c1c);
		BtnRR2x.getPaint().setStyle(Style.FILL);

		ShapeDrawable	BtnRR1x	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		BtnRR1x.getPaint().setColor(0x21ffffff);
		BtnRR1x.getPaint().setStyle(Style.FILL);

		dd2[0]	= BtnRR1x;
		dd2[1]	= BtnRR2x;
		LayerDrawable	drwx	= new	LayerDrawable(dd2);
		drwx.setLayerInset(1, bottomDividerHeight, bottomDividerHeight, 0, 0);


		Button	cancelBtn	= new Button(getContext());
		LinearLayout.LayoutParams	fillWrapLPx	= new LinearLayout.LayoutParams(btnWidth,btnHeight);
		// The right margin separates the two buttons; cancel is added first, so it sits to the
		// left of send.
		fillWrapLPx.rightMargin	= mainPadding; 
		cancelBtn.setLayoutParams(fillWrapLPx);
		cancelBtn.setText(getLangInstance(getContext()).getMessageByLocale("cancel"));
		cancelBtn.setTextColor(0xffffffff);
		cancelBtn.setTypeface(null, Typeface.BOLD);
		cancelBtn.setBackgroundDrawable(drwx);
		SizeSetter.setTextViewSize(getContext(), cancelBtn, 40);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		csBtnLl.addView(cancelBtn);
		csBtnLl.addView(sendBtn);

		// Body order from top to bottom: scrolling form, the two divider lines, then the button
		// row.
		bodyLl.addView(csContentLl);
		bodyLl.addView(topDividerView);
		bodyLl.addView(bottomDividerView);
		bodyLl.addView(csBtnLl);

		bodyBgLl.addView(topBarLl);
		bodyBgLl.addView(bodyLl);



		contentsLL.addView(bodyBgLl);


		return	contentsLL;
	}

	//커스터머 뷰 생성하고 리턴하는 메소드
	private	ScrollView	makeCSView(){
		// Height 0 with weight 1 makes the scroll view take the height left over in its parent,
		// and fill-viewport stretches short content to that height. Builds four label/field pairs
		// in the same pattern and stores each field for the send listener.
		ScrollView	contentScrollView	= new ScrollView(activity);
		contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0,1.0f));
		contentScrollView.setFillViewport(true);

		//customer Layout
		LinearLayout	csContentLl	= new LinearLayout(activity);
		csContentLl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		csContentLl.setOrientation(LinearLayout.VERTICAL);
		csContentLl.setFocusable(true);
		csContentLl.setFocusableInTouchMode(true);
		csContentLl.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);

		TextView	csTitleTv	= new TextView(getContext());
		LinearLayout.LayoutParams	csTitleTvLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Label spacing comes from SizeSetter.calNormPixel, while field spacing below uses
		// convertPixelToDP with the flag false.
		csTitleTvLp.bottomMargin	= SizeSetter.calNormPixel(getContext(), 38, false);
		csTitleTv.setLayoutParams(csTitleTvLp);
		csTitleTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_title"));
		csTitleTv.setTextColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csTitleTv, 36);

		csContentLl.addView(csTitleTv);

		csTitleEt	= new EditText(getContext());
		LinearLayout.LayoutParams	csTitleEtLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csTitleEtLp.bottomMargin	= SizeSetter.convertPixelToDP(getContext(), 22, false);
		// Single-line fields keep the return key from inserting line breaks; only the message
		// field below allows several lines.
		csTitleEt.setSingleLine(true);
		csTitleEt.setTextColor(Color.BLACK);
		csTitleEt.setLayoutParams(csTitleEtLp);
		csTitleEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csTitleEt.setBackgroundColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csTitleEt, 54);

		ShapeDrawable	shapeDrawable	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		shapeDrawable.getPaint().setColor(0xffffffff);
		shapeDrawable.getPaint().setStyle(Style.FILL);

		csTitleEt.setBackgroundDrawable(shapeDrawable);
		csContentLl.addView(csTitleEt);

		TextView	csEmailTv	= new TextView(getContext());
		LinearLayout.LayoutParams	csEmailTvLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csEmailTvLp.bottomMargin	= SizeSetter.calNormPixel(getContext(), 38, false);
		csEmailTv.setLayoutParams(csEmailTvLp);
		csEmailTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_email"));
		csEmailTv.setTextColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csEmailTv, 36);

		csContentLl.addView(csEmailTv);

		csEmailEt	= new EditText(getContext());
		LinearLayout.LayoutParams	csEmailEtLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csEmailEtLp.bottomMargin	= SizeSetter.convertPixelToDP(getContext(), 22, false);
		csEmailEt.setSingleLine(true);
		csEmailEt.setTextColor(Color.BLACK);
		csEmailEt.setLayoutParams(csEmailEtLp);
		csEmailEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csEmailEt.setBackgroundColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csEmailEt, 54);

		ShapeDrawable	shapeDrawableEmail	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		shapeDrawableEmail.getPaint().setColor(0xffffffff);
		shapeDrawableEmail.getPaint().setStyle(Style.FILL);

		csEmailEt.setBackgroundDrawable(shapeDrawableEmail);
		csContentLl.addView(csEmailEt);

		TextView	csCouponTv	= new TextView(getContext());
		LinearLayout.LayoutParams	csCouponTvLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csCouponTvLp.bottomMargin	= SizeSetter.calNormPixel(getContext(), 38, false);
		csCouponTv.setLayoutParams(csCouponTvLp);
		csCouponTv.setText(getLangInstance(getContext()).getMessageByLocale("input_coupon"));
		csCouponTv.setTextColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csCouponTv, 36);
		csContentLl.addView(csCouponTv);
		
		csCouponEt	= new EditText(getContext());
		LinearLayout.LayoutParams	csCouponEtLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csCouponEtLp.bottomMargin	= SizeSetter.convertPixelToDP(getContext(), 22, false);
		// Prefilled with couponText; the field stays editable, and whatever it holds at send time
		// is what gets sent.
		csCouponEt.setText(this.couponText);
		csCouponEt.setSingleLine(true);
		csCouponEt.setTextColor(Color.BLACK);
		csCouponEt.setLayoutParams(csCouponEtLp);
		
		// The 30-character limit is installed after setText, so it governs later edits; the
		// prefilled value was set before any filter existed.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(30);
		csCouponEt.setFilters(filterArray);
		
		csCouponEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csCouponEt.setBackgroundColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csCouponEt, 54);

		ShapeDrawable	shapeDrawableCoupon = new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		shapeDrawableCoupon.getPaint().setColor(0xffffffff);
		shapeDrawableCoupon.getPaint().setStyle(Style.FILL);

		csCouponEt.setBackgroundDrawable(shapeDrawableCoupon);
		csContentLl.addView(csCouponEt);


		TextView	csContentTv	= new TextView(getContext());
		LinearLayout.LayoutParams	csContentTvLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		csContentTvLp.bottomMargin	= SizeSetter.calNormPixel(getContext(), 38, false);
		csContentTv.setLayoutParams(csContentTvLp);
		csContentTv.setText(getLangInstance(getContext()).getMessageByLocale("cs_content"));
		csContentTv.setTextColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csContentTv, 36);

		csContentLl.addView(csContentTv);

		csMessageEt	= new EditText(getContext());
		LinearLayout.LayoutParams	csMessageEtLp	;
		// Portrait gets a taller message box (from 426) than landscape (from 176); top gravity
		// starts the text at the top of the box.
		if(this.isPortrait){
			csMessageEtLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,SizeSetter.convertPixelToDP(getContext(), 426, true));	
		}else{
			csMessageEtLp	= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,SizeSetter.convertPixelToDP(getContext(), 176, true));
		}
		csMessageEtLp.bottomMargin	= SizeSetter.convertPixelToDP(getContext(), 22, false);
		csMessageEt.setTextColor(Color.BLACK);
		csMessageEt.setLayoutParams(csMessageEtLp);
		csMessageEt.setGravity(Gravity.TOP);
		csMessageEt.setPadding(mainPadding, mainPadding, mainPadding, mainPadding);
		csMessageEt.setBackgroundColor(0xffffffff);
		SizeSetter.setTextViewSize(getContext(), csMessageEt, 54);

		ShapeDrawable	shapeDrawableContent	= new ShapeDrawable(new RoundRectShape(new float[]{btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius,btnRadius}, null, null));
		shapeDrawableContent.getPaint().setColor(0xffffffff);
		shapeDrawableContent.getPaint().setStyle(Style.FILL);

		csMessageEt.setBackgroundDrawable(shapeDrawableContent);
		csContentLl.addView(csMessageEt);


		contentScrollView.addView(csContentLl);
		return	contentScrollView;

	}

	/**
	 * Removes any previous overlay while root is set, then adds a new full-size FrameLayout with a
	 * centered ProgressBar to layout. Exceptions are swallowed, so a failure only means no spinner
	 * is shown.
	 */
	private void addProgressCircle(Context context, ViewGroup layout){
		try{
			if(this.progressCircle != null){
				if(this.root != null){
					((ViewGroup)progressCircle.getParent()).removeViewInLayout(progressCircle);
					progressCircle = null;
				}
			}



			progressCircle = new FrameLayout(context);
			ProgressBar progressBar = new ProgressBar(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			lp.gravity = Gravity.CENTER;

			progressBar.setLayoutParams(p);
			progressCircle.setLayoutParams(lp);

			progressCircle.addView(progressBar);
			layout.addView(progressCircle);
		}catch(Exception e){

		}

		
	}

	/**
	 * Returns the cached language helper, fetching it with the given context only when the field
	 * is still null.
	 */
	private CouponLanguage getLangInstance(Context context){
		if(this.lang == null){
			this.lang = CouponLanguage.getInstance(context);
			
		}

		return this.lang;
	}

	/**
	 * The whole string must match: word characters in dot-separated runs, one '@', then a domain
	 * with at least one dot. The pattern is compiled again on each call.
	 */
	private	boolean	isValidEmail(String email){
		return Pattern.compile("^\\w+(?:\\.\\w+)*@\\w+(?:\\.\\w+)+$").matcher(email).matches();    
	}
}
