/* Stand-in for the ThinkingData analytics SDK (not served by any registry): keys of the id stores. */
package cn.thinkingdata.analytics.f;

public enum g {
    LAST_INSTALL,
    RANDOM_ID,
    LOGIN_ID,
    DEVICE_ID
}
