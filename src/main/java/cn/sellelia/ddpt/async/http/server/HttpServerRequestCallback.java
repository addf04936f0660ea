/*
 * Single-method callback that receives a server request paired with its response.
 */
package cn.sellelia.ddpt.async.http.server;

public interface HttpServerRequestCallback {
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response);
}
