/*
 * Type with no fields, so Gson turns an instance into an empty JSON object.
 */
package com.lanvitor.hotspot.wifi.model;

public class RechargeHistoryReq {
}
