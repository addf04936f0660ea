/*
 * Callback receiving a plain string together with an acknowledgement handle.
 */
package cn.sellelia.ddpt.async.http.sockio;

public interface StringCallback {
    public void onString(String string, Acknowledge acknowledge);
}
