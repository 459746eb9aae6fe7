/*
 * Stand-in for com.tencent.mobileqq.openpay.data.base.BaseApi (QQ wallet open pay SDK), which no
 * registry serves: the common part of a request.
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public boolean checkParams() {
        return appId != null && appId.length() > 0 && serialNumber != null && serialNumber.length() > 0;
    }
}
