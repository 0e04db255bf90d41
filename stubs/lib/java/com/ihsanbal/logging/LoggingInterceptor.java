// Stand-in for LoggingInterceptor (com.ihsanbal.logging): an OkHttp interceptor that logs requests and responses.
package com.ihsanbal.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private final Builder mBuilder;

    private LoggingInterceptor(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = mBuilder.level;
        if (!mBuilder.loggable || level == Level.NONE) return chain.proceed(request);
        // The output is plain lines with --> and <-- prefixes. The library instead draws each
        // exchange inside a box and indents JSON bodies.
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) out.append('\n').append(request.headers());
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        log(mBuilder.requestTag, out);
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (level != Level.BASIC) out.append('\n').append(response.headers());
        if (level == Level.BODY && response.body() != null) out.append('\n').append(response.peekBody(1 << 20).string());
        log(mBuilder.responseTag, out);
        return response;
    }

    private void log(String tag, CharSequence message) {
        Platform.get().log(mBuilder.type, tag + ": " + message, null);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Platform.INFO;
        private String requestTag = "LoggingI", responseTag = "LoggingI";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** The Platform log level (e.g. Platform.INFO). */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
