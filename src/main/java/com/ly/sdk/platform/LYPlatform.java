/*
 * Lazily created singleton holding the privacy-protocol gate. showProtocol checks the stored
 * agreement through LYProtocolDialog and either calls back at once or delegates to LYUser.
 */
package com.ly.sdk.platform;

import android.app.Activity;

import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.protocol.LYProtocolDialog;

/**
 * 游戏侧平台功能
 */
public class LYPlatform {
    private static LYPlatform instance;

    private LYPlatform() {
    }

    public static LYPlatform getInstance() {
        if (instance == null) {
            instance = new LYPlatform();
        }
        return instance;
    }

    /**
     * 已同意过隐私协议时直接回调 onAgreed，否则由用户插件弹出协议，同意后回调
     */
    public void showProtocol(Activity activity, IProtocolListener listener) {
        // When agreement is already stored, onAgreed runs synchronously on the caller's thread
        // before showProtocol returns.
        if (LYProtocolDialog.getIsProtocol(activity)) {
            listener.onAgreed();
        } else {
            LYUser.getInstance().showProtocol(activity, listener);
        }
    }
}
