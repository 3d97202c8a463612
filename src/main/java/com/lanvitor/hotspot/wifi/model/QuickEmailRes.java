package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the e-mail verification service; only the verdict ("valid", "invalid", …) is mapped.
 */
public class QuickEmailRes
{
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
