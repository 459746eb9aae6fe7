/*
 * Playback events for a shown rewarded video; onReward reports the item and amount granted.
 */
package com.ly.sdk.ad;

/**
 * 激励视频播放回调，onReward 给出奖励名称和数量
 */
public interface IRewardVideoAdListener {
    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();

    void onFailed(int code, String msg);

    void onReward(String itemName, int amount);
}
