// Stand-in for Google+ PlusOneButton (Play services): the Google+ service is gone and not on this
// host, so the button is an empty view that can sit in a layout.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The +1 button for a URL.
 */
public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
