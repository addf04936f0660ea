/*
 * Callback receiving a JSON object together with an acknowledgement handle.
 */
package cn.sellelia.ddpt.async.http.sockio;

import org.json.JSONObject;

public interface JSONCallback {
    public void onJSON(JSONObject json, Acknowledge acknowledge);
}
