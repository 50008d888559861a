/*
 * Lets endpoints declared with String pass text through Retrofit unchanged, and returns null for
 * every other type so that Retrofit moves on to the next registered factory. It has to be
 * registered before MyGsonConverterFactory, which accepts every type and would otherwise take
 * String too.
 */
package com.torratix.mafia.base.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * Converts String bodies as plain text: an answer declared as String is handed over as its raw
 * text (callers parse the JSON themselves), and a String part or body is sent as text/plain.
 * Other types are left to the next factory.
 */
public class ToStringConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        // Only the exact String type matches; a List<String> or other generic is not String.class
        // and falls through.
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory as one string, so a very large answer is
                    // held in full.
                    return value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}
