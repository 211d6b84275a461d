package com.obreza.apphelpers;

/**
 * The outcome of one NetworkWrapper request: the response body, or the exception that stopped it,
 * and the HTTP status code (-1 when there was no response).
 */
public class ApiResponse {

    private final String response;
    private final Exception exception;
    private final int code;

    public ApiResponse(String response, Exception exception, int code) {
        this.response = response;
        this.exception = exception;
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public String getBody() {
        return response;
    }

    public String getResult() {
        return response;
    }

    public Exception getException() {
        return exception;
    }

    public Exception getError() {
        return exception;
    }

    public int getCode() {
        return code;
    }
}
