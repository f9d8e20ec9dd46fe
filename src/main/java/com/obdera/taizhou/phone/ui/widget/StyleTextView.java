/*
 * Text view that shows two strings joined into one, with the second part drawn in its own color at
 * a size relative to the first. When the view is inflated from XML, the defaults for that color
 * and scale come from its styled attributes. The one-argument constructor skips them, which leaves
 * the color 0 (transparent) and the scale 0. With those values the two-argument setTextStyle would
 * draw the tail invisible and at zero size, so such instances should use the four-argument form.
 */
package com.obdera.taizhou.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdera.taizhou.R;

public class StyleTextView extends TextView {

    private int smallTextColor;
    private float relativeSmallTextSize;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * 设置文本样式
     *
     * @param largeStr 较大文本字符串
     * @param smallStr 较小文本字符串
     */
    public void setTextStyle(String largeStr, String smallStr) {
        // Uses the defaults read in init.
        setTextStyle(largeStr, smallStr, relativeSmallTextSize, smallTextColor);
    }

    /**
     * 设置文本样式
     *
     * @param largeStr          较大文本字符串
     * @param smallStr          较小文本字符串
     * @param smallTextTimes    文本大小的倍数比例表示: 3.5f
     * @param smallTextColorHex 16进制的颜色: 0xff0000
     */
    public void setTextStyle(String largeStr, String smallStr, float smallTextTimes, int smallTextColorHex) {
        // Example: largeStr "12" and smallStr "kg" give "12kg", and both spans cover indexes 2 to
        // 4, the "kg". A null smallStr is appended as the letters "null", which then take the tail
        // style.
        String totalStr = largeStr + smallStr;
        SpannableStringBuilder style = new SpannableStringBuilder(totalStr);

        //定义前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(smallTextColorHex);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the tail from taking on its
        // style.
        style.setSpan(colorSpan, largeStr.length(), totalStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(smallTextTimes);
        // A factor below 1, such as 0.6, draws the tail smaller than the base text size, and a
        // factor above 1 draws it larger.
        style.setSpan(sizeSpan, largeStr.length(), totalStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(style);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StyleTextView);
        // Values are read by index 0 and 1, which follow the order of attributes in the
        // StyleTextView styleable. The fallbacks are the color #99ccff and a scale of 0.6.
        smallTextColor = array.getColor(0, Color.parseColor("#99ccff"));
        relativeSmallTextSize = array.getFloat(1, 0.6f);
        // Returns the TypedArray to the framework, so it must not be read after this line.
        array.recycle();
    }

}
