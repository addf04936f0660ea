/*
 * Callback that receives an exception and a client when connecting completes.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface ConnectCallback {
    void onConnectCompleted(Exception ex, SocketIOClient client);
}
