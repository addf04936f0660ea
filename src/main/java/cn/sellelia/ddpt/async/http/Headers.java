package cn.sellelia.ddpt.async.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers of a request, as they came in (name to value).
 */
public class Headers {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Map<String, String> getHeaders() {
        return headers;
    }
}
