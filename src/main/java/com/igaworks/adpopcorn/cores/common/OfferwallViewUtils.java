package com.igaworks.adpopcorn.cores.common;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.ThemeConfig;

/**
 * Styles of the offerwall's campaign cards. Campaign type 1 is an install, types 7, 23 and 25
 * are run in the app and are remembered as joined, and the rest are other actions.
 */
public class OfferwallViewUtils {

    private static String typeKey(int campaignType) {
        if (campaignType == 1) {
            return "INSTALL_TYPE_BADGE";
        }
        if (campaignType == 7 || campaignType == 23 || campaignType == 25) {
            return "EXECUTE_TYPE_BADGE";
        }
        return "OTHER_TYPE_BADGE";
    }

    public static int getTypeTextColor(int campaignType) {
        return ThemeConfig.getInstance().getColor(typeKey(campaignType) + "_TEXT_COLOR");
    }

    public static int getTypeBackgroundColor(int campaignType) {
        return ThemeConfig.getInstance().getColor(typeKey(campaignType) + "_COLOR");
    }

    public static String getTypeLabel(OfferwallStrings labels, int campaignType) {
        String key = typeKey(campaignType);
        if (key.startsWith("INSTALL")) {
            return labels.installLabel;
        }
        return key.startsWith("EXECUTE") ? labels.executeLabel : labels.otherLabel;
    }

    /**
     * Sets the text, its size (design px times scale), style and colour; maxLines 0 leaves the
     * line count free.
     */
    public static void setTextStyle(TextView textView, String text, int size, int style, int color, Typeface typeface,
            int typefaceStyle, int maxLines, TextUtils.TruncateAt truncateAt, boolean includeFontPadding, double scale) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size * scale));
        textView.setTextColor(color);
        textView.setTypeface(typeface, style | typefaceStyle);
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(truncateAt);
        }
        textView.setIncludeFontPadding(includeFontPadding);
    }
}
