/*
 * Exception for failures that happen while an HTTP request is being set up; each constructor
 * passes its message, cause and optional status code straight to HttpException.
 */
package cn.sellelia.ddpt.http;

/**
 * 这个类代表的是在初始化Http请求时出现的异常
 */
public class HttpRequestException extends HttpException{
    public HttpRequestException(Exception cause) {
        super(cause);
    }

    public HttpRequestException(String msg, Exception cause, int statusCode) {
        super(msg, cause, statusCode);
    }

    public HttpRequestException(String msg, Exception cause) {
        super(msg, cause);
    }

    public HttpRequestException(String msg, int statusCode) {
        super(msg, statusCode);
    }

    public HttpRequestException(String msg) {
        super(msg);
    }
}
