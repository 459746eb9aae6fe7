/*
 * Stand-in for com.tencent.mobileqq.openpay.data.pay.PayResponse (QQ wallet open pay SDK), which no
 * registry serves: a pay answer. The stand-in never pays through WeChat.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public boolean isPayByWeChat() {
        return false;
    }
}
