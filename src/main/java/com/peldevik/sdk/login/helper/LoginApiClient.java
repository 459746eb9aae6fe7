/*
 * Sends the SDK's login, account, real-name, anti-addiction and payment requests to the backend
 * and returns the replies. Nearly every method follows the same path: RequestBuilder or
 * PayRequestBuilder turns the arguments into a JSONObject, GzipHttpClient.postToEndpoint posts its
 * string form to a RequestType endpoint, and the reply string is either returned raw or mapped to
 * a typed result through JsonUtil. All of them share the static appContext, so getInstance must
 * have run before any request method is called. fetchLines is the one plain GET: it reads a URL
 * line by line.
 */
package com.peldevik.sdk.login.helper;

import android.content.Context;

import com.peldevik.sdk.common.constant.UrlConfig.RequestType;
import com.peldevik.sdk.common.entity.GameLoginResult;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.entity.WxChargeResp;
import com.peldevik.sdk.common.util.GzipHttpClient;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.device.DevBaseInfo;
import com.peldevik.sdk.device.DevRunInfo;
import com.peldevik.sdk.identify.ProtocolIdentifyReq;
import com.peldevik.sdk.login.message.ActivateReq;
import com.peldevik.sdk.login.message.CancellationAccountSubmitEntity;
import com.peldevik.sdk.login.message.CancellationAccountTypeEntity;
import com.peldevik.sdk.login.message.ChargeDetailEntity;
import com.peldevik.sdk.login.message.CheckUserStatusEntity;
import com.peldevik.sdk.login.message.FaceAuthCheckResultEntity;
import com.peldevik.sdk.login.message.FaceAuthInitTokenRequest;
import com.peldevik.sdk.login.message.GameLoginEntity;
import com.peldevik.sdk.login.message.KickAddictionUserEntity;
import com.peldevik.sdk.login.message.ProtocolIdentifyEntity;
import com.peldevik.sdk.login.message.QrCodeLoginEntity;
import com.peldevik.sdk.login.message.UcDateReq;
import com.peldevik.sdk.login.message.UcDateResp;
import com.peldevik.sdk.login.message.UserRealNameDetailReq;
import com.peldevik.sdk.login.model.FaceAuthInitTokenRespResult;
import com.peldevik.sdk.login.model.GenerateAccountRespResult;
import com.peldevik.sdk.login.model.LoginResultWithPage;
import com.peldevik.sdk.login.model.LoginResultWithPageInfo;
import com.peldevik.sdk.login.model.LoginResultWithVerify;
import com.peldevik.sdk.login.model.OneKeyGameRespResult;
import com.peldevik.sdk.login.model.RealNameBundle;
import com.peldevik.sdk.login.model.SimpleLoginResult;
import com.peldevik.sdk.login.model.UserLoginBundle;
import com.peldevik.sdk.login.model.UserRegBundle;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.pay.common.entity.ChargeRequest;
import com.peldevik.sdk.pay.common.entity.ChargeRespInfo;
import com.peldevik.sdk.pay.common.entity.ChargeResult;
import com.peldevik.sdk.pay.common.entity.ChargeResponse2;
import com.peldevik.sdk.pay.common.entity.ChargeStyle;
import com.peldevik.sdk.pay.common.entity.PayOrder;
import com.peldevik.sdk.pay.common.entity.TelecomPayInfo2;
import com.peldevik.sdk.pay.weixin.ChargeResponse;
import com.peldevik.sdk.protocol.ProtocolRespHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared client whose request methods return only after postToEndpoint hands back its
 * reply, so a result here is always the finished response or null.
 */
public class LoginApiClient {

	/**
	 * Created lazily by getInstance, and rebuilt whenever appContext has been cleared.
	 */
	private static LoginApiClient instance = null;
	/**
	 * Context used by every request method and passed to each builder and HTTP client they fetch.
	 * Because it is public and static, it is shared across the process, and any code that sets it
	 * to null makes the next getInstance build a new client.
	 */
	public static Context appContext = null;

