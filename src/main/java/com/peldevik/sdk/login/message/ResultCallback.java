package com.peldevik.sdk.login.message;

/**
 * Callback
 */
public interface ResultCallback {
    /**
     * callback
     *
     * @param result
     */
    public void onResult(boolean result);

}
