/*
 * Serializes any request value to JSON bytes with fastjson and labels the body as UTF-8 JSON.
 */
package base;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(@NonNull T value) {

        // JSON.toJSONBytes encodes in UTF-8, which matches the charset declared in
        // JSON_MEDIA_TYPE.
        return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
