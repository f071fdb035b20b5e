// Stand-in for the Facebook Audience Network SDK's AdError; ad services are not rebuilt.
package com.facebook.ads;

public class AdError {
    /**
     * Carries only a message; the SDK's AdError also has an error code.
     */
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
