/*
 * Converts values both ways: parse yields a future value read from an emitter, and write sends one
 * to a sink and signals completion through a callback.
 */
package cn.sellelia.ddpt.async.parser;

import cn.sellelia.ddpt.async.DataEmitter;
import cn.sellelia.ddpt.async.DataSink;
import cn.sellelia.ddpt.async.callback.CompletedCallback;
import cn.sellelia.ddpt.async.future.Future;

public interface AsyncParser<T> {
    public Future<T> parse(DataEmitter emitter);
    public void write(DataSink sink, T value, CompletedCallback completed);
}
