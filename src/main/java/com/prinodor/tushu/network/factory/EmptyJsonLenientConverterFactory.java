/*
 * Retrofit converter factory that hands response conversion to a Gson converter factory and
 * declines request conversion. Response converters wrap the Gson converter for the requested type;
 * request bodies fall through to whichever later factory is registered with Retrofit.
 */
package com.prinodor.tushu.network.factory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EmptyJsonLenientConverterFactory extends Converter.Factory{
    /**
     * Source of the per-type Gson converters; set once in the constructor and never replaced.
     */
    private final GsonConverterFactory mGsonConverterFactory;

    public EmptyJsonLenientConverterFactory(GsonConverterFactory factory) {
        this.mGsonConverterFactory = factory;
    }

    /**
     * 在将请求对象转换为字节流时调用，使用父类的默认处理。
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {

        // The Converter.Factory default returns null, so Retrofit moves on to the next registered
        // factory for request bodies.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * 将响应数据转换为Java对象，交由 GsonConverterFactory 处理
     * @return 允许服务端相应返回任何类型
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //根据type类型将数据转为对应的javaBean对象并作为返回
        final Converter delegateConverter = mGsonConverterFactory.responseBodyConverter(type,
                annotations, retrofit);
        // The wrapper adds one check around the Gson converter, so a missing delegate gives a null
        // result instead of a failure.
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody responseBody) throws IOException {
                // When the delegate exists, its output and any IOException it throws pass through
                // unchanged.
                if(null != delegateConverter){
                    return delegateConverter.convert(responseBody);
                }
                return null;
            }
        };
    }
}
