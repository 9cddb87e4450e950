// Stand-in for the Facebook SDK's FacebookRequestError: the error a Graph API call answered with.
package com.facebook;

public final class FacebookRequestError {
    private final int statusCode;
    private final String errorMessage;

    public FacebookRequestError(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Lists only status and message; the SDK's toString also shows error code, subcode and
        // type.
        return "{HttpStatus: " + statusCode + ", errorMessage: " + errorMessage + "}";
    }
}
