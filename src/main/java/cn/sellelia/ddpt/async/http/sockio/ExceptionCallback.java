/*
 * Callback that receives an exception, with no other context passed.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface ExceptionCallback {
    public void onException(Exception e);
}
