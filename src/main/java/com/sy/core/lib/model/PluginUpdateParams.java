package com.sy.core.lib.model;

/**
 * Immutable-by-interface parameters for a plugin update request, built only through the nested
 * Builder. The Builder collects eight string values through chained setters in any order. build()
 * passes the Builder to the private constructor, which copies each value once. After that the
 * object exposes only getters and toString.
 */
public class PluginUpdateParams {
    private String oaid;
    private String appkey;
    private String channel;
    private String contractGameId;
    private String versionCode;
    private String pluginVersionCode;
    private String packageName;
    private String jsonBody;

    /**
     * Each setter returns this, so calls chain; setting the same value twice keeps the last one.
     */
    public static class Builder {
        private String appkey;
        private String channel;
        private String contractGameId;
        private String versionCode;
        private String pluginVersionCode;
        private String packageName;
        private String jsonBody;
        private String oaid;

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder contractGameId(String contractGameId) {
            this.contractGameId = contractGameId;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder pluginVersionCode(String pluginVersionCode) {
            this.pluginVersionCode = pluginVersionCode;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder jsonBody(String jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        /**
         * A Builder can be reused: each build() copies its current values into a new, independent
         * object.
         */
        public PluginUpdateParams build() {
            return new PluginUpdateParams(this);
        }

    }

    /**
     * Private, so build() is the only way to create an instance; unset Builder values arrive as
     * null.
     */
    private PluginUpdateParams(Builder builder) {
        this.appkey = builder.appkey;
        this.channel = builder.channel;
        this.contractGameId = builder.contractGameId;
        this.versionCode = builder.versionCode;
        this.pluginVersionCode = builder.pluginVersionCode;
        this.packageName = builder.packageName;
        this.jsonBody = builder.jsonBody;
        this.oaid = builder.oaid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getContractGameId() {
        return contractGameId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. For example, a Builder given only appkey "a" yields
        // "Appkey: a, Channel: null, …, Oaid: null".
        return "Appkey: " + appkey + ", Channel: " + channel + ", ContractGameId: "
                + contractGameId + ", VersionCode: " + versionCode + ", PluginVersionCode: " +
                pluginVersionCode + ", PackageName: " + packageName + ", Json: " + jsonBody +
                ", Oaid: " + oaid;
    }
}
