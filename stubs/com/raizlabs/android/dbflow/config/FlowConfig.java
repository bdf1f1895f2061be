// Stands in for DBFlow's FlowConfig (DBFlow is not served by any registry here): it only carries
// the application context to FlowManager.init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    private final Context context;

    private FlowConfig(Builder builder) {
        this.context = builder.context;
    }

    Context getContext() {
        return context;
    }

    public static final class Builder {

        private final Context context;

        /**
         * Keeps the application context, so the databases outlive the component that passed it.
         */
        public Builder(Context context) {
            Context application = context.getApplicationContext();
            this.context = application != null ? application : context;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
