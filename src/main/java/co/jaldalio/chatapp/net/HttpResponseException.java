/*
 * Being an IOException, it moves along the same paths as network failures, while callers can still
 * read the status code and raw body. The message joins code and reason: code 404 with message Not
 * Found gives "HTTP 404 Not Found".
 */
package co.jaldalio.chatapp.net;

import java.io.IOException;

/**
 * 非 2xx 的 HTTP 响应，保留状态码和原始响应体。
 */
public class HttpResponseException extends IOException {

    private final int code;
    private final String responseBody;

    public HttpResponseException(int code, String message, String responseBody) {
        super("HTTP " + code + " " + message);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
