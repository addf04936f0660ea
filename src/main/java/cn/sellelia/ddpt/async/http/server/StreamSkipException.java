/*
 * Checked exception whose only content is the message passed in.
 */
package cn.sellelia.ddpt.async.http.server;

public class StreamSkipException extends Exception {
    public StreamSkipException(String message) {
        super(message);
    }
}