	/**
	 * Private, so instances come only from getInstance. It overwrites the static appContext, so
	 * building a new client changes the context for every caller.
	 */
	private LoginApiClient(Context context) {
		super();
		// The application context is kept instead of the given one, so the static field never
		// holds an Activity. A null context throws here.
		appContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that concurrent first calls create only one client. After that the argument
	 * is ignored unless appContext is null: calling with Activity A and then Activity B returns
	 * the client built from A's application context.
	 */
	public static synchronized LoginApiClient getInstance(Context context) {
		if (instance == null || appContext == null) {
			instance = new LoginApiClient(context);
		}
		return instance;
	}

	/**
	 * 游戏登录
	 */
	public GameLoginResult gameLogin(GameLoginEntity g) {
		// The builder is itself a per-context object fetched with the shared appContext. This
		// build, log, post and parse sequence repeats in most methods below.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildGameLogin(g);
		Logger2.log("doGameLogin() - Request_Jason", requestJson.toString());
		Logger2.log("doGameLogin() - Request_Url",
				RequestType.GAME_LOGIN.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GAME_LOGIN, false, requestJson.toString());
		// A null reply from postToEndpoint is returned as null without parsing. Callers of the
		// methods that keep this check must test for null before reading fields.
		if (json == null) {
			return null;
		} else {
			Logger2.log("doGameLogin() - Response_Jason_String", json);
			return JsonUtil.fromJson(GameLoginResult.class, json);
		}
	}
	
	/**
	 * 获取微信二维码支付结果
	 */
	public WxChargeResp getWxEwmResult(ChargeResult c) {
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildWithChargeResult(c);
		// Posted with the flag set to true. This class does the same for the charge, pay list, pay
		// detail, charge result, role record and UC query requests; the account endpoints pass
		// false.
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_WX_EWM_RESULT, true, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			return JsonUtil.fromJson(WxChargeResp.class, json);
		}
	}
	
	/**
	 * 用户验证
	 */
	public Result validUser() {
		// Sends only the session fields added by buildWithSession and takes no caller input.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildWithSession();
		Logger2.log("Request_Jason", requestJson.toString());
		Logger2.log("Request_Url", RequestType.VALID_USER.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.VALID_USER, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("Response_Jason_String", json);
			return JsonUtil.fromJson(Result.class, json);
		}
	}
	/**
	 * 上报扫码成功状态
	 */
	public Result uploadScanStatus(ProtocolIdentifyReq protocolIdentify){
		// Unlike gameLogin, this method has no null check before JsonUtil.fromJson. A missing
		// reply therefore becomes whatever fromJson returns for null input.
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildWithStatEvent(protocolIdentify);
		Logger2.log("上传扫码成功状态" + " Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.PROTOCOLIDENTIFY_ACTION, false,
				requestJson.toString());
		Result result = JsonUtil.fromJson(Result.class, json);
		return result;
	}
    
	public Result cancelAccountSubmit(CancellationAccountSubmitEntity cas) {
		// Posts the cancellation submission. cancelAccountVerify below posts the verification step
		// to its own endpoint, and the two requests share no state here.
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildCancellationAccountSubmit(cas);
		Logger2.log("注销账号提交" + " Result Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.CANCELLATIONACCOUNTSUBMIT,
				false, requestJson.toString());
		// The reply is logged before parsing, even when it is null.
		Logger2.log("注销账号提交" + " Result rsp_Jason：" + json);
		Result result = JsonUtil.fromJson(Result.class, json);
		return result;
	}
    
