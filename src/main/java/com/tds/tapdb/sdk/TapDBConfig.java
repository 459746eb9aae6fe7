package com.tds.tapdb.sdk;

import com.tds.tapdb.internal.TapLog;

/**
 * Configurations for TapDB initialization.
 * <p>
 * See also {@link Builder} to create TapDBConfig.
 */
public class TapDBConfig {
    private String channel;
    private String gameVersion;
    private String hostUrl;
    private String customHostUrl;
    private String clientId;
    //Whether to open the debug
    private boolean debugMode;

    /**
     * Only Builder.build() calls this, so every instance comes from a builder's current field
     * values.
     */
    private TapDBConfig(Builder builder) {
        channel = builder.channel;
        gameVersion = builder.gameVersion;
        hostUrl = builder.hostUrl;
        customHostUrl = builder.customHostUrl;
        clientId = builder.clientId;
        debugMode = builder.debugMode;
        // Building a config switches TapLog globally, so the last config built decides logging.
        // Building without debug(true) turns logging off.
        TapLog.setEnabled(debugMode);
    }

    public String channel() {
        return channel;
    }

    public String clientId() {
        return clientId;
    }

    public String customHostUrl() {
        return customHostUrl;
    }

    public String gameVersion() {
        return gameVersion;
    }

    public String hostUrl() {
        return hostUrl;
    }

    /**
     * Builder for TapDBConfig
     */
    public static class Builder {
        private String channel;
        private String gameVersion;
        private String clientId;
        private boolean debugMode;
        /**
         * Defaults hold until hostUrl() or customHostUrl() is called. Passing null replaces a
         * default with null, since the setters do no checks.
         */
        // The system property cmge.server (a base URL) points both at this machine.
        private String hostUrl = System.getProperty("cmge.server") != null ? System.getProperty("cmge.server").replaceAll("/+$", "") + "/" : "https://e.tapdb.net/";
        private String customHostUrl = System.getProperty("cmge.server") != null ? System.getProperty("cmge.server").replaceAll("/+$", "") + "/" : "https://ce.tapdb.net/";

        /**
         * Each call makes a new config from the builder's current fields. Fields never set, such
         * as channel, gameVersion and clientId, stay null.
         */
        public TapDBConfig build() {
            return new TapDBConfig(this);
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Custom event host. It will be 'https://ce.tapdb.net/' by default.
         *
         * @param customHostUrl custom event host
         */
        public Builder customHostUrl(String customHostUrl) {
            this.customHostUrl = customHostUrl;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Show debug log
         *
         * @param debugMode debug on/off
         */
        public Builder debug(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder gameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
            return this;
        }

        /**
         * Event host. It will be 'https://e.tapdb.net/' by default.
         *
         * @param hostUrl event host
         */
        public Builder hostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }
    }
}
