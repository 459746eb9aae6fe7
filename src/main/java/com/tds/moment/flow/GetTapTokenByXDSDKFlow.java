/*
 * Adapts the callback-based tap-token lookup in XDSDKHelper to the FlowCall contract. A result
 * code of OK goes to onSuccess wrapped in a FlowResult, and any other code goes to onError with
 * the code and message. The useCache flag is passed through on every enqueue.
 */
package com.tds.moment.flow;

import com.tds.common.reactor.transformer.FlowArbiter;
import com.tds.common.reactor.transformer.FlowCall;
import com.tds.common.reactor.transformer.FlowCallback;
import com.tds.moment.XDSDKHelper;
import com.tds.moment.constants.Constants;

public class GetTapTokenByXDSDKFlow<T> implements FlowCall<T> {

    final boolean useCache;
    public GetTapTokenByXDSDKFlow(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public void enqueue(final FlowCallback<T> flowCallback) {
        XDSDKHelper.getCurrentTapToken(useCache, new XDSDKHelper.InvokeHandler() {
            @Override public void onResult(int code, String result) {
                if(code == Constants.getTapTokenResponseCode.OK){
                    // The cast to T is unchecked and erased, so T must accept a String or callers
                    // fail when they read the value.
                    FlowArbiter.FlowResult<T> t = new FlowArbiter.FlowResult<>(code, (T)result);
                    flowCallback.onSuccess(t);
                }else{
                    flowCallback.onError(code,result);
                }
            }
        });
    }

    /**
     * Builds a fresh flow with the same useCache flag so the lookup can be enqueued again.
     */
    @Override public FlowCall<T> clone() {
        return new GetTapTokenByXDSDKFlow<T>(useCache);
    }
}
