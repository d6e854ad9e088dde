/*
 * Settings object made by the nested Builder and read once by HybridBridge.init through its
 * getters. It holds the raw route resource, interceptors, plugins, debug flag, cache policy, cache
 * listener and two separate timeouts.
 */
package cn.raldelor.hybrid.core.protocol;

import androidx.annotation.RawRes;

import app.hybrid.model.ResourceMatcher;
import app.hybrid.model.ResponseListener;
import app.webview.MessageCallback;

import java.util.ArrayList;
import java.util.List;

public class HybridConfig {

    @RawRes
    private int configRes;

    private List<ProtocolInterceptor> modules;

    private List<MessageCallback> plugins;

    private boolean debugMode;

    private ResourceMatcher cachePolicy;

    /**
     * Given to the resource cache. The Builder sets it to -1 unless setTimeoutMillis is called.
     */
    private long timeoutMillis;

    private ResponseListener cacheListener;

    /**
     * Separate from timeoutMillis: HybridBridge stores this value and returns it from getTimeout.
     * It is 0 unless setTimeout is called.
     */
    private long timeout;

    /**
     * The lists are taken by reference, so modules added to the Builder after build also appear in
     * this config.
     */
    public HybridConfig(Builder builder) {
        this.modules = builder.modules;
        this.plugins = builder.plugins;
        this.configRes = builder.configRes;
        this.debugMode = builder.debugMode;
        this.cachePolicy = builder.cachePolicy;
        this.timeoutMillis = builder.timeoutMillis;
        this.cacheListener = builder.cacheListener;
        this.timeout = builder.timeout;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public ResourceMatcher getCachePolicy() {
        return cachePolicy;
    }

    @RawRes
    public int getConfigRes() {
        return configRes;
    }

    public long getTimeout() {
        return timeout;
    }

    List<ProtocolInterceptor> getModules() {
        return modules;
    }

    List<MessageCallback> getPlugins() {
        return plugins;
    }

    public ResponseListener getCacheListener() {
        return cacheListener;
    }

    public boolean isDebug() {
        return debugMode;
    }


    public static class Builder {

        @RawRes
        private int configRes;

        private List<ProtocolInterceptor> modules = new ArrayList<>();

        private List<MessageCallback> plugins = new ArrayList<>();

        private boolean debugMode;

        private ResourceMatcher cachePolicy;

        private long timeoutMillis;

        private ResponseListener cacheListener;

        private long timeout;

        public Builder() {
            timeoutMillis = -1;
        }


        /**
         * Interceptors keep the order they were added in, and HybridBridge.init appends them in
         * that order.
         */
        public Builder addModule(ProtocolInterceptor module) {
            this.modules.add(module);
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder addPlugin(MessageCallback plugin) {
            this.plugins.add(plugin);
            return this;
        }

        public Builder setConfigRes(@RawRes int configFileResId) {
            this.configRes = configFileResId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debugMode = debug;
            return this;
        }


        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setCacheListener(ResponseListener cacheListener) {
            this.cacheListener = cacheListener;
            return this;
        }

        /**
         * Every config built here shares this Builder's lists, so reusing the Builder changes
         * configs already built.
         */
        public HybridConfig build() {
            return new HybridConfig(this);
        }

    }
}
