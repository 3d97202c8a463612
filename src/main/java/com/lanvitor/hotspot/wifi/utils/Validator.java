package com.lanvitor.hotspot.wifi.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Input checks for the app's forms.
 */
public class Validator {

    private Validator() {
    }

    /**
     * Returns true when the field holds text other than blanks. Otherwise the field shows msg as
     * its error and false is returned.
     */
    public static boolean isNotEmpty(EditText editText, String msg) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(msg);
            return false;
        }
        return true;
    }
}
