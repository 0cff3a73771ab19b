/*
 * Retrofit converter factory that passes both directions to an EmptyJsonLenientConverterFactory.
 * Request converters are returned straight from the delegate. Response converters are wrapped, so
 * the delegate's converter is looked up once per call type and then invoked for each body.
 */
package com.prinodor.tushu.network.factory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiErrorAwareConverterFactory extends Converter.Factory {

    private EmptyJsonLenientConverterFactory mEmptyJsonLenientConverterFactory;

    public ApiErrorAwareConverterFactory(EmptyJsonLenientConverterFactory factory) {
        this.mEmptyJsonLenientConverterFactory = factory;
    }

    /*
      requestBodyConverter: 在将请求对象转换为字节流时调用
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {

        // Returns whatever the delegate gives, including null, which Retrofit reads as this
        // factory declining the type.
        return mEmptyJsonLenientConverterFactory.requestBodyConverter(type, parameterAnnotations,
                methodAnnotations, retrofit);
    }

    /*
    responseBodyConverter: 需要对响应报文中的数据进行处理时调用
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //委托给EmptyJsonLenientConverterFactory
        final Converter delegateConverter = mEmptyJsonLenientConverterFactory.responseBodyConverter(type,
                annotations, retrofit);
        // The delegate converter is captured when Retrofit builds the call, so each response
        // conversion reuses it without another lookup.
        return new Converter<ResponseBody,Object>() {
            @Override
            public Object convert(ResponseBody responseBody) throws IOException {
                //拷贝一份响应数据，不影响原响应体
                ResponseBody.create(responseBody.contentType(),
                        responseBody.contentLength(), responseBody.source().buffer().clone());
                // When the delegate offered no converter, the body converts to null instead of
                // raising an error.
                if(null != delegateConverter)
                    return delegateConverter.convert(responseBody);
                return null;
            }
        };
    }
}
