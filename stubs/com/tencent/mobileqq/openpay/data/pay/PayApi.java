/*
 * Stand-in for com.tencent.mobileqq.openpay.data.pay.PayApi (QQ wallet open pay SDK), which no
 * registry serves: a pay request.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    @Override
    public boolean checkParams() {
        return super.checkParams() && tokenId != null && tokenId.length() > 0
                && bargainorId != null && bargainorId.length() > 0
                && sig != null && sig.length() > 0;
    }
}
