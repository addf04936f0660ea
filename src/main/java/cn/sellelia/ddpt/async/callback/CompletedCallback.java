package cn.sellelia.ddpt.async.callback;

/**
 * Told when an asynchronous operation has completed; named only by AsyncParser.
 */
public interface CompletedCallback {
}
