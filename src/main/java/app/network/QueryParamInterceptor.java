/*
 * Appends the app's identifying query parameters to every outgoing request before passing it down
 * the OkHttp chain.
 */
package app.network;

import com.melsaro.rzgame.RzGameManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加预定义的query参数
 */
public final class QueryParamInterceptor implements Interceptor {

    public static final QueryParamInterceptor INSTANCE = new QueryParamInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request req = chain.request();
        String channelID = RzGameManager.RTG_CHANNEL_ID;
        HttpUrl.Builder urlBuilder = req.url().newBuilder()
                .addQueryParameter("gid", RzGameManager.RTG_APPVALUE)
                .addQueryParameter("guid", RzGameManager.RTZ_GUID);
        // The channel parameter is added only when the channel ID is non-null and non-empty, so a
        // request without a channel carries just gid and guid.
        if (channelID != null && channelID.length() != 0) urlBuilder.addQueryParameter("channel", RzGameManager.RTG_CHANNEL_ID);
        HttpUrl url = urlBuilder.build();
        return chain.proceed(req.newBuilder().url(url).build());
    }

    public QueryParamInterceptor() {
    }
}
