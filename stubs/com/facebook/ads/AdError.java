// Stand-in for the Facebook Audience Network SDK's AdError; ad services are not rebuilt.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getErrorCode() {
        return code;
    }
}
