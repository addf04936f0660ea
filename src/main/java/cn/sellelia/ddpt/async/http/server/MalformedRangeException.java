/*
 * Checked exception with no message or cause, carrying only its type.
 */
package cn.sellelia.ddpt.async.http.server;

public class MalformedRangeException extends Exception {
}
