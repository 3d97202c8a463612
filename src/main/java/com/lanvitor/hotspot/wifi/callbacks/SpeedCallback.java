/*
 * Callback that delivers a finished list of SpeedDetails in one call.
 */
package com.lanvitor.hotspot.wifi.callbacks;

import com.lanvitor.hotspot.wifi.model.SpeedDetails;

import java.util.ArrayList;

public interface SpeedCallback {
    void getResult(ArrayList<SpeedDetails> list);
}
