package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.peldevik.sdk.CmgeSdkApplication;

/**
 * LYSDK Application基类，如果游戏Application不需要其它扩展，可以修改游戏的继承Application改为继承LYApplication，
 * 如果游戏APP需要拓展，那么可以直接覆盖该类，在对应生命周期实现自己的业务逻辑。
 * <p>
 * If the game Application does not require other extensions, you can modify the game's inheritance Application and inherit
 * LYApplication instead. If the game APP needs to be expanded,
 * you can directly override this class and implement your own business logic in the corresponding life cycle.
 */
public class LYApplication extends CmgeSdkApplication {
    /**
     * Each lifecycle hook runs the parent first, then forwards to LYSDK, so the SDK sees the
     * application only after the parent class has handled the callback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LYSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context context) {
        // The base context must be attached before LYSDK receives it, or context-backed calls in
        // the SDK hook would have no base to delegate to.
        super.attachBaseContext(context);
        LYSDK.getInstance().onAppAttachBaseContext(this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LYSDK.getInstance().onAppConfigurationChanged(this, configuration);
    }

    @Override
    public void onTerminate() {
        // The only step here is forwarding the call to LYSDK.
        LYSDK.getInstance().onTerminate();
    }
}