	/**
	 * Same shape as cancelAccountSubmit: build, post with the flag false, log, then parse without
	 * a null check.
	 */
	public Result cancelAccountVerify(CancellationAccountTypeEntity cvt) {
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildCancellationAccountType(cvt);
		Logger2.log("注销账号验证" + "Result Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.CANCELLATIONACCOUNTVERIFY,
				false, requestJson.toString());
		Logger2.log("注销账号验证" + "Result rsp_Jason：" + json);
		Result result = JsonUtil.fromJson(Result.class, json);
		return result;
	}
	/**
	 * 实名人脸识别
	 */
	public Result faceAuthCheck(FaceAuthCheckResultEntity far) {
		// Reports the face-recognition outcome. The reply goes straight to fromJson with no null
		// check, as in uploadScanStatus.
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildFaceAuthCheckResult(far);
		Logger2.log("实名人脸识别" + "Result Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.FACEAUTHCHECK_ACTION,
				false, requestJson.toString());
		Logger2.log("实名人脸识别" + "Result rsp_Jason：" + json);
		Result result = JsonUtil.fromJson(Result.class, json);
		return result;
	}
	//激活
	public Result activate(ActivateReq activateReq) {
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildActivate(activateReq);
		Logger2.log("doActivatyAction() - Request_Jason", requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.ACTIVE_ACTION, false,
				requestJson.toString());
		// resp is assigned in exactly one branch. The outcome is the same null-or-parsed result
		// that other methods produce with early returns.
		Result resp;
		if (json == null) {
			resp = null;
		} else {
			Logger2.log("doActivatyAction() - Response_Jason_String", json);
			resp = JsonUtil.fromJson(Result.class, json);
		}
		return resp;
	}
	/**
	 * 获取广告图片
	 */
	public Result adSplashPic(String namespace, String main_channel) {
		// namespace and main_channel are forwarded unchanged to buildAdSplash, and the request
		// goes to the AD_SPLASH_PIC endpoint.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildAdSplash(namespace, main_channel);
		Logger2.log("doAdSplashPic() - Request_Jason", requestJson.toString());
		Logger2.log("doAdSplashPic() - Request_Url", RequestType.USER_LOGIN.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.AD_SPLASH_PIC, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doAdSplashPic() - Response_Jason_String", json);
			return JsonUtil.fromJson(Result.class, json);
		}
	}
	/**
	 * 查询UC是否上报
	 */
	public UcDateResp queryUcReport(UcDateReq ucDateReq) {
		// The reply reaches JsonUtil.parseObject without a null check. Empty or missing input is
		// handled by parseObject itself.
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildUcDate(ucDateReq);
		Logger2.log("查询UC是否上报" + " Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.UCDATEREQ_ACTION,
				true, requestJson.toString());
		Logger2.log("查询UC是否上报" + " rsp_Jason：" + json);
		// UcDateResp reads its keys flat, so it gets its block (fromJsonSafe handed it the whole reply).
		UcDateResp result = JsonUtil.parseObject(UcDateResp.class, json);
		return result;
	}
	/**
	 * 获取手机验证码
	 */
	public SimpleLoginResult verifyCode(String mobile, String bindTicket,
			int type) {
		// type is forwarded untouched. Its meaning is fixed by buildVerifyCode, and the reply maps
		// to SimpleLoginResult.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildVerifyCode(mobile, bindTicket, type);
		Logger2.log("doVerifyCode() - Request_Jason", requestJson.toString());
		Logger2.log("doVerifyCode() - Request_Url",
				RequestType.GET_VERIFY_CODE.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_VERIFY_CODE, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doVerifyCode() - Response_Jason_String", json);
			return JsonUtil.fromJson(SimpleLoginResult.class, json);
		}
	}

	/**
	 * 绑定/换绑 手机
	 */
	public LoginResultWithPage bindUnbindPhone(String bindId, String bindTicket,
			String phoneNum, int userType) {
		// Binding and rebinding share one endpoint. The four arguments handed to buildBindInfo are
		// all that tell the two cases apart here.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildBindInfo(bindId, bindTicket, phoneNum, userType);
		Logger2.log("doBindUnbindPhone() - Request_Jason",
				requestJson.toString());
		Logger2.log("doBindUnbindPhone() - Request_Url",
				RequestType.BIND_UNBIND_PHONE.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.BIND_UNBIND_PHONE, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doBindUnbindPhone() - Response_Jason_String", json);
			return JsonUtil.fromJson(LoginResultWithPage.class, json);
		}
	}

