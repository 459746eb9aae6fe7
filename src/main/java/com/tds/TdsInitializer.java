/*
 * Sets up the SDK once from a TdsConfig, then lets the moment and TapDB features be enabled with
 * the stored client id. init must run first, because it keeps the config in the static field that
 * enableMoment and enableTapDB check. init also starts the GUID helper and the login helper with
 * the context and client id. It installs a network error handler that passes each error response
 * to the login service on the main thread. enableTapDB additionally registers lifecycle callbacks
 * that record resume and stop times once TapDB has user info.
 */
package com.tds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.IscTapLoginService;
import com.taptap.sdk.TapLoginHelper;
import com.tds.application.ActivityLifecycleCallbacksImpl;
import com.tds.common.net.Skynet;
import com.tds.common.net.error.ErrorHandler;
import com.tds.common.utils.GUIDHelper;
import com.tds.common.utils.Preconditions;
import com.tds.moment.TapTapMomentSdk;
import com.tds.tapdb.internal.StatisticsTime;
import com.tds.tapdb.sdk.TapDB;
import com.tds.tapdb.sdk.TapDBConfig;

public class TdsInitializer {
    private static TdsConfig config;

    /**
     * Synchronization plus the null check make every call after the first successful one a no-op,
     * even with a different config. The checks below only run on that first call, so a null config
     * passed later is ignored without an error.
     */
    public static synchronized void init(final TdsConfig config) {
        if (TdsInitializer.config == null) {
            Preconditions.checkNotNull(config, "TdsConfig cannot be null");
            Preconditions.checkNotNull(config.getAppContext(), "TdsConfig appContext field  cannot be null");
            Preconditions.checkStringNotEmpty(config.getClientId(), "TdsConfig clientId field cannot be empty");
            TdsInitializer.config = config;
            GUIDHelper.INSTANCE.init(config.getAppContext());
            Skynet.setErrorHandler(new ErrorHandler() {
                @Override
                public void invoke(int code, String header, final String response) {
                    // Posting to the main looper makes handleLoginError run on the UI thread,
                    // whatever thread invoke is called on.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            IscTapLoginService.handleLoginError(response);
                        }
                    });
                }
            });
            TapLoginHelper.init(config.getAppContext(), config.getClientId());
        }
    }

    public static void enableMoment(Activity activity){
        Preconditions.checkArgument(config!=null, "Please Call TdsInitializer init first");
        TapTapMomentSdk.initSdk(activity,config.getClientId());
    }

    public static void enableTapDB(Activity activity,String gameVersion,String gameChannel){
        Preconditions.checkArgument(config!=null, "Please Call TdsInitializer init first");
        Preconditions.checkArgument(activity!=null, "Please Call TdsInitializer init first");
        TapDB.init(config.getAppContext(), new TapDBConfig.Builder().clientId(config.getClientId()).
                channel(gameChannel).
                gameVersion(gameVersion).build());
        // Each call registers a new callbacks object on the application, so calling enableTapDB
        // twice records every resume and stop twice.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Times are recorded only while TapDB.userInfo() is non-null, so screens visited
                // before a user is known are not counted.
                if (TapDB.userInfo() != null) {

                    StatisticsTime.onResume(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (TapDB.userInfo() != null) {
                    StatisticsTime.onStop(activity);
                }
            }
        });
    }
}
