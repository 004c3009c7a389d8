/*
 * A single shared, reassignable app id for the wxapi package.
 */
package com.weldabex.capricorn.wxapi;

public class WXConstants {
    /**
     * Mutable so WXUtils.SetAppID can replace it. Change it before Register runs.
     */
    public static String APP_ID = "YOUR_WX_APP_ID";//填写申请的APP_ID
}
