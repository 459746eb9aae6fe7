/*
 * Stand-in for com.tencent.mobileqq.openpay.data.base.BaseResponse (QQ wallet open pay SDK), which
 * no registry serves: the common part of a response.
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public String apiName;
    public int retCode = -1;
    public String retMsg;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
