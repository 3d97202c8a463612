/*
 * Builds Retrofit clients for ApiRequests. getInstance hands out one lazily created ApiService;
 * serviceRequest() builds a single client on first use and caches it in a static field, while
 * serviceRequest(url) builds a fresh client for any base URL on every call. Both use Gson
 * conversion, RxJava Observables subscribed on Schedulers.newThread(), a Stetho network
 * interceptor and no automatic retry on connection failure, so a failed connection surfaces to the
 * caller at once.
 */
package com.lanvitor.hotspot.wifi.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class ApiService {

    private static ApiRequests requestInstance;

    private static ApiService serviceInstance;
    /**
     * Overwritten by every serviceRequest call, so it only ever holds the most recently built
     * Retrofit.
     */
    private Retrofit retrofit;

    private ApiService() {

    }

    public static ApiService getInstance() {
        if (serviceInstance == null) {
            serviceInstance = new ApiService();
        }
        return serviceInstance;
    }

    public ApiRequests serviceRequest(String url) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // setLevel returns this same interceptor, so the setLevel(NONE) inside addInterceptor
        // below replaces BODY and the interceptor logs nothing; the cached client follows the same
        // pattern.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Each call builds a new Retrofit and OkHttpClient, so every returned ApiRequests has its
        // own connection pool.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor())
                        .retryOnConnectionFailure(false)
                        .addInterceptor(interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)).build())
                .build();

        return retrofit.create(ApiRequests.class);
    }

    public ApiRequests serviceRequest() {
        // Built only once, so later calls return the cached instance and a change to
        // wifive.api.url after the first call has no effect.
        if (requestInstance == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Only this cached client adds OkHttpInterceptor; requests made through
            // serviceRequest(url) skip it.
            OkHttpInterceptor okHttpInterceptor = new OkHttpInterceptor();
            // The setting wifive.api.url, when given, points the app at another server (tests and
            // the README's start use the local backend stand-in).
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("wifive.api.url", "com.lanvitor.hotspot.wifi".equals("com.lanvitor.hotspot.wifi.staging")
                            ? "http://203.0.113.10:8080/paneltest/services/api/"
                            : "https://hotspot.example/panel/services/api/"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.newThread()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor())
                            .addInterceptor(okHttpInterceptor)
                            .retryOnConnectionFailure(false)
                            .addInterceptor(interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)).build())
                    .build();

            requestInstance = retrofit.create(ApiRequests.class);
        }
        return requestInstance;
    }
}
