package com.obvalia.network.httpurlcon;

/**
 * Errors of an {@link HttpUrlConnection} request; the code's name is the result's error message.
 */
public final class HttpUrlConError {

    public enum ErrorCode {
        HTTP_GATEWAY_TIMEOUT,
        NETWORK_IO_ERROR,
        OUT_OF_MEMORY_ERROR,
        UNKNOWN_ERROR
    }

    private HttpUrlConError() {
    }
}
