package com.lanvitor.hotspot.wifi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the map's info window. Roboto is the system's default typeface, so no font is
 * loaded here; the class only gives the layout and the code their common type.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
