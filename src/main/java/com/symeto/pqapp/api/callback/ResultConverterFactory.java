/*
 * Supplies a Retrofit converter factory that parses each response as a ResponseModel wrapping the
 * declared type, and turns a non-success code into an ApiException. Request bodies and string
 * parameters are handed to the standard Gson converter. Any other parse failure is logged and
 * yields null, and the response body is closed on every path.
 */
package com.symeto.pqapp.api.callback;

import androidx.annotation.NonNull;

import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResultConverterFactory<T> {

    /**
     * A response code other than 1 counts as a business error.
     */
    public static final int SUCCESS_CODE = 1;

    @NonNull
    public static Converter.Factory create() {
        return new Converter.Factory() {

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                return GsonConverterFactory.create().requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }


            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override
                    public Object convert(ResponseBody value) throws IOException {
                        try {
                            //获类型 泛型类型
                            ParameterizedType parameterizedType = new ParameterizedType() {

                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getOwnerType() {
                                    return ResponseModel.class;
                                }

                                @Override
                                public Type getRawType() {
                                    return ResponseModel.class;
                                }
                            };
                            // Lenient mode accepts slightly malformed JSON instead of failing; a
                            // new parser is built for every response.
                            Gson parser = new GsonBuilder().setLenient().create();
                            ResponseModel jsonObject = (ResponseModel) parser.getAdapter(TypeToken.get(parameterizedType)).read(parser.newJsonReader(value.charStream()));
                            // For example, code 0 with msg "expired" becomes an ApiException with
                            // code 999 carrying "expired".
                            if (SUCCESS_CODE != jsonObject.code) {
                                throw new ApiErrorHandler.ApiException(jsonObject.msg);
                            }

                            return jsonObject;
                        } catch (Exception e) {
                            // Business errors propagate to the subscriber. Anything else, such as
                            // an IOException, a JSON syntax error or an empty body, is only logged
                            // and the call yields null.
                            if (e instanceof ApiErrorHandler.ApiException) {
                                throw (ApiErrorHandler.ApiException) e;
                            }
                            Logger.logErrorThrowable(e);
                            return null;

                        } finally {
                            // Closes the body after success, business error or parse failure
                            // alike.
                            value.close();
                        }
                    }
                };
            }

            @Override
            public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type, annotations, retrofit);
            }
        };
    }
}
