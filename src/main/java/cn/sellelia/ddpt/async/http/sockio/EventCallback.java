/*
 * Callback receiving an event's JSON array arguments plus an acknowledgement handle.
 */
package cn.sellelia.ddpt.async.http.sockio;

import org.json.JSONArray;

public interface EventCallback {
    void onEvent(JSONArray argument, Acknowledge acknowledge);
}
