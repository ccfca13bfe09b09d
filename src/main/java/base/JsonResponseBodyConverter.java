package base;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * Reads the whole response body as a UTF-8 string and lets fastjson parse it into the target Type
 * that Retrofit resolves for the call.
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        BufferedSource source = Okio.buffer(value.source());
        String json;
        try {
            json = source.readUtf8();
        } finally {
            source.close();
        }
        return JSON.parseObject(json, type);
    }
}
