package cn.sellelia.ddpt.async.http.sockio;

/**
 * A socket.io client; named only by ConnectCallback.
 */
public class SocketIOClient {
}
