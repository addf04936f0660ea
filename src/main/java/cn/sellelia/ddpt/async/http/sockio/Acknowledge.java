/*
 * Callback that receives a JSON array of arguments as an acknowledgement.
 */
package cn.sellelia.ddpt.async.http.sockio;

import org.json.JSONArray;

public interface Acknowledge {
    void acknowledge(JSONArray arguments);
}
