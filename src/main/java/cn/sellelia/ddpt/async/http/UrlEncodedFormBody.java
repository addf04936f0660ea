package cn.sellelia.ddpt.async.http;

/**
 * The body of a POST request, as the raw bytes that came in.
 */
public class UrlEncodedFormBody {
    private final byte[] body;

    public UrlEncodedFormBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBodyByte() {
        return body;
    }
}
