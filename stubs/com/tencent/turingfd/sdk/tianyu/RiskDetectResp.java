/* Stand-in for the Tencent Turing risk-control SDK (not served by any registry): the answer of a
 * risk detection, a device token or a non-zero error code. */
package com.tencent.turingfd.sdk.tianyu;

public class RiskDetectResp {
    private final long errorCode;
    private final String deviceToken;

    RiskDetectResp(long errorCode, String deviceToken) {
        this.errorCode = errorCode;
        this.deviceToken = deviceToken;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
