/*
 * Wraps the face verification SDK. initAndGetMetaInfo installs the SDK and returns the device meta
 * info string. startVerify runs verification for a certify id and hands the raw result code to a
 * VerifyCallback. getErrorMessage turns codes into Chinese user-facing messages.
 */
package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;

public class FaceVerifier {
    public static int CODE_SUCCESS = 1000;
    public static int CODE_VERIFY_FAILED = 2006;

    /**
     * Known codes get a specific message with the code in parentheses; any other code, including
     * -1, falls through to the generic system error text with the code appended.
     */
    public static String getErrorMessage(int code) {
        String message;
        switch (code) {
            case 2003:
                message = "客户端设备时间错误（2003）";
                break;
            case 2002:
                message = "网络错误（2002）";
                break;
            case 1003:
                message = "验证中断（1003）";
                break;
            case 1001:
                message = "系统错误（1001）";
                break;
            default:
                message = "系统错误（" + code + "）";
                break;
        }
        return message;
    }

    public interface VerifyCallback {
        void onVerifyResult(int code);
    }

    public static String initAndGetMetaInfo(Context activity) {
        // install is called before getMetaInfos each time this method runs.
        ZIMFacade.install(activity);
        return ZIMFacade.getMetaInfos(activity);
    }

    public static void startVerify(Activity activity, String certifyId, final VerifyCallback callback) {
        ZIMFacadeBuilder zimFacadeBuilder = ZIMFacadeBuilder.create(activity);
        zimFacadeBuilder.verify(certifyId, true, new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse zimResponse) {
                // The callback runs before any logging, with the response code, or with -1 when no
                // response object arrives; callback must be non-null.
                if (zimResponse != null) {
                    callback.onVerifyResult(zimResponse.code);
                } else {
                    callback.onVerifyResult(-1);
                }
                // Logging compares against the literal 1000, the same value as CODE_SUCCESS.
                if (zimResponse != null && 1000 == zimResponse.code) {
                    Log.i("FACE_DEMO","认证成功  code = "+zimResponse.code);
                } else if(zimResponse != null){
                    Log.i("FACE_DEMO","认证失败 code =  "+zimResponse.code);
                } else {
                    Log.i("FACE_DEMO","认证失败 code =  "+zimResponse);
                }
                return true;
            }
        });
    }
}
