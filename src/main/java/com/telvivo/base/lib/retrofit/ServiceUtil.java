/*
 * Builds Retrofit service proxies that all point at F.BASE_URL and turn JSON into objects with the
 * shared Gson. Every proxy starts from one OkHttpClient, can add an Authorization header, logs its
 * traffic and runs its callbacks on the main thread. Responses typed exactly as ApiResponseBody go
 * through a wrapping converter. A body that is not ok becomes an ApiException. A body whose token
 * is invalid also notifies the listener registered through setOnTokenInvalidListener.
 */
package com.telvivo.base.lib.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.impl.OnTokenInvalidListener;
import com.telvivo.base.lib.utils.Gsons;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口
 */
public class ServiceUtil {

    // 所有请求共用一个日志拦截器和连接池
    private static final LoggingInterceptor LOGGING = new LoggingInterceptor();
    /**
     * Each service gets its client from CLIENT.newBuilder(), so all of them share this client's
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    // 回调在主线程执行，回调里会操作界面
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command gets a fresh Handler bound to the main looper, so callbacks run on the
            // UI thread whichever thread calls execute.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Volatile so that a listener set on one thread is seen by the main-thread runnable that reads
     * it.
     */
    private static volatile OnTokenInvalidListener sOnTokenInvalidListener;

    public static void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        sOnTokenInvalidListener = listener;
    }

    public static <T> T createService(Class<T> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * Builds a new Retrofit each time it is called. A null authHeader adds no header, so the
     * no-argument overload gives unauthenticated services.
     */
    public static <T> T createService(Class<T> serviceClass, final String authHeader) {
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (authHeader != null) {
            // 放在日志拦截器之前，日志里能看到请求头
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header() replaces any Authorization value already on the request rather than
                    // adding a second one.
                    Request request = chain.request().newBuilder().header("Authorization", authHeader).build();
                    return chain.proceed(request);
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(F.BASE_URL)
                .client(builder.addInterceptor(LOGGING).build())
                .callbackExecutor(MAIN_EXECUTOR)
                .addConverterFactory(new ApiConverterFactory(GsonConverterFactory.create(Gsons.get())))
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * ApiResponseBody 的 key 不成功时抛出 ApiException，Retrofit 把它交给 onFailure
     */
    private static class ApiConverterFactory extends Converter.Factory {
        private final GsonConverterFactory gson;

        ApiConverterFactory(GsonConverterFactory gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The Gson delegate is resolved first because both branches need it: other types
            // return it unchanged, and ApiResponseBody wraps it.
            final Converter<ResponseBody, ?> delegate = gson.responseBodyConverter(type, annotations, retrofit);
            // Only the raw type is compared, so type arguments are ignored. A subclass of
            // ApiResponseBody is not equal to it and skips the key check.
            if (getRawType(type) != ApiResponseBody.class) {
                return delegate;
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    ApiResponseBody body = (ApiResponseBody) delegate.convert(value);
                    // A null body and an ok body are both returned unchanged. Only a non-null body
                    // that is not ok leads to the exception.
                    if (body != null && !body.isOk()) {
                        if (body.isTokenInvalid()) {
                            // The listener is posted before the exception is thrown. For enqueued
                            // calls it therefore sits on the main looper ahead of the onFailure
                            // callback.
                            MAIN_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    OnTokenInvalidListener listener = sOnTokenInvalidListener;
                                    if (listener != null) {
                                        listener.onTokenInvalid();
                                    }
                                }
                            });
                        }
                        // The server's key becomes the error code that callers read through
                        // getErrorCode.
                        throw new ApiException(body.getKey(), body.getMessage());
                    }
                    return body;
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies are not checked and go straight to Gson.
            return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
