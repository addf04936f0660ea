/*
 * Checked exception that carries only a caller-supplied message string.
 */
package cn.sellelia.ddpt.async.http.server;

public class MimeEncodingException extends Exception {
    public MimeEncodingException(String message) {
        super(message);
    }
}
