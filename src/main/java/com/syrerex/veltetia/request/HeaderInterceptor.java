/*
 * Copies each outgoing request, adds a token header from the user session when logged in plus
 * every entry of a fixed header map, and sends the copy on.
 */
package com.syrerex.veltetia.request;

import com.syrerex.veltetia.mod.ModuleRegistry;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder headerBuilder = chain.request().newBuilder();
        // The session is read on every request, so logging in or out takes effect on the next call
        // without rebuilding the client.
        if (ModuleRegistry.getUserSession().isLoggedIn()) {
            headerBuilder.addHeader("token", ModuleRegistry.getUserSession().getToken());
        }
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // addHeader appends rather than replaces, so a key already present on the request
                // is sent twice.
                headerBuilder.addHeader(key, headers.get(key));
            }
        }
        return chain.proceed(headerBuilder.build());
    }
}
