/*
 * Rewarded video load outcome: the loaded ad as an Object, or a failure.
 */
package com.ly.sdk.ad;

/**
 * 激励视频加载回调
 */
public interface IRewardedAdListener {
    void onLoaded(Object ad);

    void onFailed(int code, String msg);
}
