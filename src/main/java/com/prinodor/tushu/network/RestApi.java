/*
 * Builds Retrofit CommonApi services for the app's back ends. Each provider method picks a base
 * URL from HttpConstants and one of two OkHttp clients: a full client whose auth, body-append and
 * response interceptors receive a headerModel value, or a logging-only client. Every provider call
 * creates a new OkHttpClient and Retrofit, each with its own connection pool, so a caller should
 * keep the returned CommonApi rather than call a provider per request. All services share the
 * RxJava2 call adapter and the same nested converter chain; the singleton holds no per-instance
 * state.
 */
package com.prinodor.tushu.network;

import android.content.Context;

import com.prinodor.tushu.network.api.CommonApi;
import com.prinodor.tushu.network.factory.ApiErrorAwareConverterFactory;
import com.prinodor.tushu.network.factory.EmptyJsonLenientConverterFactory;
import com.prinodor.tushu.network.factory.SSLSocketFactoryUtils;
import com.prinodor.tushu.network.filter.AppendBodyInterceptor;
import com.prinodor.tushu.network.filter.AuthInterceptor;
import com.prinodor.tushu.network.filter.ResponseInterceptor;
import com.prinodor.tushu.util.LogUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApi {


    public static RestApi instance;
    public static Map<String, Long> requestIdsMap = new HashMap<>();

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * implicit public constructor still lets other code make separate instances with new.
     */
    public static RestApi getInstance() {
        if (null == instance) {
            instance = new RestApi();
        }
        return instance;
    }

    /**
     * 带鉴权、追加参数和响应拦截器的客户端
     *
     * @param headerModel 传给鉴权和追加参数拦截器的模式
     * @return OkHttpClient
     */
    public OkHttpClient provideOKHttpClient(int headerModel) {
        // Routes every OkHttp log line to LogUtils under the okhttp_log tag.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("okhttp_log", message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added: a request passes logging, then
        // AuthInterceptor, AppendBodyInterceptor and ResponseInterceptor before going out, and the
        // response returns through them in reverse. So the logged request is the one before the
        // auth and append interceptors run, and the logged response is the one after
        // ResponseInterceptor has handled it. Both read and connect time out after
        // HTTP_CONNECT_TIMEOUT, 6000 ms.
        return new OkHttpClient.Builder()
                .readTimeout(HttpConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HttpConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .addInterceptor(new AuthInterceptor(headerModel))
                .addInterceptor(new AppendBodyInterceptor(headerModel))
                .addInterceptor(new ResponseInterceptor())
                .sslSocketFactory(SSLSocketFactoryUtils.createSSLSocketFactory(), SSLSocketFactoryUtils.createDefaultTrustManager())
                .build();
    }

    /**
     * 只带日志拦截器的客户端
     *
     * @return OkHttpClient
     */
    public OkHttpClient provideOKHttpClient() {
        // Same logging setup and timeouts as the headerModel client, but with no other
        // interceptors, so requests go out without any auth or appended-body handling.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("okhttp_log", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .readTimeout(HttpConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HttpConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .sslSocketFactory(SSLSocketFactoryUtils.createSSLSocketFactory(), SSLSocketFactoryUtils.createDefaultTrustManager())
                .build();
    }

    private SSLContext getSSLContext(Context context) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
        return sslContext;
    }

    /**
     * BaseURL 接口，headerModel 为 0
     *
     * @return
     */
    public CommonApi provideHotApi() {
        // headerModel 0 goes to both AuthInterceptor and AppendBodyInterceptor. The converter
        // factories nest: Retrofit registers only ApiErrorAwareConverterFactory, which is handed
        // EmptyJsonLenientConverterFactory, which in turn is handed Gson, so the outer two wrap
        // Gson parsing. BaseURL has no path, so Retrofit accepts it without a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.BaseURL)
                .client(provideOKHttpClient(0))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ApiErrorAwareConverterFactory(
                        new EmptyJsonLenientConverterFactory(
                                GsonConverterFactory.create()
                        )
                ))
                .build()
                .create(CommonApi.class);
    }

    /**
     * BaseURL 接口，headerModel 为 1
     *
     * @return
     */
    public CommonApi fromHeadApi() {
        // Identical to provideHotApi except that headerModel 1 is passed to both interceptors that
        // take it.
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.BaseURL)
                .client(provideOKHttpClient(1))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ApiErrorAwareConverterFactory(
                        new EmptyJsonLenientConverterFactory(
                                GsonConverterFactory.create()
                        )
                ))
                .build()
                .create(CommonApi.class);
    }

    /**
     * Points at the library host with headerModel 0, using the same interceptor chain and
     * converters as provideHotApi.
     */
    public CommonApi provideLibraryApi() {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.LibraryURL)
                .client(provideOKHttpClient(0))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ApiErrorAwareConverterFactory(
                        new EmptyJsonLenientConverterFactory(
                                GsonConverterFactory.create()
                        )
                ))
                .build()
                .create(CommonApi.class);
    }


    /**
     * Same library host as provideLibraryApi, but built on the logging-only client, so no auth,
     * body-append or response interceptor touches these calls.
     */
    public CommonApi emptyApi() {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.LibraryURL)
                .client(provideOKHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ApiErrorAwareConverterFactory(
                        new EmptyJsonLenientConverterFactory(
                                GsonConverterFactory.create()
                        )
                ))
                .build()
                .create(CommonApi.class);
    }


    /**
     * Targets expressURL with the logging-only client; the interceptors that take a headerModel
     * are not applied, so these requests carry none of that header or body handling.
     */
    public CommonApi provideExpressApi() {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.expressURL)
                .client(provideOKHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ApiErrorAwareConverterFactory(
                        new EmptyJsonLenientConverterFactory(
                                GsonConverterFactory.create()
                        )
                ))
                .build()
                .create(CommonApi.class);
    }


}
