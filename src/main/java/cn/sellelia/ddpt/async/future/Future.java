package cn.sellelia.ddpt.async.future;

/**
 * The result of an asynchronous operation; named only by AsyncParser.
 */
public interface Future<T> {
}
