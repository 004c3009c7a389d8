/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the SDK-wide holder of
 * the application context (for SPUtils) and the device info that SensitiveDataUtil fills.
 */
package com.reyun.solar.engine;

import android.content.Context;

import com.reyun.solar.engine.infos.DeviceInfo;

public class Global {
    private static final Global INSTANCE = new Global();

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private Context context;

    public static Global getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
