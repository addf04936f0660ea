/*
 * Data emitter that hands out another emitter through getDataEmitter.
 */
package cn.sellelia.ddpt.async.wrapper;

import cn.sellelia.ddpt.async.DataEmitter;

public interface DataEmitterWrapper extends DataEmitter {
    public DataEmitter getDataEmitter();
}
