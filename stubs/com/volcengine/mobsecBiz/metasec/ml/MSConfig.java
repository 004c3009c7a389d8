/* Stand-in for the Volcengine MetaSec security SDK (not served by any registry): the configuration
 * (app id, license, client type, channel and token observers) handed to MSManagerUtils.init. */
package com.volcengine.mobsecBiz.metasec.ml;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MSConfig {
    final String appId;
    final String license;
    final int clientType;
    final String channel;
    final List<ITokenObserver> observers;

    private MSConfig(Builder b) {
        appId = b.appId;
        license = b.license;
        clientType = b.clientType;
        channel = b.channel;
        observers = Collections.unmodifiableList(new ArrayList<>(b.observers));
    }

    public static class Builder {
        private final String appId;
        private final String license;
        private final int clientType;
        private String channel = "";
        private final List<ITokenObserver> observers = new ArrayList<>();

        public Builder(String appId, String license, int clientType) {
            this.appId = appId;
            this.license = license;
            this.clientType = clientType;
        }

        public Builder setChannel(String channel) {
            this.channel = channel == null ? "" : channel;
            return this;
        }

        public Builder addDataObserver(ITokenObserver observer) {
            if (observer != null) {
                observers.add(observer);
            }
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
