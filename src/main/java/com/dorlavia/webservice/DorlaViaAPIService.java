/*
 * Builds and caches two Retrofit proxies of the same DorlaViaAPIInterface, one rooted at the av2
 * base URL and one at the v2 base URL. Each proxy has its own OkHttpClient with 20-second connect
 * and read timeouts. The av2 client's interceptor appends user id, API key and language id to the
 * query string once PersonUtil holds a user with a non-empty id. The v2 client's interceptor sets
 * the API key and language id as headers once the application's current "me" has a non-empty API
 * key. Each getter builds its proxy on the first call and returns that same instance afterwards.
 */
package com.dorlavia.webservice;

import android.text.TextUtils;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.util.PersonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit.Converter;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class DorlaViaAPIService {
    private static final String BASE_URL = "http://www.dating-api.example/api/av2/";
    private static final String BASE_URLV2 = "http://www.dating-api.example/api/v2/";
    /**
     * Null until getService first runs, then holds the proxy for the rest of the process.
     */
    private static DorlaViaAPIInterface mAPIInterface;
    private static DorlaViaAPIInterface mAPIInterfaceV2;

    /** Api key header name */
    public static final String HEADER_KEY_API_KEY = "DORLAVIA-API-KEY";
    /** Language id header name */
    public static final String HEADER_KEY_LANGUAGE_ID = "DORLAVIA-LANGUAGE-ID";

    /**
     * Builds the client, Gson and Retrofit only when no proxy exists yet, so the interceptor and
     * timeouts chosen here apply to every later request made through the returned proxy.
     */
    public static DorlaViaAPIInterface getService() {
        if (mAPIInterface == null) {
            Gson gson = new GsonBuilder()
                    .create();

            OkHttpClient httpClient = new OkHttpClient();

            // Reads PersonUtil on each request rather than when the proxy is built, so signing in
            // or out after creation still changes what is sent.
            httpClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Response response;

                    // With no user, or a user whose id string is empty, the request goes out
                    // untouched; calls made before sign-in therefore carry no credentials.
                    if (PersonUtil.getUser() != null && !TextUtils.isEmpty(PersonUtil.getUser().getUser_idStr())) {
                        String url = original.urlString();
                        // Picks the separator from whether a query already exists: "users?page=2"
                        // becomes "users?page=2&DORLAVIA-USER-ID=…", while "users" becomes
                        // "users?DORLAVIA-USER-ID=…".
                        if (url.contains("?")) {
                            url += "&DORLAVIA-USER-ID=" + PersonUtil.getUser().getUser_id() +
                                    "&DORLAVIA-API-KEY=" + PersonUtil.getMeta().getApi_key() +
                                    "&DORLAVIA-LANGUAGE-ID=" + PersonUtil.languageId;
                        } else {
                            url += "?DORLAVIA-USER-ID=" + PersonUtil.getUser().getUser_id() +
                                    "&DORLAVIA-API-KEY=" + PersonUtil.getMeta().getApi_key() +
                                    "&DORLAVIA-LANGUAGE-ID=" + PersonUtil.languageId;
                        }

                        // newBuilder keeps the original method, headers and body and replaces only
                        // the URL.
                        Request request = original.newBuilder()
                                .url(url)
                                .build();

                        response = chain.proceed(request);
                    } else {
                        response = chain.proceed(original);
                    }

                    return response;
                }
            });

            // A server slower than 20 seconds to connect or to send data makes the call fail with
            // an IOException.
            httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
            httpClient.setConnectTimeout(20L, TimeUnit.SECONDS);

            // Converter factories are asked in the order added; the String factory returns null
            // for every non-String type, so those fall through to Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(new GsonStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();

            mAPIInterface = retrofit.create(DorlaViaAPIInterface.class);
        }
        return mAPIInterface;
    }

    /**
     * @return The new url dorlavia service
     */
    public static DorlaViaAPIInterface getV2Service() {
        // Same lazy pattern as getService, but with the v2 base URL and a header-based
        // interceptor; the two proxies never share a client.
        if (mAPIInterfaceV2 == null) {
            Gson gson = new GsonBuilder()
                    .create();

            OkHttpClient httpClient = new OkHttpClient();

            httpClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Response response;

                    // The check goes through the application singleton on every request; with no
                    // "me" or an empty API key nothing is added.
                    if (DorlaViaApplication.getInstance().getMe() != null
                            && !TextUtils.isEmpty(DorlaViaApplication.getInstance().getMe().meta.apiKey)) {
                        // header() replaces any existing header of that name instead of adding a
                        // second one. The language id is the user's last display language turned
                        // into a string, and method() passes the original verb and body through.
                        Request request = original.newBuilder()
                                .header(HEADER_KEY_API_KEY, DorlaViaApplication.getInstance().getMe().meta.apiKey)
                                .header(HEADER_KEY_LANGUAGE_ID, String.valueOf(DorlaViaApplication.getInstance().getMe().attributes.lastDisplayLanguageId))
                                .method(original.method(), original.body())
                                .build();

                        response = chain.proceed(request);
                    } else {
                        response = chain.proceed(original);
                    }

                    return response;
                }
            });

            httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
            httpClient.setConnectTimeout(20L, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URLV2)
                    .addConverterFactory(new GsonStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();

            mAPIInterfaceV2 = retrofit.create(DorlaViaAPIInterface.class);
        }
        return mAPIInterfaceV2;
    }

    /**
     * Supplies a request-body converter only when the declared parameter type is exactly String,
     * and sends the text as a text/plain body instead of JSON; returning null lets Retrofit try
     * the next factory.
     */
    private static class GsonStringConverterFactory extends Converter.Factory {
        private final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

        @Override
        public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
            return String.class.equals(type) ? new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, value);
                }

            } : null;
        }
    }

}
