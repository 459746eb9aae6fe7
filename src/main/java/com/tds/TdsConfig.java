/*
 * Holds the client id and application context that the SDK reads after setup, filled in through
 * the nested builder and exposed only through getters.
 */
package com.tds;

import android.content.Context;

public class TdsConfig {

    private String clientId;
    private Context appContext;


    private TdsConfig(Builder builder) {
        this.clientId = builder.clientId;
        this.appContext = builder.appContext;

    }


    public Context getAppContext() {
        return appContext;
    }


    public String getClientId() {
        return clientId;
    }

    public static class Builder {

        private String clientId;

        private Context appContext;



        public Builder() {

        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }


        public Builder appContext(Context context) {
            // Stores the application context instead of the context passed in, so an Activity
            // given here is not kept; a null context throws NullPointerException on this line.
            this.appContext = context.getApplicationContext();
            return this;
        }



        /**
         * No validation happens here; TdsInitializer.init is where a null context or empty client
         * id is rejected.
         */
        public TdsConfig build() {
            return new TdsConfig(this);
        }
    }
}
