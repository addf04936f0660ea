/*
 * Checked exception that carries only an error message string.
 */
package cn.sellelia.ddpt.async.http.sockio;

public class SocketIOException extends Exception {
    public SocketIOException(String error) {
        super(error);
    }
}
