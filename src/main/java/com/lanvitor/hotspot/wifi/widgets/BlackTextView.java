/*
 * TextView used when inflating from XML attributes; its text color is set to black right after
 * construction.
 */
package com.lanvitor.hotspot.wifi.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class BlackTextView extends TextView{
    public BlackTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        setTextColor(Color.BLACK);
    }
}
