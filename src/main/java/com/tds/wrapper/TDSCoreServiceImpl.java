/*
 * Forwards each bridge call straight to the static TdsInitializer entry points. Before forwarding,
 * it logs the method name through the common logger, tagged with the class's simple name.
 */
package com.tds.wrapper;

import android.app.Activity;

import com.tds.TdsConfig;
import com.tds.TdsInitializer;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.log.Logger;

public class TDSCoreServiceImpl implements TDSCoreService {
    private static final String TAG = TDSCoreServiceImpl.class.getSimpleName();
    private final Logger logger;

    public TDSCoreServiceImpl() {
        this.logger = Logger.getCommonLogger();
    }

    @Override
    public void init(Activity activity, BridgeCallback callback, String clientID) {
        logger.i(TAG, "init");
        // Builds the config from the application context rather than the activity itself, so the
        // config carries a context that outlives the activity.
        TdsConfig config = new TdsConfig.Builder()
                .appContext(activity.getApplicationContext())
                .clientId(clientID)
                .build();
        // The client ID from the bridge reaches TdsInitializer only through this config.
        TdsInitializer.init(config);
    }

    @Override
    public void enableMoment(Activity activity) {
        logger.i(TAG, "enableMoment");
        TdsInitializer.enableMoment(activity);
    }

    @Override
    public void enableTapDB(Activity activity, String version, String channel) {
        logger.i(TAG, "enableTapDB");
        // The activity, version and channel are passed on unchanged.
        TdsInitializer.enableTapDB(activity,version,channel);
    }
}
