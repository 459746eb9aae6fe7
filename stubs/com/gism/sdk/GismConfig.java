/*
 * Stand-in for com.gism.sdk.GismConfig (GiSM tracking SDK), which no registry serves.
 * It only holds the values it is given.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    public final Application application;
    public final String appID;
    public final String appName;
    public final String appChannel;

    private GismConfig(Builder builder) {
        application = builder.application;
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    @Override
    public String toString() {
        return appID + "," + appName + "," + appChannel;
    }

    public static class Builder {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;

        Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
