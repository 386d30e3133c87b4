/*
 * Colors the first occurrence of a substring inside a text with a color resource. The constructor
 * only stores the inputs. fillColor builds the SpannableStringBuilder and returns this for
 * chaining. getResult hands back the plain text until fillColor has run.
 */
package com.dratelor.commons;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字中的某段标成指定颜色
 */
public class StringFormatUtil {

    private Context mContext;
    private String mWholeText;
    private String mHighlightText;
    private int mColorResId;
    private SpannableStringBuilder mResult;

    /**
     * @param wholeText     全部文字
     * @param highlightText 要标色的文字（第一次出现处）
     * @param colorResId    颜色资源
     */
    public StringFormatUtil(Context context, String wholeText,
            String highlightText, int colorResId) {
        mContext = context;
        mWholeText = wholeText;
        mHighlightText = highlightText;
        mColorResId = colorResId;
    }

    public StringFormatUtil fillColor() {
        // Rebuilt on each call, so repeated fillColor calls never stack spans; a null text becomes
        // an empty builder.
        mResult = new SpannableStringBuilder(mWholeText == null ? "" : mWholeText);
        if (mWholeText != null && mHighlightText != null && mHighlightText.length() > 0) {
            int start = mWholeText.indexOf(mHighlightText);
            if (start >= 0) {
                int color = mContext.getResources().getColor(mColorResId);
                // With text "abcabc" and highlight "bc", indices 1 to 3 are colored.
                // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncolored.
                mResult.setSpan(new ForegroundColorSpan(color), start,
                        start + mHighlightText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /**
     * @return 标色后的文字；未调用fillColor时为原文字
     */
    public CharSequence getResult() {
        if (mResult == null) {
            return mWholeText;
        }
        return mResult;
    }
}
