/*
 * Socket interface that also acts as an emitter wrapper and exposes an inner socket.
 */
package cn.sellelia.ddpt.async.wrapper;

import cn.sellelia.ddpt.async.AsyncSocket;

public interface AsyncSocketWrapper extends AsyncSocket, DataEmitterWrapper {
    public AsyncSocket getSocket();
}