	/**
	 * 开启人脸识别Request
	 */
    public FaceAuthInitTokenRespResult faceAuthInitToken(FaceAuthInitTokenRequest fair) {
    	// The reply is logged and parsed into FaceAuthInitTokenRespResult without a null check.
    	JSONObject requestJson = RequestBuilder.getInstance(appContext)
            .buildFaceAuthInitToken(fair);
    	Logger2.log("实名人脸识别Token" + " Request_Jason：" + requestJson.toString());
    	String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.FACEAUTHINITTOKEN_ACTION,
                false, requestJson.toString());
    	Logger2.log("实名人脸识别Token" + " rsp_Jason：" + json);
    	return JsonUtil.fromJson(FaceAuthInitTokenRespResult.class, json);
    }
    
	
	/**
	 * 修改账号
	 */
	public LoginResultWithPageInfo modifyAccount(String oldAccount,
			String oldPassword, String newAccount, String newPassword) {
		// Old and new credentials travel in one request built by buildUpdateAccount. The reply is
		// mapped to LoginResultWithPageInfo, the same type modifyPassword returns.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildUpdateAccount(oldAccount, oldPassword, newAccount,
						newPassword);
		Logger2.log("doModifyAccount() - Request_Jason", requestJson.toString());
		Logger2.log("doModifyPassword() - Request_Url",
				RequestType.MODIFY_ACCOUNT.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.MODIFY_ACCOUNT, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doModifyPassword() - Response_Jason_String", json);
			return JsonUtil.fromJson(LoginResultWithPageInfo.class, json);
		}
	}

	/**
	 * 修改密码
	 */
	public LoginResultWithPageInfo modifyPassword(String bindId,
			String verifyCode, String newPwd, String md5Str, int userType) {
		// md5Str is passed through as given; no hashing is done in this method. The verify code is
		// expected to have come from an earlier verifyCode request.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildUpdatePwd(bindId, verifyCode, newPwd, md5Str, userType);
		Logger2.log("doModifyPassword() - Request_Jason", requestJson.toString());
		Logger2.log("doModifyPassword() - Request_Url",
				RequestType.MODIFY_PASSWORD.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.MODIFY_PASSWORD, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doModifyPassword() - Response_Jason_String", json);
			return JsonUtil.fromJson(LoginResultWithPageInfo.class, json);
		}
	}

	/**
	 * 一键游戏
	 */
	public OneKeyGameRespResult oneKeyGame(ProtocolIdentifyEntity identityEntity) {
		// The identity entity is turned into the request body by buildProtocolIdentify and posted
		// to the one-key game endpoint.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildProtocolIdentify(identityEntity);
		Logger2.log("doOneKeyGame() - Request_Jason", requestJson.toString());
		Logger2.log("doOneKeyGame() - Request_Url",
				RequestType.ONE_KEY_GAME.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.ONE_KEY_GAME, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doOneKeyGame() - Response_Jason_String", json);
			return JsonUtil.fromJson(OneKeyGameRespResult.class, json);
		}
	}

	/**
	 * 登录功能
	 */
	public UserLoginBundle userLogin(String account, String password,
			int userType, String bindticket) {
		// bindticket goes into the login request alongside the account and password. The reply
		// maps to UserLoginBundle.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildUserLogin(account, password, userType, bindticket);
		Logger2.log("doUserLogin() - Request_Jason", requestJson.toString());
		Logger2.log("doUserLogin() - Request_Url",
				RequestType.USER_LOGIN.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.USER_LOGIN, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doUserLogin() - Response_Jason_String", json);
			return JsonUtil.fromJson(UserLoginBundle.class, json);
		}
	}
	
	/**
	 * 实名认证功能获取支付明细
	 */
	public RealNameBundle getPayDetail(UserRealNameDetailReq realNameEntity) {
		// The reply is not logged, unlike the other account methods. A null reply still returns
		// null.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildUserRealNameDetail(realNameEntity);
		Logger2.log("获取支付明细" + " Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.REAL_NAME_ACTION,
				false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			return JsonUtil.fromJson(RealNameBundle.class, json);
		}
	}

	/**
	 * 注册功能
	 */
	public UserRegBundle userRegister(String userName, String nick_name,
			String password, String verifyCode, int userType,
			ProtocolIdentifyEntity identityEntity) {
		// The protocol identity entity is part of the registration request. The reply is logged
		// and parsed even when null.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildUserReg(userName, nick_name, password, verifyCode,
						userType, identityEntity);
		Logger2.log("doUserRegister() - Request_Jason", requestJson.toString());
		Logger2.log("doUserRegister() - Request_Url",
				RequestType.USER_REGISTER.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.USER_REGISTER, false, requestJson.toString());
		Logger2.log("doUserRegister() - Response_Jason_String", json);
		return JsonUtil.fromJson(UserRegBundle.class, json);
	}

	/**
	 * Uses PayRequestBuilder and posts to GET_CHARGE. getChargeOrderNo, getChargeOrderNoWithExtra
	 * and weixinCharge share this endpoint and differ only in how the body is built and how the
	 * reply is read.
	 */
	public ChargeResponse2 yysCharge(PayOrder p, TelecomPayInfo2 t) {
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildYysCharge(p, t);
		Logger2.log("doYysCharge() Request Jason -" + requestJson.toString());
		Logger2.log("doYysCharge() Request_Url - "
				+ RequestType.GET_CHARGE.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_CHARGE, true, requestJson.toString());
		// Both fromJsonSafe calls run on every reply, including null or empty ones, before the
		// emptiness check below. Their return values are dropped.
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		JsonUtil.fromJsonSafe(ChargeRespInfo.class, json);
		// Null or empty replies skip parsing and fall through to the final null. For example, a
		// reply of "" returns null without being logged.
		if (json != null && !"".equals(json)) {
			Logger2.log("doYysCharge() Response Jason -" + json);
			try {
				// Malformed JSON throws JSONException here. That exception is caught below and
				// also results in null.
				JSONObject jobt = new JSONObject(json);
				if (jobt != null) {
					ChargeResponse2 charge = new ChargeResponse2();
					// ChargeResponse2 fills itself from the parsed object through parseJson rather
					// than through JsonUtil.
					charge.parseJson(jobt);
					return charge;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取支付明细
	 */
	public String getPayDeal(ChargeDetailEntity chargeDetailEntity) {
		// Returns the raw reply string, or null, with no parsing. The caller interprets the pay
		// detail.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildChargeDetail(chargeDetailEntity);
		Logger2.log("获取支付明细" + " Request_Jason：" + requestJson.toString());
		return GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_PAYDEAL, true, requestJson.toString());
	}

	/**
	 * 查询用户状态
	 */
	public String checkUserStatus(CheckUserStatusEntity checkUserStatusEntity) {
		// Both branches return the reply string unchanged. The null check only decides whether the
		// reply gets logged.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildCheckUserStatus(checkUserStatusEntity);
		Logger2.log("doCheckUserStatus() - Request_Jason",
				requestJson.toString());
		Logger2.log("doCheckUserStatus() - Request_Url",
				RequestType.USER_LOGIN.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.CHECKUSERSTATUS_ACTION, false,
				requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doCheckUserStatus() - Response_Jason_String", json);
			return json;
		}
	}

	/**
	 * 上传扫码成功状态
	 */
	public String qrCodeAction(QrCodeLoginEntity qrCodeEntity) {
		// The body is built by PayRequestBuilder, and the raw reply goes back to the caller
		// unparsed.
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildQrCode(qrCodeEntity);
		Logger2.log("上传扫码成功状态 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url：" + RequestType.QRCODE_ACTION.getUrl());
		return GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.QRCODE_ACTION, false, requestJson.toString());
	}

	/**
	 * 获取支付列表
	 */
	public String getPayList(ChargeStyle chargeEntity) {
		// The reply string is returned as is, after the same fromJsonSafe(SessionPrefs) call made
		// by the other pay methods.
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildPayList(chargeEntity);
		Logger2.log("请求支付列表 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url:" + RequestType.GET_PAYLIST.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_PAYLIST, true, requestJson.toString());
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		return json;
	}

	/**
	 * 获取订单号post
	 */
	public String getChargeOrderNo(PayOrder para) {
		// Differs from getChargeOrderNoWithExtra only in the builder call. Both post to GET_CHARGE
		// and return the raw reply.
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildChargeOrder(para);
		Logger2.log("非卡类获取订单号 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url：" + RequestType.GET_CHARGE.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_CHARGE, true, requestJson.toString());
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		JsonUtil.fromJsonSafe(ChargeRespInfo.class, json);
		return json;
	}

	/**
	 * 获取订单号
	 */
	public String getChargeOrderNoWithExtra(PayOrder para, ChargeRequest r) {
		// The ChargeRequest is merged into the order body by buildChargeOrderWithExtra.
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildChargeOrderWithExtra(para, r);
		Logger2.log("非卡类获取订单号 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url：" + RequestType.GET_CHARGE.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_CHARGE, true, requestJson.toString());
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		JsonUtil.fromJsonSafe(ChargeRespInfo.class, json);
		return json;
	}

	/**
	 * 支付返回结果
	 */
	public String returnChargeResult(PayOrder order, ChargeResult charge,
			TelecomPayInfo2 tel) {
		// The order, charge result and telecom info are combined into one request. The raw reply
		// is returned after being logged.
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildReturnChargeResult(order, charge, tel);
		Logger2.log("支付返回结果 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url：" + RequestType.RETURN_CHARGERESULT.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.RETURN_CHARGERESULT, true, requestJson.toString());
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		Logger2.log("rsp：" + json);
		return json;
	}

	/**
	 * 按行读取URL返回的内容，失败时返回null
	 */
	@SuppressWarnings("deprecation")
	public List<String> fetchLines(String url) {
		// Null or empty URLs return null before any client is fetched.
		if (url == null || url.length() == 0) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		// NetworkUtil may return no client; in that case the method returns null and makes no
		// request.
		HttpClient httpClient = NetworkUtil.getHttpClient(appContext);
		if (httpClient == null)
			return null;
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			Logger2.log("status == " + status);
			// Any status other than 200, for example 404, leaves the try block and ends in the
			// final null. An empty list therefore means a 200 reply with an empty body, never a
			// failed request.
			if (status == 200) {
				// InputStreamReader is built without a charset, so the body is decoded with the
				// platform default.
				BufferedReader btr = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				try {
					String sContent = null;
					while (true) {
						// readLine strips the line terminator and returns null at end of stream,
						// which ends the loop. A body of "a\nb\n" yields ["a", "b"].
						sContent = btr.readLine();
						Logger2.log("----lx----" + sContent);
						if (sContent == null) {
							break;
						} else {
							lines.add(sContent);
						}
					}
				} finally {
					// Closing in finally releases the stream even when readLine throws. The
					// IOException is still caught below.
					btr.close();
				}
				return lines;
			}
		} catch (ClientProtocolException e) {
			// On either exception, any lines already read are discarded and the method returns
			// null.
			Logger2.log(e.getMessage());
		} catch (IOException e) {
			Logger2.log(e.getMessage());
		}
		return null;
	}

	/**
	 * 客户端踢人上报数据
	 */
	public void kickAddictionUser(KickAddictionUserEntity kickAddictionUserEntity) {
		// The reply is ignored, so the caller cannot tell whether the report reached the server.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildKickAddictionUser(kickAddictionUserEntity);
		Logger2.log("客服端踢人上报数据" + " Request_Jason：" + requestJson.toString());
		GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.KICKADDICTIONUSER_ACTION, false,
				requestJson.toString());
	}

	/**
	 * 请求协议
	 */
	public Result requestProtocol(Context context) {
		// The body is assembled here rather than by RequestBuilder. It holds only device base info
		// and device run info, each keyed by its own short name.
		JSONObject jobj = new JSONObject();
		// Device info is read from the context passed in, while the post itself uses the shared
		// appContext.
		DevBaseInfo baseInfo = new DevBaseInfo(context);
		DevRunInfo runInfo = new DevRunInfo();

		try {
			jobj.put(baseInfo.getShortName(), baseInfo.buildJson());
			jobj.put(runInfo.getShortName(), runInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.QEQUEST_PRPTACOL_ACTION, false, jobj.toString());
		// The reply is logged and parsed without a null check.
		Logger2.log("doRequestProtocolAcction() - Response_Jason_String", json);
		return JsonUtil.fromJson(ProtocolRespHolder.class, json); // 解析请求返回的Json
	}

	/**
	 * 获取生成的账号
	 */
	public GenerateAccountRespResult generatedAccount() {
		// buildBaseRequest carries no caller input. The reply maps to GenerateAccountRespResult.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildBaseRequest();
		Logger2.log("doGeneratedAccount() - Request_Jason", requestJson.toString());
		Logger2.log("doGeneratedAccount() - Request_Url",
				RequestType.GET_GENERATED_ACCOUNT.getUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_GENERATED_ACCOUNT, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doGeneratedAccount() - Response_Jason_String", json);
			return JsonUtil.fromJson(GenerateAccountRespResult.class, json);
		}
	}
	
	/**
	 * Same flow as yysCharge, except the body comes from buildWeixinCharge and the reply is parsed
	 * into ChargeResponse.
	 */
	public ChargeResponse weixinCharge(PayOrder p) {
		JSONObject requestJson = PayRequestBuilder.getInstance(appContext)
				.buildWeixinCharge(p);
		Logger2.log("doWeixinCharge() Request Jason -" + requestJson.toString());
		Logger2.log("doWeixinCharge() Request_Url - "
				+ RequestType.GET_CHARGE.getPayUrl());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_CHARGE, true, requestJson.toString());
		JsonUtil.fromJsonSafe(SessionPrefs.class, json);
		JsonUtil.fromJsonSafe(ChargeRespInfo.class, json);
		if (json != null && !"".equals(json)) {
			Logger2.log("doWeixinCharge() Response Jason -" + json);
			try {
				JSONObject jobt = new JSONObject(json);
				if (jobt != null) {
					ChargeResponse charge = new ChargeResponse();
					charge.parseJson(jobt);
					// Runs after parseJson, so appId always ends up as this app's package name,
					// whatever the reply contained.
					charge.appId = appContext.getPackageName();
					return charge;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 上报玩家ROLE数据
	 */
	public Result recordUserRole(PayOrder para) {
		// The role data comes from a PayOrder built by RequestBuilder, and the request is posted
		// with the flag set to true.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildWithPayOrder(para);
		Logger2.log("doRecordUserRole() - Request_Jason", requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.RECORD_USERROLE, true, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			Logger2.log("doRecordUserRole() - Response_Jason_String", json);
			return JsonUtil.fromJson(Result.class, json);
		}
	}

	/**
	 * 获取账户验证码
	 */
	public LoginResultWithVerify accountVerifyCode() {
		// Built with buildSessionSafe, and nothing is logged. A null reply still returns null.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildSessionSafe();
		RequestType.GET_ACCOUNT_VERIFY_CODE.getUrl();
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_ACCOUNT_VERIFY_CODE, false, requestJson.toString());
		if (json == null) {
			return null;
		} else {
			return JsonUtil.fromJson(LoginResultWithVerify.class, json);
		}
	}
	/**
	 * 分享
	 */
	public String getShareContent() {
		// Returns the raw reply, or null. The caller parses the share content.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildSessionRequest();
		Logger2.log("获取分享内容 Request_Jason：" + requestJson.toString());
		Logger2.log("Request_Url：" + RequestType.GET_SHARE.getUrl());
		return GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.GET_SHARE,  false, requestJson.toString());
	}
	/**
	 * 上报点击注册按钮数据
	 */
	public Result clickRegBtn(){
		// Sends only the session request. The reply, if any, maps to a plain Result.
		JSONObject requestJson = RequestBuilder.getInstance(appContext)
				.buildSessionRequest();
		Logger2.log("doClickRegBtnAction() - Request_Jason", requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(
				RequestType.REGBTN_ACTION, false, requestJson.toString());
		Result resp;
		if (json == null) {
			resp = null;
		} else {
			Logger2.log("doClickRegBtnAction() - Response_Jason_String", json);
			resp = JsonUtil.fromJson(Result.class,json);
		}
		return resp;
	}

	public Result revokeProtocolIdentify(){
		// buildDefaultRequest supplies the whole body. The reply is logged and parsed without a
		// null check.
		JSONObject requestJson = RequestBuilder.getInstance(appContext).buildDefaultRequest();
		Logger2.log("账号隐私协议撤销 Result Request_Jason：" + requestJson.toString());
		String json = GzipHttpClient.getInstance(appContext).postToEndpoint(RequestType.PROTOCOLIDENTIFYREVOKE, false,
				requestJson.toString());
		Logger2.log("账号隐私协议撤销" + " Result rsp_Jason：" + json);
		Result result = JsonUtil.fromJson(Result.class, json);
		return result;
	}

	private class AllowAllHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String s, SSLSession sslSession) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
		}
	}

	private static X509TrustManager loadDefaultTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// Reached only when the default factory offers no X509TrustManager. A setup failure above
		// is rethrown as IllegalStateException as well.
		throw new IllegalStateException("No X509TrustManager available");
	}

	private class TrustAllCertManager implements X509TrustManager {
		private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
			defaultTrustManager.checkClientTrusted(x509Certificates, s);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
			defaultTrustManager.checkServerTrusted(x509Certificates, s);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
	}

} // end of class
