package cn.sellelia.ddpt.async;

/**
 * Source of data; named only by the wrapper and parser interfaces.
 */
public interface DataEmitter {
}
