package cn.sellelia.ddpt.async;

/**
 * Destination of data; named only by AsyncParser.
 */
public interface DataSink {
}
