package com.lanvitor.hotspot.wifi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can be checked, like the age groups of the sign-up screen. It shares its name
 * with android.widget.CheckedTextView but draws no check mark: the checked state only goes into
 * the drawable state, so a selector background (or a colour state list) shows it. A click does not
 * toggle by itself; the screen's click handler sets the state of the whole group.
 */
public class CheckedTextView extends TextView {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
