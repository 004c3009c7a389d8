/*
 * Holds the share app id and file-provider authority as mutable statics.
 */
package com.weldabex.capricorn.qqapi;

public class QQConstants {
    public static String APP_ID = "YOUR_QQ_APP_ID";//填写申请的APP_ID
    public static String APP_AUTHORITIES = "com.tencent.share.fileprovider";
}
