package cn.sellelia.ddpt.async;

/**
 * A socket is both a source and a destination of data.
 */
public interface AsyncSocket extends DataEmitter, DataSink {
}
