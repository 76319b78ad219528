package com.valvito.reader.network2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Pages that name their charset only in an HTML meta tag (GBK book sites) are decoded with that
 * charset and handed on as UTF-8, so every reader of the body gets the right text.
 */
public class CharsetFixInterceptor implements Interceptor {

    private static final Pattern META_CHARSET =
            Pattern.compile("<meta[^>]*charset=[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null || type.charset() != null || !"text".equals(type.type())) {
            return response;
        }
        byte[] bytes = body.bytes();
        Matcher m = META_CHARSET.matcher(new String(bytes, 0, Math.min(bytes.length, 2048), StandardCharsets.ISO_8859_1));
        Charset charset = StandardCharsets.UTF_8;
        if (m.find() && Charset.isSupported(m.group(1))) {
            charset = Charset.forName(m.group(1));
        }
        String text = new String(bytes, charset);
        MediaType utf8 = MediaType.parse(type.type() + "/" + type.subtype() + "; charset=utf-8");
        return response.newBuilder().body(ResponseBody.create(utf8, text)).build();
    }
}
