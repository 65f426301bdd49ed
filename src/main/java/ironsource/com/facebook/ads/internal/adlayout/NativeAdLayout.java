/*
 * Builds a native ad view inside a caller-supplied root RelativeLayout, sized and arranged by an
 * AdHeight. The constructor sets the root's height to the AdHeight value in dp and centres a
 * container limited to 280–375 dp wide. Inside it, a vertical column gets optional header and
 * media rows and always an action row. The media view and the action row's icon and call-to-action
 * views are gathered in views and passed to model.registerViews, and the privacy icon is pinned to
 * the container's top right. notifyDisplayed later forwards to the model.
 */
package ironsource.com.facebook.ads.internal.adlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ironsource.com.facebook.ads.internal.util.view.DensityHolder;
import ironsource.com.facebook.ads.internal.view.t;
import ironsource.com.facebook.ads.internal.view.component.AdActionView;
import ironsource.com.facebook.ads.internal.view.component.AdHeaderView;

import java.util.ArrayList;

public class NativeAdLayout {

	/**
	 * Read once when the class loads; every dp size here is multiplied by it, so 180 dp at density
	 * 2.0 becomes 360 px.
	 */
	private static final float density = DensityHolder.density;

	private final RelativeLayout root;
	/**
	 * Filled during construction in the order media view, icon, call to action, and handed to
	 * registerViews once all rows exist.
	 */
	private ArrayList<View> views;
	private final AdStyle style;
	private final AdModel model;

	public NativeAdLayout(Context context, AdModel model, RelativeLayout root,
			RelativeLayout PrivacyIconView, RelativeLayout MediaView,
			AdHeight height, AdStyle style) {
		this.root = root;
		this.root.setBackgroundColor(style.getBackgroundColor());
		this.style = style;
		this.model = model;

		int h = height.getHeight();
		this.root.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(h
						* density)));

		t maxWidthLayout = new t(
				context);
		maxWidthLayout.setMinWidth(Math.round(280 * density));
		maxWidthLayout.setMaxWidth(Math.round(375 * density));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		maxWidthLayout.setLayoutParams(params);
		this.root.addView(maxWidthLayout);

		LinearLayout mainlay = new LinearLayout(context);
		views = new ArrayList<View>();
		mainlay
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		mainlay.setOrientation(LinearLayout.VERTICAL);
		maxWidthLayout.addView(mainlay);

		// HEIGHT_400 falls through into HEIGHT_300, so it gets a header and then a media row;
		// every other height gets neither and only the action row below.
		switch (height) {
		case HEIGHT_400:
			addHeaderRow(mainlay);
		case HEIGHT_300:
			addMediaRow(mainlay, MediaView);
			break;
		default:
			break;
		}
		addButtonRow(mainlay, height);

		// Runs after the rows are built so that views already holds the media and action views.
		model.registerViews(root, views);

		// The cast needs the privacy view to already carry RelativeLayout.LayoutParams, since only
		// those are adjusted here rather than replaced.
		RelativeLayout.LayoutParams privacyIconLayout = (RelativeLayout.LayoutParams) PrivacyIconView
				.getLayoutParams();
		privacyIconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		privacyIconLayout.setMargins(Math.round(4 * density),
				Math.round(4 * density), Math.round(4 * density),
				Math.round(4 * density));
		maxWidthLayout.addView(PrivacyIconView);
	}

	private void addHeaderRow(ViewGroup parent) {
		LinearLayout headerLay = new AdHeaderView(root.getContext(), model,
				style);
		headerLay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Math.round(110
						* density)));
		parent.addView(headerLay);
	}

	private void addMediaRow(ViewGroup parent,
			RelativeLayout MediaView) {
		// The row height is rounded but the media view height below is truncated, so at density
		// 2.625 the two are 473 and 472 px.
		int j = Math.round(density * 180);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (density * 180.0F));

		RelativeLayout feedLayout = new RelativeLayout(root.getContext());
		feedLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, j));
		feedLayout.setBackgroundColor(this.style.getBackgroundColor());
		feedLayout.addView(MediaView);

		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		MediaView.setLayoutParams(params);

		parent.addView(feedLayout);
		this.views.add(MediaView);
	}

	private void addButtonRow(ViewGroup parent, AdHeight height) {
		// The same content height sizes both the action view's contents and its layout height.
		AdActionView actionLay = new AdActionView(root.getContext(), model,
				style, isCompactHeight(height), getContentHeight(height));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(getContentHeight(height) * density));
		actionLay.setLayoutParams(params);
		parent.addView(actionLay);
		views.add(actionLay.getIconView());
		views.add(actionLay.getCallToActionView());
	}

	private boolean isCompactHeight(AdHeight height) {
		return height == AdHeight.HEIGHT_300 || height == AdHeight.HEIGHT_120;
	}

	/**
	 * Space left for the action row: for a height of 400 this gives (400 - 180) / 2 = 110, the 180
	 * being the media row; heights not listed give 0.
	 */
	private int getContentHeight(AdHeight height) {
		switch (height) {
		case HEIGHT_400:
			return (height.getHeight() - 180) / 2;
		case HEIGHT_300:
			return height.getHeight() - 180;
		case HEIGHT_100:
		case HEIGHT_120:
			return height.getHeight();
		}
		return 0;
	}

	public void notifyDisplayed() {
		model.onDisplayed();
	}
}
