/*
 * Gson target for the app-version reply; the JSON key forcedUpdate fills the field forceUpdate.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class VersionUpdateInfo {

    @SerializedName("forcedUpdate")
    public int forceUpdate;
    @SerializedName("version")
    public int version;
}
