// Stand-in for the TapTap login SDK's error (com.taptap.sdk.AccountGlobalError).
package com.taptap.sdk;

public class AccountGlobalError {
    private final String error;
    private final String message;

    public AccountGlobalError(String error, String message) {
        this.error = error;
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
