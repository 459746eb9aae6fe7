/*
 * Answers whether the user has agreed to the privacy protocol by combining two stored flags.
 */
package com.ly.sdk.protocol;

import android.content.Context;

import com.peldevik.sdk.dialog.ProtocolPrefs;

/**
 * 隐私协议状态
 */
public class LYProtocolDialog {

    /**
     * 同意过协议（lyprotocol/protocolstate，或SDK隐私弹框的同意状态）
     */
    public static boolean getIsProtocol(Context context) {
        // The short-circuit || consults ProtocolPrefs only when the lyprotocol flag is false or
        // missing. Either flag alone counts as agreement.
        return context.getSharedPreferences("lyprotocol", Context.MODE_PRIVATE).getBoolean("protocolstate", false)
                || ProtocolPrefs.isProtocolStatus(context);
    }
}
