package cn.sellelia.ddpt.async.http.server;

import cn.sellelia.ddpt.async.http.Headers;
import cn.sellelia.ddpt.async.http.UrlEncodedFormBody;

/**
 * A request to AsyncHttpServer: its path with the query, its headers and, for a POST, its body.
 */
public class AsyncHttpServerRequest {
    final String method;
    final String fullPath;
    final Headers headers = new Headers();
    UrlEncodedFormBody body;

    AsyncHttpServerRequest(String method, String fullPath) {
        this.method = method;
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public Object getBody() {
        return body;
    }
}
