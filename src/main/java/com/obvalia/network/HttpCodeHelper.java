package com.obvalia.network;

/**
 * Reason phrase of an HTTP status code, for error messages.
 */
class HttpCodeHelper {
    static String reason(int httpCode) {
        switch (httpCode) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 408: return "Request Timeout";
            case 413: return "Payload Too Large";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            default: return "HTTP " + httpCode;
        }
    }
}
