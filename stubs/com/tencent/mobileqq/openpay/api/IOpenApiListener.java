/*
 * Stand-in for com.tencent.mobileqq.openpay.api.IOpenApiListener (QQ wallet open pay SDK), which no
 * registry serves: the callback that receives a pay response.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
