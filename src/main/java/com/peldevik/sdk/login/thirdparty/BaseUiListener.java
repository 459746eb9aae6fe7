/*
 * Tencent UI listener that logs cancel, error and warning events. On completion it casts the
 * response to a JSONObject and hands it to doCompete, an empty hook that subclasses override.
 */
package com.peldevik.sdk.login.thirdparty;

import com.peldevik.sdk.common.util.Logger2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    @Override
    public void onCancel() {
        Logger2.log("zzzzzzzzzzzzzz","oncancel");
    }

    @Override
    public void onComplete(Object response) {
        Logger2.log("zzzzzzzzzz",response.toString());
        doCompete((JSONObject) response);
    }

    /**
     * Does nothing by default. A response that is not a JSONObject fails in the cast before
     * reaching here.
     */
    protected void doCompete(JSONObject values) {

    }

    @Override
    public void onError(UiError e) {
        Logger2.log("555555555555555", "error!");
    }

    @Override
    public void onWarning(int i) {
        Logger2.log("zzzzzzzzzzzzzz","onWarning");
    }

}
