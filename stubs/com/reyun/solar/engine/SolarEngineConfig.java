/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the init settings.
 * logEnabled makes the manager log each queued record in full; debug mode marks each record
 * with "_debug": true.
 */
package com.reyun.solar.engine;

public class SolarEngineConfig {
    final boolean logEnabled;
    final boolean debugModel;
    OnAttributionListener attributionListener;

    private SolarEngineConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        debugModel = builder.debugModel;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean debugModel;

        public Builder logEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder isDebugModel(boolean debug) {
            debugModel = debug;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
