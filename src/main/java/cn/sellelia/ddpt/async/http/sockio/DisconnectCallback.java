/*
 * Callback that receives an exception when a disconnect is reported.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface DisconnectCallback {
    void onDisconnect(Exception e);
}
