/*
 * Request type with no fields; Gson serializes it as an empty JSON object.
 */
package com.lanvitor.hotspot.wifi.model;

public class OperatorCircleListReq {
}
