/*
 * Declares the core service exposed through the bridge under the name "TDSCoreService". Each
 * BridgeMethod value names an operation that callers invoke by that string.
 */
package com.tds.wrapper;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

/**
 * 提供 TDS 核心初始化服务
 */
@BridgeService("TDSCoreService")
@Keep
public interface TDSCoreService extends IBridgeService {
    /**
     * The "clientID" key supplies the client ID.
     */
    @BridgeMethod("init")
    void init(Activity activity, BridgeCallback callback, @BridgeParam("clientID")String clientID);

    @BridgeMethod("enableMoment")
    void enableMoment(Activity activity);

    /**
     * The "gameVersion" and "gameChannel" keys bind to version and channel, in that order.
     */
    @BridgeMethod("enableTapDB")
     void enableTapDB(Activity activity,@BridgeParam("gameVersion")String version,@BridgeParam("gameChannel")String channel);
}
