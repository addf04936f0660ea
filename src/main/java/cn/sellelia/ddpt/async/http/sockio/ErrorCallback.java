/*
 * Callback that receives an error described as a plain string.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface ErrorCallback {
    void onError(String error);
}
