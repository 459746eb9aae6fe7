package com.peldevik.sdk;

/**
 * 绑定手机回调接口
 */
public interface IBindPhoneCallback {

    /**
     * 绑定结果：0 成功，-1 失败，-2 用户取消
     *
     * @param code  结果码
     * @param uid   用户id
     * @param uname 用户名
     * @param msg   附加信息
     */
    void callback(int code, String uid, String uname, String msg);
}
