/*
 * Builds the account API service through Retrofit on top of OkHttp, creating every piece lazily.
 * The static service lazy, reached through holder.getService(), runs ServiceFactory once under a
 * lock. That factory constructs a fresh ApiClient, whose retrofit lazy in turn pulls the same
 * instance's okHttpClient lazy. Requests therefore pass through the logging interceptor and then
 * QueryParamInterceptor before they leave.
 */
package app.network;

import app.network.api.AccountApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiClient {

    public static final ServiceHolder holder = new ServiceHolder();

    public static final class ServiceHolder {

        public final AccountApi getService() {
            // The first call blocks other callers until the service exists; later calls return
            // that same instance.
            return (AccountApi) ApiClient.service.getValue();
        }
    }

    public static final class ServiceFactory extends Lambda implements Function0 {

        public static final ServiceFactory INSTANCE = new ServiceFactory();

        @Override
        public Object invoke() {
            // Builds a new ApiClient, whose own lazies create the HTTP client and the instance
            // held in retrofit on first use.
            return ((Retrofit) new ApiClient().retrofit.getValue()).create(AccountApi.class);
        }

        public ServiceFactory() {
            super(0);
        }
    }

    public final Lazy retrofit;
    public final Lazy okHttpClient = LazyKt.lazy(HttpClientFactory.INSTANCE);
    /**
     * SYNCHRONIZED mode makes the factory run at most once, even under concurrent first calls.
     */
    public static final Lazy service = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceFactory.INSTANCE);

    public static final class HttpClientFactory extends Lambda implements Function0 {

        public static final HttpClientFactory INSTANCE = new HttpClientFactory();

        @Override
        public Object invoke() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Interceptors run in the order added, so the logger sees the request before the gid,
            // guid and channel parameters are appended. Each timeout is ten seconds.
            return new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(QueryParamInterceptor.INSTANCE)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
        }

        public HttpClientFactory() {
            super(0);
        }
    }

    public ApiClient() {
        final class RetrofitInitializer extends Lambda implements Function0 {

            @Override
            public Retrofit invoke() {
                // The base URL comes from the sdkserver.url system property and falls back to the
                // built-in host when it is unset; Retrofit's builder throws if the property holds
                // an unparseable URL.
                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(System.getProperty("sdkserver.url", "https://www.sdkserver.example"))
                        .client((OkHttpClient) ApiClient.this.okHttpClient.getValue())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create());
                return builder.build();
            }

            RetrofitInitializer() {
                super(0);
            }
        }

        retrofit = LazyKt.lazy(new RetrofitInitializer());
    }
}
