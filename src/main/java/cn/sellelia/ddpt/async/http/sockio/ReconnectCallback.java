/*
 * Callback with a single no-argument method for reconnect notifications.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface ReconnectCallback {
    public void onReconnect();
}
