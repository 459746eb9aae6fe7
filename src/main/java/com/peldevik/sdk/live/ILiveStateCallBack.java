package com.peldevik.sdk.live;

/**
 * Live centre state: 0 closed, 1 shown, 2 hidden.
 */
public interface ILiveStateCallBack {
    void liveState(int state);
}
