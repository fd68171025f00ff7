/*
 * Exposes cached Retrofit proxies for the person and date endpoint interfaces, rooted at the api3
 * base URL held in BASE_URL. Each getter creates its proxy once through getCommonRetrofit and
 * reuses it afterwards. Each proxy therefore gets its own OkHttpClient with 20-second timeouts and
 * the same query-rewriting interceptor. That interceptor always adds the language id and, for a
 * stored user with a non-empty id, the user id and API key. String parameters are sent as
 * text/plain bodies and other types as Gson JSON.
 */
package com.dorlavia.webservice.v2;

import android.text.TextUtils;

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

public class DorlaViaAPIServiceV3 {
    private static final String BASE_URL = "http://new.dating-api.example/api3/";
    private static final String BASE_URL_TEST = "http://new.dating-api-test.example/api3";

    private static DorlaViaApi_Person mAPIInterface_Person;
    private static DorlaViaApi_Date mAPIInterface_Date;

    public static final String HEADER_KEY_API_KEY = "DORLAVIA-API-KEY";
    public static final String HEADER_KEY_LANGUAGE_ID = "DORLAVIA-LANGUAGE-ID";
    public static final String HEADER_KEY_USER_ID = "DORLAVIA-USER-ID";

    private static final int TYPE_PERSON = 1;
    private static final int TYPE_DATE = 2;

    /**
     * Person interface
     */
    public static DorlaViaApi_Person getServicePerson() {
        // Checks the cached field first, so a client is built only while no proxy exists yet.
        if (mAPIInterface_Person == null) {
            Retrofit retrofit = getCommonRetrofit();
            mAPIInterface_Person = retrofit.create(DorlaViaApi_Person.class);
        }
        return mAPIInterface_Person;
    }

    /**
     * Date interface
     */
    public static DorlaViaApi_Date getServiceDate() {
        if (mAPIInterface_Date == null) {
            Retrofit retrofit = getCommonRetrofit();
            mAPIInterface_Date = retrofit.create(DorlaViaApi_Date.class);
        }
        return mAPIInterface_Date;
    }

    /**
     * Creates a new Gson, client and Retrofit on each call; the getters keep only the proxies made
     * from the result.
     */
    private static Retrofit getCommonRetrofit() {
        Gson gson = new GsonBuilder()
                .create();

        OkHttpClient httpClient = new OkHttpClient();

        // Runs for every request through either proxy and reads PersonUtil at that moment, so a
        // later sign-in takes effect without rebuilding anything.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Response response;

                // Starts from the full URL the proxy built, including any @Query parameters
                // already present.
                String url = original.urlString();

                // The language id query parameter is added to every request
                if (url.contains("?")) {
                    url += "&DORLAVIA-LANGUAGE-ID=" + PersonUtil.languageId;
                } else {
                    url += "?DORLAVIA-LANGUAGE-ID=" + PersonUtil.languageId;
                }

                // Without a stored user, or with an empty id string, only the language id is sent.
                if (PersonUtil.getUser() != null && !TextUtils.isEmpty(PersonUtil.getUser().getUser_idStr())) {
                    if (url.contains("?")) {
                        url += "&DORLAVIA-USER-ID=" + PersonUtil.getUser().getUser_id() +
                                "&DORLAVIA-API-KEY=" + PersonUtil.getMeta().getApi_key();
                    } else {
                        url += "?DORLAVIA-USER-ID=" + PersonUtil.getUser().getUser_id() +
                                "&DORLAVIA-API-KEY=" + PersonUtil.getMeta().getApi_key();
                    }
                }
                // Only the URL changes; method, headers and body are copied from the original
                // request.
                Request request = original.newBuilder().url(url).build();
                response = chain.proceed(request);
                return response;
            }

        });

        // Both connect and read limits are 20 seconds; a slower server surfaces as an IOException
        // from the call.
        httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(20L, TimeUnit.SECONDS);

        // The String converter is added before Gson, so it gets the first chance at every
        // parameter type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new GsonStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        return retrofit;
    }

    /**
     * Wraps values of parameters declared exactly as String in a text/plain RequestBody; any other
     * type gets null so Retrofit moves on to the Gson factory.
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
