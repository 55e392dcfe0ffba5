/*
 * A text view that starts with the disclaimer string in small secondary-colour text and needs no
 * XML attributes; the size 11 is in sp (TextView's default unit), while the padding values are raw
 * pixels.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallenor.hktrade.R;

/**
 * 行情免责声明的提示条 (行情服务要求显示时, 由下单页显示)
 */
public class DisclaimerTipView extends TextView {

    public DisclaimerTipView(Context context) {
        this(context, null);
    }

    public DisclaimerTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.disclaimer_tip);
        setTextSize(11);
        setTextColor(getResources().getColor(R.color.color_second_main_text));
        setPadding(24, 6, 24, 6);
    }
}
