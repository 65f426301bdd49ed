/*
 * Builds the top bar: a centred title, a close icon at the right, and an empty full-height area
 * over the right end. The theme decides the title. A logo id other than -100 shows that drawable;
 * otherwise non-empty OFFERWALL_TITLE_TEXT is shown, and failing that a packaged logo image, with
 * the app title text as the fallback when loading throws. The close icon and the right-hand area
 * get ids 0 and 1 for lookup.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.ResourceImageLoader;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.OfferwallStrings;
import com.igaworks.adpopcorn.style.ThemeConfig;

/**
 * 화면 최상단에 로고(또는 타이틀)와 닫기 버튼을 표시해주는 View다.
 *
 */
public class TopBarView extends RelativeLayout {
	private Context context;
	private double scaleW;
	private double scaleH;
	private float barHeight;
	
	/**
	 * 헤더 뷰의 생성자다
	 * @param context	Application Context
	 * @param scaleW	화면의 너비를 반영하기 위한 값
	 * @param scaleH	화면의 높이를 반영하기 위한 값
	 */
	public TopBarView(Context context, double scaleW, double scaleH) {
		super(context);
		this.context = context;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
		
		// TOP_BAR_HEIGHT is read through getColor and treated as dp. It is kept in barHeight so
		// that the right-hand area can match the bar height.
		barHeight = ThemeConfig.getInstance().getColor("TOP_BAR_HEIGHT");
		
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(context, barHeight)));
		setBackgroundColor(ThemeConfig.getInstance().getColor("TOP_BAR_BG_COLOR"));
		buildViews();
	}
	
	private void buildViews() {
		OfferwallStrings appInfo = OfferwallStrings.getInstance(context);
		/** 메인 Text **/
		TextView mainText = new TextView(context);
		RelativeLayout.LayoutParams mainTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mainTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		int textSize = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_SIZE_DP");
		mainText.setLayoutParams(mainTextParams);
		mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		mainText.setTypeface(Typeface.DEFAULT);
		mainText.setGravity(Gravity.CENTER);
		mainText.setBackgroundColor(Color.TRANSPARENT);

		// Bold uses the fake-bold paint flag and keeps the default typeface.
		Boolean isBold = ThemeConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
		if(isBold){
			mainText.setPaintFlags(mainText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}

		int logoImg = ThemeConfig.getInstance().getColor("OFFERWALL_TITLE_LOGO_RESOURCE_ID");
		String logoTitle = ThemeConfig.getInstance().getColorHex("OFFERWALL_TITLE_TEXT");
		int textColor = ThemeConfig.getInstance().getColor("TOP_BAR_TEXT_COLOR");
		
		ImageView topLogo = null;
		// If getting or measuring the drawable throws, topLogo stays null and the text is used
		// instead: the title text when it is non-empty, otherwise appInfo.title.
		if(logoImg != -100){
			
			try{
				Drawable logo = getResources().getDrawable(logoImg);
				int logoWidth = logo.getIntrinsicWidth();
				int logoHeight = logo.getIntrinsicHeight();

				topLogo = new ImageView(context);
				// The logo is sized to the drawable's intrinsic pixels, so it does not follow
				// scaleW or scaleH.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				
				topLogo.setLayoutParams(param);
				topLogo.setScaleType(ScaleType.FIT_XY);
				topLogo.setImageResource(logoImg);
			}catch(Exception e){
				if(logoTitle != null && logoTitle.length() > 0){
						mainText.setText(logoTitle);
					}else{
						mainText.setText(appInfo.title);
					}
					mainText.setTextColor(textColor);
			}
			
		}else{

			if(logoTitle != null && logoTitle.length() > 0){
				mainText.setText(logoTitle);
			}else{
				// The packaged logo is 197 x 35 scaled. If creating or loading it throws, the
				// title text is empty here, so appInfo.title is used.
				try{
					topLogo = new ImageView(context);
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (197 * scaleW), (int) (35 * scaleH));
					param.addRule(RelativeLayout.CENTER_HORIZONTAL);
					param.addRule(RelativeLayout.CENTER_VERTICAL);
					
					topLogo.setLayoutParams(param);
					topLogo.setScaleType(ScaleType.FIT_XY);
	
					ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/main_logo_android.png", topLogo, false);
				}catch(Exception e){
					if(logoTitle != null && logoTitle.length() > 0){
						mainText.setText(logoTitle);
					}else{
						mainText.setText(appInfo.title);
					}
					mainText.setTextColor(textColor);
				}
			}

			mainText.setTextColor(textColor);
		}

		/** 종료 버튼 **/
		ImageView mainClose = new ImageView(context);
		RelativeLayout.LayoutParams mainCloseBtnValue = null;
		// A value of -100 selects the packaged close icon at 28 * scaleW square. Any other value
		// is used as a resource id, sized in dp from the width and height entries.
		if(ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID") == -100){
			mainCloseBtnValue = new RelativeLayout.LayoutParams((int) (28 * scaleW), (int) (28 * scaleW));
			ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/ic_close.png", mainClose, false);
		}else{
			float resourceWidth = ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH");
			float resourceHeight = ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT");
			mainCloseBtnValue = new RelativeLayout.LayoutParams((int)DisplayUtils.dpToPx(context, resourceWidth), (int) DisplayUtils.dpToPx(context, resourceHeight));
			
			mainClose.setScaleType(ScaleType.FIT_XY);
			mainClose.setImageResource(ThemeConfig.getInstance().getColor("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
		}
		
		// Either close icon sits at the right edge, centred vertically, 20 * scaleW px in from
		// that edge.
		mainCloseBtnValue.rightMargin = (int) (20 * scaleW);
		mainCloseBtnValue.addRule(RelativeLayout.CENTER_VERTICAL);
		mainCloseBtnValue.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mainClose.setLayoutParams(mainCloseBtnValue);
		mainClose.setScaleType(ScaleType.FIT_XY);
		mainClose.setId(0);
		
		
		// Exactly one title view is added, repeating the choice made above. With a custom logo id,
		// the logo is added if it loaded and the text otherwise. Without one, the text wins when
		// title text is set, and otherwise the packaged logo is added.
		if(logoImg != -100){
			
			if(topLogo != null){
				addView(topLogo);
			}else{
				addView(mainText);
			}
			
		}else{
			
			if(logoTitle != null && logoTitle.length() > 0){
				addView(mainText);
			}else{
				if(topLogo != null){
					addView(topLogo);
				}else{
					addView(mainText);
				}
			}
		}
		
		addView(mainClose);

		/** 탑바 우측 닫기 영역 **/
		LinearLayout barClose = new LinearLayout(context);
		// The area is 84 * scaleW wide and the full bar height, right-aligned. Because it is added
		// last, it lies over the close icon.
		LayoutParams barCloseParams = new RelativeLayout.LayoutParams((int) (84 * scaleW), (int) (DisplayUtils.dpToPx(context, barHeight)));
		barCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		barCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		barClose.setLayoutParams(barCloseParams);
		barClose.setId(1);
		addView(barClose);
		
	}
}
