/*
 * Shows campaign entries as one list row, in one of two forms chosen by useFlipLayout. In the flip
 * form, buildLayout places an image flipper, a thin divider and a vertical item container side by
 * side. setItems then resizes those three, creates two item layouts in the container and calls
 * bindItem once per campaign to fill in text, badges, colours and thumbnail. The other form builds
 * only a full-width flipper whose height comes from the row width. All clickable parts share one
 * listener and are told apart by tag: 0 for the flipper, 1 and 2 for the items.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.igaworks.adpopcorn.activity.list.item.CampaignItemLayout;
import com.igaworks.adpopcorn.cores.ResourceImageLoader;
import com.igaworks.adpopcorn.cores.SharedPreferenceHelper;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageDownloader;
import com.igaworks.adpopcorn.cores.common.OfferwallStrings;
import com.igaworks.adpopcorn.cores.common.OfferwallViewUtils;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.style.ThemeConfig;

import java.util.List;

public class RewardListView extends LinearLayout{
    private Context context;

    private double scaleW;
    private double scaleH;
    /**
     * These two backgrounds are shared by both items' button labels. bindItem applies the checked
     * one when a participation flag is stored for the campaign and the unchecked one otherwise.
     */
    private GradientDrawable uncheckedBackground;
    private GradientDrawable checkedBackground;

    /**
     * This is set once in the constructor and decides which form buildLayout builds; setItems
     * needs the flip form.
     */
    private boolean useFlipLayout = false;
    private boolean isTablet = false;

    /**
     * These four views are created only by the flip branch of buildLayout; setItems resizes them
     * and fills itemContainer.
     */
    private LinearLayout contentLayout;
    private ImageView divider;
    private LinearLayout itemContainer;
    /**
     * The item layouts are created by setItems. bindItem looks up their children by id, sending
     * index 0 to firstItem and any other index to secondItem.
     */
    private CampaignItemLayout firstItem;
    private CampaignItemLayout secondItem;
    private ViewFlipper imageFlipper;

    private View.OnClickListener clickListener;

    private OfferwallStrings labels;
    /**
     * This is the row width in pixels, used only by the non-flip branch to derive the flipper
     * height.
     */
    private int totalWidth = 0;

    /**
     * All fields are assigned before initDrawables and buildLayout run, because both read them.
     */
    public RewardListView(Context context, int totalWidth, double scaleW, double scaleH, boolean useFlipLayout, boolean isTablet, OfferwallStrings labels, View.OnClickListener clickListener) {
        super(context);

        this.context = context;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.totalWidth = totalWidth;
        this.useFlipLayout = useFlipLayout;
        this.isTablet = isTablet;
        this.clickListener = clickListener;
        this.labels = labels;
        initDrawables();

        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#e5e8eb"));

        buildLayout();
    }

    /**
     * Maps a width to a height at a 720:376 ratio, truncating the result. For example, a width of
     * 720 gives 376 and a width of 360 gives 188.
     */
    private int scaleWidth(int originalWidth) {
        return (int) ((double) originalWidth / 720 * 376);
    }

    /**
     * Both button backgrounds use corner radius 20 * scaleW and a 2 px border in the theme's
     * REWARD_VIEW_LINE_COLOR. The unchecked one is filled white and the checked one is filled with
     * that same line colour.
     */
    private void initDrawables() {
        uncheckedBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
        uncheckedBackground.setShape(GradientDrawable.RECTANGLE);
        uncheckedBackground.setCornerRadius((int)(20 * scaleW));
        uncheckedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        uncheckedBackground.setStroke(2, Color.parseColor(ThemeConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));

        checkedBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {ThemeConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR"), ThemeConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR")});
        checkedBackground.setShape(GradientDrawable.RECTANGLE);
        checkedBackground.setCornerRadius((int)(20 * scaleW));
        checkedBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        checkedBackground.setStroke(2, Color.parseColor(ThemeConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));

    }

    /**
     * Fills one item layout from a Campaign: the type badge, description, button label and its
     * checked look, the play indicator, the corner badge and the thumbnail. It must run after
     * setItems has created both items. The annotation covers the deprecated setBackgroundDrawable
     * calls.
     */
    @SuppressWarnings("deprecation")
    private void bindItem(int index, Campaign item) {
        LinearLayout thumbnailContainer;
        ImageView thumbnailImage;
        ImageView flipperIndicator;
        LinearLayout eptLayout;
        TextView descriptionText;
        TextView altEptText;
        TextView altButtonText;
        ImageView newTagImage;
        TextView eptText;

        String imgUrl = item.getImageUrl();
        String descriptionTxt = item.getDescription();
        String altButtonTxt = item.getButtonText();
        int caid = item.getCampaignType();
        String jsonStr = item.getCampaignKey();
        boolean isAltEpt = item.isAltEpt();
        int caltid = item.getAltType();
        String caltName = item.getAltName();
        int newIndex = item.getBadgeType();

        // The badge text colour, fill colour and label are all chosen from the campaign type.
        int textColor = OfferwallViewUtils.getTypeTextColor(caid);
        int epbg = OfferwallViewUtils.getTypeBackgroundColor(caid);
        String eptTxt = OfferwallViewUtils.getTypeLabel(labels, caid);

        // The rounded type badge is filled with the type colour and has a 1 px white border; it is
        // used when isAltEpt is false.
        GradientDrawable eptbasebg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {epbg, epbg});
        eptbasebg.setShape(GradientDrawable.RECTANGLE);
        eptbasebg.setCornerRadius((int)(18.0 * scaleH));
        eptbasebg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        eptbasebg.setStroke(1, Color.parseColor("#ffffff"));

        // These are the badge and button backgrounds for the isAltEpt case. new int[2] leaves both
        // gradient colours 0, which is fully transparent, so only the border shows.
        GradientDrawable eptgraybg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[2]);
        eptgraybg.setShape(GradientDrawable.RECTANGLE);
        eptgraybg.setCornerRadius((int)(20.0 * scaleH));
        eptgraybg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        eptgraybg.setStroke(1, Color.parseColor(ThemeConfig.getInstance().getColorHex("COMING_SOON_BADGE_LINE_COLOR")));

        GradientDrawable eptbtbg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[2]);
        eptbtbg.setShape(GradientDrawable.RECTANGLE);
        eptbtbg.setCornerRadius((int)(20.0 * scaleW));
        eptbtbg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        eptbtbg.setStroke(2, Color.parseColor(ThemeConfig.getInstance().getColorHex("REWARD_VIEW_LINE_COLOR")));

        // Child views are found by ids 0 to 10 (6 and 8 are not used here), and each cast requires
        // the view to be of the type shown.
        if(index == 0) {
            thumbnailContainer = (LinearLayout)firstItem.findViewById(0);
            thumbnailImage = (ImageView)firstItem.findViewById(1);
            flipperIndicator = (ImageView)firstItem.findViewById(2);
            eptLayout = (LinearLayout)firstItem.findViewById(3);
            descriptionText = (TextView)firstItem.findViewById(4);
            altEptText = (TextView)firstItem.findViewById(5);
            altButtonText = (TextView)firstItem.findViewById(7);
            newTagImage = (ImageView)firstItem.findViewById(9);
            eptText = (TextView)firstItem.findViewById(10);
        } else {
            thumbnailContainer = (LinearLayout)secondItem.findViewById(0);
            thumbnailImage = (ImageView)secondItem.findViewById(1);
            flipperIndicator = (ImageView)secondItem.findViewById(2);
            eptLayout = (LinearLayout)secondItem.findViewById(3);
            descriptionText = (TextView)secondItem.findViewById(4);
            altEptText = (TextView)secondItem.findViewById(5);
            altButtonText = (TextView)secondItem.findViewById(7);
            newTagImage = (ImageView)secondItem.findViewById(9);
            eptText = (TextView)secondItem.findViewById(10);
        }

        if(isAltEpt) {
            thumbnailContainer.setBackgroundColor(Color.parseColor("#1a000000"));
        } else {
            thumbnailContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        eptLayout.setBackgroundColor(Color.TRANSPARENT);
        thumbnailContainer.setBackgroundColor(Color.parseColor("#ffffff"));

        String jsonSubText = "";
        boolean isChecked = false;
        // Types 16, 26 and 27 show the play icon, and every other type hides it.
        if(caid == 16 || caid == 26 || caid == 27) {
            flipperIndicator.setVisibility(View.VISIBLE);
            ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/ic_play.png", flipperIndicator, false);
        } else {
            flipperIndicator.setVisibility(View.GONE);
        }

        // Only types 7, 23 and 25 can be checked, through a boolean stored under the campaign key
        // in participateFlag. Type 25 shows labels.participatedAltLabel instead of
        // labels.participatedLabel.
        if(caid == 7 || caid == 23) {
            isChecked = SharedPreferenceHelper.getInstance().getBoolean(context, "participateFlag", jsonStr, false);
            if(isChecked) {
                jsonSubText = labels.participatedLabel;
            }
        }
        if(caid == 25) {
            isChecked = SharedPreferenceHelper.getInstance().getBoolean(context, "participateFlag", jsonStr, false);
            if(isChecked) {
                jsonSubText = labels.participatedAltLabel;
            }
        }

        if(isChecked) {
            OfferwallViewUtils.setTextStyle(altButtonText, " " + jsonSubText + " ", 28, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, true, scaleH);

            altButtonText.setBackgroundDrawable(checkedBackground);
        } else {

            // Longer button texts get a smaller size. Nine or more characters use 20, seven or
            // eight use 24, and shorter or null text uses 28; a 7-character text, for example,
            // gets 24.
            int altBtnTxtSize = 28;
            if(altButtonTxt != null && altButtonTxt.length() >= 9){
                altBtnTxtSize = 20;
            }else{
                if(altButtonTxt != null && altButtonTxt.length() >= 7){
                    altBtnTxtSize = 24;
                }
            }

            OfferwallViewUtils.setTextStyle(altButtonText, altButtonTxt, altBtnTxtSize, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("REWARD_VIEW_TEXT_COLOR")), null, Typeface.NORMAL, 0, TextUtils.TruncateAt.END, true, scaleH);
            altButtonText.setBackgroundDrawable(uncheckedBackground);
        }

        // The description is scaled by DisplayUtils.getFixedScaleH() rather than by this view's
        // scaleH.
        OfferwallViewUtils.setTextStyle(descriptionText, descriptionTxt, 27, Typeface.NORMAL, Color.parseColor("#495057"), null, Typeface.NORMAL, 2, TextUtils.TruncateAt.END, true, DisplayUtils.getFixedScaleH());

        if(!isAltEpt) {
            OfferwallViewUtils.setTextStyle(eptText, eptTxt, 23, Typeface.NORMAL, textColor, null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false, scaleH);
            eptText.setBackgroundDrawable(eptbasebg);
            altEptText.setVisibility(View.GONE);

            // Labels longer than 9 characters are then set to 18 * scaleH px, for example 27 px
            // when scaleH is 1.5.
            if(eptTxt != null && eptTxt.length() > 9) {
                eptText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (18 * scaleH) );
            }

        } else {
            // When isAltEpt is true, caltid 1 shows labels.comingSoonLabel and any other value
            // shows labels.altStatusLabel. In both cases caltName goes into altEptText, which
            // becomes visible, and the border-only backgrounds replace the badge and button
            // backgrounds set earlier.
            if(caltid == 1){
                OfferwallViewUtils.setTextStyle(eptText, labels.comingSoonLabel, 23, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false, scaleH);
                OfferwallViewUtils.setTextStyle(altEptText, caltName, 21, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, Typeface.NORMAL, 2, TextUtils.TruncateAt.END, false, scaleH);
            }else{
                OfferwallViewUtils.setTextStyle(eptText, labels.altStatusLabel, 23, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, Typeface.NORMAL, 1, TextUtils.TruncateAt.END, false, scaleH);
                OfferwallViewUtils.setTextStyle(altEptText, caltName, 21, Typeface.NORMAL, Color.parseColor(ThemeConfig.getInstance().getColorHex("COMING_SOON_BADGE_TEXT_COLOR")), null, Typeface.NORMAL, 2, TextUtils.TruncateAt.END, false, scaleH);
            }
            eptText.setBackgroundDrawable(eptgraybg);
            altEptText.setVisibility(View.VISIBLE);
            altButtonText.setBackgroundDrawable(eptbtbg);
        }

        // Badge types 1, 2 and 3 load the new, hot and end images; any other value hides the
        // badge.
        if(newIndex == 1) {
            newTagImage.setVisibility(View.VISIBLE);
            ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_new.png", newTagImage, false);
        }else{

            if ( newIndex == 2 ){
                newTagImage.setVisibility(View.VISIBLE);
                ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_hot.png", newTagImage, false);
            }else{

                if ( newIndex == 3 ){
                    newTagImage.setVisibility(View.VISIBLE);
                    ResourceImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_end.png", newTagImage, false);
                }else{
                    newTagImage.setVisibility(View.GONE);
                }
            }
        }

        thumbnailImage.setTag(imgUrl);

        // The thumbnail is requested at 128 * scaleW square, which is 192 px for scaleW 1.5.
        ImageDownloader.loadImage(context, imgUrl, thumbnailImage,(int)(128 * scaleW), (int)(128 * scaleW), null);
    }

    /**
     * Both forms begin with a zero-height spacer view.
     */
    private void buildLayout() {
        if(useFlipLayout) {
            View topSpacer = new View(context);
            topSpacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            addView(topSpacer);

            // The item size scales a 618 x 326 base by scaleW and scaleH. Tablets instead use 600
            // x 316 with DisplayUtils' fixed scale factors.
            int itemWidth = (int) (618 * scaleW);
            int itemHeight = (int) (326 * scaleH);

            if(isTablet){
                itemWidth = (int) (600 * DisplayUtils.getFixedScaleW());
                itemHeight = (int) (316 * DisplayUtils.getFixedScaleH());
            }

            contentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            contentLayout.setLayoutParams(contentParams);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setId(0);

            imageFlipper = new ViewFlipper(context);
            // The flipper is 2 * scaleH px shorter than the row.
            LinearLayout.LayoutParams flipperParam = new LinearLayout.LayoutParams(
                    itemWidth,
                    itemHeight - (int)(2 * scaleH));
            imageFlipper.setLayoutParams(flipperParam);
            imageFlipper.setId(1);
            // Tag 0 identifies the flipper to the shared click listener; the items use tags 1 and
            // 2.
            imageFlipper.setTag(0);
            imageFlipper.setOnClickListener(clickListener);
            contentLayout.addView(imageFlipper);

            // This is a 15 * scaleW px strip between the flipper and the items.
            divider = new ImageView(context);
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                    (int) (15 * scaleW), LinearLayout.LayoutParams.MATCH_PARENT);
            divider.setLayoutParams(itemParam);
            divider.setBackgroundColor(Color.parseColor("#eeeeee"));

            contentLayout.addView(divider);

            itemContainer = new LinearLayout(context);
            LinearLayout.LayoutParams flipperContainerParam = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            itemContainer.setLayoutParams(flipperContainerParam);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            itemContainer.setGravity(Gravity.TOP);

            contentLayout.addView(itemContainer);

            addView(contentLayout);
        } else {
            View topSpacer = new View(context);
            topSpacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

            // The flipper height is the row width minus 34 * scaleW, passed through scaleWidth.
            // For example, totalWidth 720 with scaleW 1 gives 686, and so a height of 358.
            int tempTotalWidth = totalWidth - (int)(34 * scaleW);
            int flipperHeight = scaleWidth(tempTotalWidth );

            LinearLayout flipperImgContainer = new LinearLayout(context);
            LinearLayout.LayoutParams flipperContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            flipperImgContainer.setLayoutParams(flipperContainerParams);
            flipperImgContainer.setOrientation(LinearLayout.VERTICAL);
            flipperImgContainer.setPadding(0, 0, 0, (int)( 16 * scaleH ));
            flipperImgContainer.setId(0);

            // This flipper is held only in a local variable, so the imageFlipper field is not
            // assigned in this form.
            ViewFlipper imageFlipper = new ViewFlipper(context);
            LinearLayout.LayoutParams flipperParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, flipperHeight);
            imageFlipper.setLayoutParams(flipperParam);
            imageFlipper.setId(1);
            imageFlipper.setTag(0);
            imageFlipper.setOnClickListener(clickListener);
            flipperImgContainer.addView(imageFlipper);

            addView(topSpacer);
            addView(flipperImgContainer);
        }
    }


    /**
     * Expects the flip form, because it resizes contentLayout, imageFlipper and divider, which
     * only that form creates. Each call creates two new item layouts and appends them. A null list
     * does nothing, and any exception is printed and ends the remaining work.
     */
    public void setItems(List items) {

        try {
            if(items != null) {

                // Sizes are recomputed from DisplayUtils' global scale factors, not the ones given
                // to the constructor, and applied again to the row, flipper and divider.
                int itemWidth = (int) (618 * DisplayUtils.getScaleW());
                int itemHeight = (int) (326 * DisplayUtils.getScaleH());

                if(isTablet){
                    itemWidth = (int) (600 * DisplayUtils.getFixedScaleW());
                    itemHeight = (int) (316 * DisplayUtils.getFixedScaleH());
                }

                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                contentLayout.setLayoutParams(l1);

                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(itemWidth, itemHeight - (int) (2 * DisplayUtils.getScaleH()));
                imageFlipper.setLayoutParams(l2);

                LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams((int) (15 * DisplayUtils.getScaleW()), LinearLayout.LayoutParams.MATCH_PARENT);
                divider.setLayoutParams(l3);

                firstItem = CampaignItemLayout.create(context, true, false, isTablet);
                firstItem.setTag(1);
                firstItem.setOnClickListener(clickListener);
                itemContainer.addView(firstItem);

                secondItem = CampaignItemLayout.create(context, true, false, isTablet);
                secondItem.setTag(2);
                secondItem.setOnClickListener(clickListener);
                itemContainer.addView(secondItem);

                // Campaigns are bound in list order. Index 0 fills the first item and every later
                // index fills the second, so with three campaigns the third one's contents end up
                // in the second item.
                for(int i = 0; i < items.size(); i++) {
                    Campaign item = (Campaign) items.get(i);
                    bindItem(i, item);

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
