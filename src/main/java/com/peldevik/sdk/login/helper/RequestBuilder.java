/*
 * Assembles the JSON bodies of SDK requests from cached device, run and display info plus the
 * current session. One instance is built with the first context given; later getInstance calls
 * only refresh IMSI data using the new context. Most builders start from buildSessionRequest
 * (device info, run info and a "Session" entry) and add one entity under its own short name. A few
 * build inline with display info or fixed keys such as "UserLogin". Each builder catches
 * JSONException, prints it and returns whatever object it holds at that point.
 */
package com.peldevik.sdk.login.helper;

import android.content.Context;

import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.DisplayInfo;
import com.peldevik.sdk.common.entity.RunInfo;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.identify.ProtocolIdentifyReq;
import com.peldevik.sdk.login.message.AdSplashPicEntity;
import com.peldevik.sdk.login.message.BindInfoEntity;
import com.peldevik.sdk.login.message.CancellationAccountSubmitEntity;
import com.peldevik.sdk.login.message.CancellationAccountTypeEntity;
import com.peldevik.sdk.login.message.ChargeDetailEntity;
import com.peldevik.sdk.login.message.CheckUserStatusEntity;
import com.peldevik.sdk.login.message.FaceAuthCheckResultEntity;
import com.peldevik.sdk.login.message.FaceAuthInitTokenRequest;
import com.peldevik.sdk.login.message.GameLoginEntity;
import com.peldevik.sdk.login.message.KickAddictionUserEntity;
import com.peldevik.sdk.login.message.ProtocolIdentifyEntity;
import com.peldevik.sdk.login.message.UcDateReq;
import com.peldevik.sdk.login.message.UpdateAccountReq;
import com.peldevik.sdk.login.message.UpdatePwdReq;
import com.peldevik.sdk.login.message.ActivateReq;
import com.peldevik.sdk.login.message.UserRealNameDetailReq;
import com.peldevik.sdk.login.message.UserRegReq;
import com.peldevik.sdk.login.message.VerifyCodeReq;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    private static RequestBuilder instance = null;
    /**
     * Holds the context from the first getInstance call; later calls never replace it.
     */
    private Context context;
    /**
     * Built from the first context; each later getInstance call refreshes its IMSI data.
     */
    private DevBaseInfo deviceInfo = null;
    /**
     * Created without a context; its JSON is part of every request body built here.
     */
    private RunInfo appInfo;
    /**
     * Holds a DisplayInfo. Its JSON is added under its own short name only in buildGameLogin,
     * buildProtocolIdentify, buildUserReg and buildWithDevice.
     */
    private DisplayInfo sessionInfo;

    private RequestBuilder(Context context) {
        this.context = context;
        deviceInfo = new DevBaseInfo(this.context);
        appInfo = new RunInfo();
        sessionInfo = new DisplayInfo(this.context);
    }

    public static synchronized RequestBuilder getInstance(Context context) {
        // The first caller's context builds all three info objects; a later call with another
        // context only refreshes IMSI data from that context.
        if (instance == null) {
            instance = new RequestBuilder(context);
        } else {
        	instance.deviceInfo.refreshImsi(context);
        }
        return instance;
    }

    /**
     * Adds device and run info only, without the "Session" entry that buildSessionRequest adds.
     */
    public JSONObject buildBaseRequest() {
        JSONObject json = null;
        try {
            // If a put throws JSONException, the trace is printed and the partly filled object is
            // returned, for example one holding just the device entry.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildWithStatEvent(ProtocolIdentifyReq protocolIdentifyReq) {
        JSONObject json = null;

        try {
            // Starts from buildSessionRequest, then adds the protocol request under its short
            // name; a null request leaves just the session body.
            json = buildSessionRequest();
            if (json != null && protocolIdentifyReq != null){
                json.put(protocolIdentifyReq.getShortName(), protocolIdentifyReq.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildCancellationAccountSubmit(CancellationAccountSubmitEntity cancellationAccountSubmitEntity) {
        JSONObject json = null;

        try {
            // Follows the same pattern for the cancellation submission: session body plus the
            // entity under its own short name.
            json = buildSessionRequest();
            if (json != null && cancellationAccountSubmitEntity != null) {
                json.put(cancellationAccountSubmitEntity.getShortName(), cancellationAccountSubmitEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildCancellationAccountType(CancellationAccountTypeEntity cancellationAccountTypeEntity) {
        JSONObject json = null;

        try {
            // Builds the cancellation type query on the session body; a null entity is skipped,
            // not sent.
            json = buildSessionRequest();
            if (json != null && cancellationAccountTypeEntity != null) {
                json.put(cancellationAccountTypeEntity.getShortName(), cancellationAccountTypeEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildChargeDetail(ChargeDetailEntity chargeDetailEntity) {
        JSONObject json = null;

        try {
            // Builds the charge detail query on the session body.
            json = buildSessionRequest();
            if (json != null && chargeDetailEntity != null) {
                json.put(chargeDetailEntity.getShortName(), chargeDetailEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildCheckUserStatus(CheckUserStatusEntity checkUserStatusEntity) {
        JSONObject json = null;

        try {
            // Builds the user status check on the session body.
            json = buildSessionRequest();
            if (json != null && checkUserStatusEntity != null) {
                json.put(checkUserStatusEntity.getShortName(), checkUserStatusEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildFaceAuthCheckResult(FaceAuthCheckResultEntity faceAuthCheckResultEntity) {
        JSONObject json = null;

        try {
            // Builds the face auth result check on the session body.
            json = buildSessionRequest();
            if (json != null && faceAuthCheckResultEntity != null) {
                json.put(faceAuthCheckResultEntity.getShortName(), faceAuthCheckResultEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildFaceAuthInitToken(FaceAuthInitTokenRequest faceAuthInitTokenRequest) {
        JSONObject json = null;

        try {
            // Builds the face auth token request on the session body.
            json = buildSessionRequest();
            if (json != null && faceAuthInitTokenRequest != null) {
                json.put(faceAuthInitTokenRequest.getShortName(), faceAuthInitTokenRequest.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildGameLogin(GameLoginEntity gameLoginEntity) {
        JSONObject json = null;

        try {
            // Carries display info instead of a "Session" entry, and nests the entity under the
            // fixed key "GameLogin" rather than its short name.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put(sessionInfo.getShortName(), sessionInfo.buildJson());
            if (gameLoginEntity != null){
                json.put("GameLogin", gameLoginEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildKickAddictionUser(KickAddictionUserEntity kickAddictionUserEntity) {
        JSONObject json = null;

        try {
            // Builds the kick request on the session body.
            json = buildSessionRequest();
            if (json != null && kickAddictionUserEntity != null) {
                json.put(kickAddictionUserEntity.getShortName(), kickAddictionUserEntity.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildProtocolIdentify(ProtocolIdentifyEntity protocolIdentifyEntity) {
        JSONObject json = null;

        try {
            // Works like buildGameLogin, except the entity goes under its short name without a
            // null check, so callers must pass one.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put(sessionInfo.getShortName(), sessionInfo.buildJson());
            json.put(protocolIdentifyEntity.getShortName(), protocolIdentifyEntity.buildJson());
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUcDate(UcDateReq ucDateReq) {
        JSONObject json = null;

        try {
            // Builds the UcDate request on the session body.
            json = buildSessionRequest();
            if (json != null && ucDateReq != null) {
                json.put(ucDateReq.getShortName(), ucDateReq.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildActivate(ActivateReq activateReq) {
        JSONObject json = null;

        try {
            // Builds the activation request on the session body.
            json = buildSessionRequest();
            if (json != null && activateReq != null) {
                json.put(activateReq.getShortName(), activateReq.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUserRealNameDetail(UserRealNameDetailReq userRealNameDetailReq) {
        JSONObject json = null;

        try {
            // Builds the real-name detail request on the session body.
            json = buildSessionRequest();
            if (json != null && userRealNameDetailReq != null) {
                json.put(userRealNameDetailReq.getShortName(), userRealNameDetailReq.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildWithChargeResult(ChargeResult chargeResult) {
        JSONObject json = null;

        try {
            // Builds the charge result on the session body.
            json = buildSessionRequest();
            if (json != null && chargeResult != null) {
                json.put(chargeResult.getShortName(), chargeResult.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildWithPayOrder(PayOrder payOrder) {
        JSONObject json = null;

        try {
            // Builds the session body inline rather than through buildSessionRequest. The order
            // goes under its short name, and a null order leaves just the device, run and session
            // entries.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
            if (payOrder != null){
                json.put(payOrder.getShortName(), payOrder.buildJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildAdSplash(String entryA, String entryB) {
        JSONObject json = null;

        try {
            // Sends no session: device and run info plus "AdSplashPic", built from the two status
            // strings AdLoader passes, for example "1","-1" for an ad shown but not clicked.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("AdSplashPic", new AdSplashPicEntity(entryA, entryB).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildVerifyCode(String phoneNumber, String DeviceId, int isactive) {
        JSONObject json = null;

        try {
            // Adds the session entry plus "VerifyCode", built from the phone number, device id and
            // isactive in that order.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
            json.put("VerifyCode", new VerifyCodeReq(phoneNumber, DeviceId, isactive).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUserLogin(String username, String password, int isAutoLogin, String logintype) {
        JSONObject json = null;
        try {
            // The login body carries no session entry, only device and run info plus a "UserLogin"
            // object.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());

            // struct UserLogin
            JSONObject userLoginJsonObj = new JSONObject();
            userLoginJsonObj.put("a", username);
            userLoginJsonObj.put("b", password);
            userLoginJsonObj.put("c", isAutoLogin);
            // "d" is sent only when logintype has non-blank text, while "f" is always 1 or 0 from
            // SdkConfig.forceUpdateEnabled. For example, logintype "  " with the flag off gives
            // {"a":username,"b":password,"c":isAutoLogin,"f":0}.
            if (logintype != null && !logintype.trim().equals("")) {
                userLoginJsonObj.put("d", logintype);
            }
            if (SdkConfig.forceUpdateEnabled){
                userLoginJsonObj.put("f", 1);
            } else {
                userLoginJsonObj.put("f", 0);
            }

            json.put("UserLogin", userLoginJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildBindInfo(String accountId, String accountToken, String Phone_ID, int channelPassageway) {
        JSONObject json = null;
        try {
            // Adds the session entry plus "BindInfo", built from the four arguments in order.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
            json.put("BindInfo", new BindInfoEntity(accountId, accountToken, Phone_ID, channelPassageway).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUpdateAccount(String entryA, String entryB, String entryC, String entryD) {
        JSONObject json = null;
        try {
            // Adds the session entry plus "UpdateAccount", built from the four arguments in order.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
            json.put("UpdateAccount", new UpdateAccountReq(entryA, entryB, entryC, entryD).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUpdatePwd(String entryA, String entryB, String entryC, String entryD, int entryE) {
        JSONObject json = null;
        try {
            // Adds the session entry plus "UpdatePwd", built from the four strings and the int in
            // order.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
            json.put("UpdatePwd", new UpdatePwdReq(entryA, entryB, entryC, entryD, entryE).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildUserReg(String entryA, String entryB, String entryC, String entryD, 
            int entryE, ProtocolIdentifyEntity protocolIdentifyEntity) {
        JSONObject json = null;
        try {
            // Registration carries display info and the protocol entity but no "Session" entry.
            // protocolIdentifyEntity is dereferenced directly, so it must be non-null.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put(sessionInfo.getShortName(), sessionInfo.buildJson());
            json.put(protocolIdentifyEntity.getShortName(), protocolIdentifyEntity.buildJson());
            json.put("UserReg", new UserRegReq(entryA, entryB, entryC, entryD, entryE).buildJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildWithDevice() {
        JSONObject json = null;

        try {
            // The only builder that adds both display info and the "Session" entry.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put(sessionInfo.getShortName(), sessionInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildWithSession() {
        JSONObject json = null;

        try {
            // Produces the same keys as buildSessionRequest.
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildSessionSafe() {
        // The object is created before the try, so the reference is set before any put can fail;
        // its keys match buildSessionRequest.
        JSONObject json = new JSONObject();
        try {
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildSessionRequest() {
        JSONObject json = null;

        try {
            // Serves as the shared base for most builders: device info, run info, and the session
            // exported by SessionPrefs under "Session".
            json = new JSONObject();
            json.put(deviceInfo.getShortName(), deviceInfo.buildJson());
            json.put(appInfo.getShortName(), appInfo.buildJson());
            json.put("Session", SessionPrefs.exportSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject buildDefaultRequest() {
        // An alias that returns the plain session body.
        return buildSessionRequest();
    }

}
