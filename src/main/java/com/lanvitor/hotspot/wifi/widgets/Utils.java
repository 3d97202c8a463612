/*
 * Returns a fresh DecimalFormat per call; "###.#" formats 12.34 as "12.3".
 */
package com.lanvitor.hotspot.wifi.widgets;

import java.text.DecimalFormat;

public class Utils {
    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("###.#");
    }
}
