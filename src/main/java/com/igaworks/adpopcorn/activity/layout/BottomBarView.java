/*
 * Builds a white, full-width strip for the bottom of a FrameLayout parent. It holds a hidden
 * progress row made of a small spinner and a white label. The constructor stores the scale factors
 * before buildViews runs, because buildViews sizes the children from them. The row and its label
 * get ids 0 and 1, so code holding this view can find them, set the text and show the row.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.style.ThemeConfig;

/**
 * 화면 하단에 진행 상태(프로그레스와 텍스트)를 표시해주는 View다
 *
 */
public class BottomBarView extends LinearLayout{
	private Context context;
	private double scaleW;
	private double scaleH;
	
	/**
	 * 하단 바 뷰의 생성자다
	 * @param context	Application Context
	 * @param scaleW	화면의 너비를 반영하기 위한 값
	 * @param scaleH	화면의 높이를 반영하기 위한 값
	 */
	public BottomBarView(Context context, double scaleW, double scaleH) {
		super(context);
		this.context = context;
		this.scaleW = scaleW;
		this.scaleH = scaleH;
		
		
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
		);
		// The strip is anchored to the parent's bottom edge. The bottom margin is the theme's
		// BOTTOM_BAR_HEIGHT entry, read through getColor as dp and converted to pixels, so the
		// strip is lifted by that height.
		layoutParam.gravity = Gravity.BOTTOM;
		layoutParam.bottomMargin = (int) DisplayUtils.dpToPx(context, (float) ThemeConfig.getInstance().getColor("BOTTOM_BAR_HEIGHT"));
		
		this.setLayoutParams(layoutParam);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		
		setBackgroundColor(Color.parseColor("#ffffff"));
		buildViews();
	}
	
	private void buildViews() {
		TextView line = new TextView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		addView(line);
		
		LinearLayout processBar = new LinearLayout(context);
		// The row height follows screen height: 54 * scaleH, truncated, so 81 px when scaleH is
		// 1.5.
		processBar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (54 * scaleH)));
		processBar.setOrientation(LinearLayout.HORIZONTAL);
		processBar.setGravity(Gravity.CENTER);
		processBar.setBackgroundColor(Color.parseColor("#585757"));
		processBar.setId(0);
		
		ProgressBar barImage = new ProgressBar(context,null, android.R.attr.progressBarStyleSmall);
		barImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView barText = new TextView(context, null, android.R.attr.textAppearanceMedium);
		LinearLayout.LayoutParams barTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barTextParams.leftMargin = (int)(20 * scaleW);
		barText.setLayoutParams(barTextParams);
		// The size is in raw pixels: 30 * scaleH truncated, which is 45 px for scaleH 1.5.
		barText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * scaleH));
		barText.setTypeface(Typeface.DEFAULT);
		barText.setTextColor(Color.parseColor("#ffffff"));
		barText.setId(1);
		
		processBar.addView(barImage);
		processBar.addView(barText);
		// The row starts hidden and takes no space until something makes it visible again.
		processBar.setVisibility(View.GONE);
		addView(processBar);
		
	}
}
