/*
 * Builds one campaign card in code, with no layout file: a horizontal row holding a thumbnail
 * frame and a text column. Each child gets a small fixed id, so callers can find it with
 * findViewById. The frame stacks the image, the play mark and a badge pinned to its top start
 * corner. The column stacks the type box and three text views. The compact and isTablet flags are
 * accepted but not read here.
 */
package com.igaworks.adpopcorn.activity.list.item;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One campaign card: a thumbnail (ids 0 box, 1 image, 2 play mark, 9 badge) beside a column with
 * the type label (3 box, 10 label), the description (4), the alternative status (5) and the
 * button text (7).
 */
public class CampaignItemLayout extends LinearLayout {

    private CampaignItemLayout(Context context) {
        super(context);
    }

    public static CampaignItemLayout create(Context context, boolean weighted, boolean compact, boolean isTablet) {
        CampaignItemLayout item = new CampaignItemLayout(context);
        item.setOrientation(HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // The height is 0, so a weighted card gets its height only from weight 1, sharing a
        // vertical parent's spare height with the other weighted cards.
        item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weighted ? 1 : 0));

        LinearLayout thumbnailBox = new LinearLayout(context);
        thumbnailBox.setId(0);
        FrameLayout thumbnailFrame = new FrameLayout(context);
        thumbnailFrame.addView(image(context, 1));
        thumbnailFrame.addView(image(context, 2));
        ImageView badge = image(context, 9);
        badge.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        thumbnailFrame.addView(badge);
        thumbnailBox.addView(thumbnailFrame);
        item.addView(thumbnailBox);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the column take all the width the thumbnail leaves.
        column.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout typeBox = new LinearLayout(context);
        typeBox.setId(3);
        typeBox.addView(text(context, 10));
        column.addView(typeBox);
        column.addView(text(context, 4));
        column.addView(text(context, 5));
        column.addView(text(context, 7));
        item.addView(column);
        return item;
    }

    /**
     * The id is set exactly as given; callers look views up by these numbers.
     */
    private static ImageView image(Context context, int id) {
        ImageView view = new ImageView(context);
        view.setId(id);
        return view;
    }

    private static TextView text(Context context, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        return view;
    }
}
