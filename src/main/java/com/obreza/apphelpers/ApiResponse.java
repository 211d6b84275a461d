package com.obreza.apphelpers;

/**
 * The outcome of one NetworkWrapper request: the response body, or the exception that stopped it.
 * NetworkWrapper also hands in the HTTP status code, which no caller reads.
 */
public class ApiResponse {

    private final String response;
    private final Exception exception;

    public ApiResponse(String response, Exception exception, int code) {
        this.response = response;
        this.exception = exception;
    }

    public String getResponse() {
        return response;
    }

    public Exception getError() {
        return exception;
    }
}
