/*
 * Supplies the current access token as an Observable. It uses the XD SDK flow when XDSDKHelper
 * reports that SDK present, and otherwise asks the TapLogin service through IscServiceManager.
 */
package com.tds.moment;

import com.tds.common.isc.IscException;
import com.tds.common.isc.IscServiceManager;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.exceptions.FlowException;
import com.tds.common.reactor.transformer.FlowEnqueueOnSubscribe;
import com.tds.common.reactor.transformer.FlowOnSubscribe;
import com.tds.moment.flow.GetTapTokenByXDSDKFlow;

public class TapTapMomentModel {

    public Observable<String> getAccessToken(boolean useCache) {
        if (XDSDKHelper.hasXDSdk()) {
            return getTapTokenByXDSDK(useCache);
        } else {
            return getTapTokenByISCAsync();
        }
    }

    public Observable<String> getTapTokenByXDSDK(boolean useCache) {
        // useCache reaches only the flow. The flow is wrapped twice and handed to
        // Observable.create.
        GetTapTokenByXDSDKFlow<String> getTapTokenByXDSDKFlow = new GetTapTokenByXDSDKFlow<>(useCache);
        FlowEnqueueOnSubscribe<String> fetchAccessTokenFunc = new FlowEnqueueOnSubscribe<>(getTapTokenByXDSDKFlow);
        Observable.OnSubscribe<String> func = new FlowOnSubscribe<>(fetchAccessTokenFunc);
        return Observable.create(func);
    }

    /**
     * The service is called right away, not on subscription. An IscException becomes an error
     * Observable carrying FlowException code 9999.
     */
    public Observable<String> getTapTokenByISCAsync() {
        try {
            String accessToken = (String) IscServiceManager.service("TapLogin").method("currentAccessToken").call();
            return Observable.just(accessToken);
        } catch (IscException e) {
            e.printStackTrace();
        }
        return Observable.error(new FlowException(9999, "get token fail"));
    }

    /**
     * Blocking twin of the method above that returns null instead of an error when the call fails.
     */
    public String getTapTokenByISCSync() {
        try {
            String accessToken = (String) IscServiceManager.service("TapLogin").method("currentAccessToken").call();
            return accessToken;
        } catch (IscException e) {
            e.printStackTrace();
        }
        return null;
    }

}
