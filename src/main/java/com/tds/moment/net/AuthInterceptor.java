/*
 * Signs each outgoing request by adding authorization headers built from the current account, the
 * request URL and the HTTP method. The account is fetched from the provider on every call, so it
 * reflects whoever is signed in at request time.
 */
package com.tds.moment.net;

import com.tds.common.account.TdsAccount;
import com.tds.common.net.TdsHttp;
import com.tds.common.net.util.HttpUtil;

import java.io.IOException;
import java.util.Map;

public class AuthInterceptor implements TdsHttp.Interceptor {
  public interface TDSAccountProvider {
    TdsAccount<?> getTdsAccount();
  }

  private TDSAccountProvider tdsAccountProvider;

  public AuthInterceptor(TDSAccountProvider tdsAccountProvider) {
    this.tdsAccountProvider = tdsAccountProvider;
  }

  @Override public TdsHttp.Response intercept(TdsHttp.Interceptor.Chain chain) throws IOException {
    TdsHttp.Request request = chain.request();

    String url = request.url();
    // 拼接基础auth头
    Map<String, String> authHeaders = HttpUtil.getAuthorizeHeaders(tdsAccountProvider.getTdsAccount(), url,
        request.method());
    // putAll overwrites any header of the same name in the map returned by the request, before the
    // request is passed down the chain.
    chain.request().headers().putAll(authHeaders);
    // 放行
    return chain.proceed(chain.request());
  }
}
