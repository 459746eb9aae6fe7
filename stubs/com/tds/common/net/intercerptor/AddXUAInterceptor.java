// Stand-in for the TDS common library's X-UA interceptor (com.tds.common.net.intercerptor.AddXUAInterceptor).
package com.tds.common.net.intercerptor;

import com.tds.common.net.TdsHttp;
import com.tds.common.net.XUAParams;

import java.io.IOException;

/** Adds the X-UA header to every request. */
public class AddXUAInterceptor implements TdsHttp.Interceptor {
    private final XUAParams xuaParams;

    public AddXUAInterceptor(XUAParams xuaParams) {
        this.xuaParams = xuaParams;
    }

    @Override
    public TdsHttp.Response intercept(Chain chain) throws IOException {
        TdsHttp.Request request = chain.request();
        request.headers().put("X-UA", xuaParams.toXUAString());
        return chain.proceed(request);
    }
}
