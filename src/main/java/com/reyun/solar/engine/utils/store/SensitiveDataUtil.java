/*
 * Looks up the device OAID and records it on the shared DeviceInfo, applying any cached value from
 * SPUtils first and then running a fresh lookup. On API levels above P it tries the system
 * IdProvider through reflection. If that yields nothing, it picks a vendor helper by manufacturer,
 * calling two inline and sending the rest to a background thread that answers through a callback.
 * Outcomes go through sendOaidSuccessRecord or getOaidFailed. Both set the is_save_oaid flag and
 * log a timed record event, and success also caches the id under the oaid key.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.oaid.OaidCallback;
import com.reyun.solar.engine.oaid.OaidUtil;
import com.reyun.solar.engine.oaid.helper.ASUSDeviceHelper;
import com.reyun.solar.engine.oaid.helper.LenovoDeviceHelper;
import com.reyun.solar.engine.oaid.helper.MeizuDeviceHelper;
import com.reyun.solar.engine.oaid.helper.NubiaDeviceHelper;
import com.reyun.solar.engine.oaid.helper.OnePlusDeviceHelper;
import com.reyun.solar.engine.oaid.helper.OppoDeviceHelper;
import com.reyun.solar.engine.oaid.helper.SamsungDeviceHelper;
import com.reyun.solar.engine.oaid.helper.VivoDeviceHelper;
import com.reyun.solar.engine.oaid.helper.ZTEDeviceHelper;
import com.reyun.solar.engine.utils.Objects;

import java.lang.reflect.Method;
import java.util.Arrays;

public class SensitiveDataUtil {

    private static final String TAG = "SolarEngineSDK.SensitiveDataUtil";

    /**
     * Holds the last value read from preferences or returned by an inline lookup; the background
     * callback's parameter is also named oaid and shadows this field, so asynchronous results
     * never write to it.
     */
    private static String oaid;
    /**
     * Mirrors the is_save_oaid preference, which becomes true once any attempt finishes, whether
     * or not an id was found; getOaid reads it only at the start.
     */
    private static boolean isSaveOaid = false;

    /**
     * 获取设备的OAID
     */
    public static void getOaid(Context context) {
        final DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();

        // Cached values are pushed into DeviceInfo before the new lookup, so callers see the
        // previous result while the lookup is failing or still running on the background thread.
        oaid = SPUtils.getString("oaid", "");
        isSaveOaid = SPUtils.getBoolean("is_save_oaid", false);

        if (Objects.isNotEmpty(oaid)) {
            deviceInfo.setOaid(oaid);
        }
        if (isSaveOaid) {
            deviceInfo.setSaveOaid(isSaveOaid);
        }

        // startTime is handed to every outcome, so the logged duration also covers time spent on
        // the background thread.
        final long startTime = System.currentTimeMillis();

        // API levels up to P (28) skip the lookup and count as a failure, which still sets
        // is_save_oaid to true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            getOaidFailed(deviceInfo, startTime, "sdk version is not support!");

        } else {
            try {
                // The system provider is tried first; a non-empty id ends the lookup before any
                // manufacturer check.
                IdProvider idProvider = new IdProvider(context);
                oaid = idProvider.oaid;
                if (!TextUtils.isEmpty(oaid)) {
                    sendOaidSuccessRecord(startTime, oaid, deviceInfo);
                    return;
                }

                String manufacturer = Build.MANUFACTURER;

                // The two system-property checks replace the reported manufacturer with the
                // markers FERRMEOS and SSUI, which getFromNewThread routes to ZTEDeviceHelper.
                if (isFreeMeOS()) {
                    manufacturer = "FERRMEOS";
                } else if (isSSUIOS()) {
                    manufacturer = "SSUI";
                }

                // With an empty manufacturer string nothing is recorded: no flag is written and no
                // record event is logged.
                if (!TextUtils.isEmpty(manufacturer)) {
                    String mainfr = manufacturer.toUpperCase();

                    // Matching uses the upper-cased manufacturer, so entries here must stay upper
                    // case; names in this list get the asynchronous lookup.
                    String[] supProducts = {"HONOR", "ASUS", "HUAWEI", "OPPO", "ONEPLUS", "ZTE", "FERRMEOS", "SSUI",
                            "SAMSUNG", "MEIZU", "MOTOLORA", "LENOVO"};
                    if (Arrays.asList(supProducts).contains(mainfr)) {
                        getFromNewThread(context, mainfr, startTime, deviceInfo);

                    } else if ("VIVO".equals(mainfr)) {
                        // This branch and the next query the helper on the calling thread and
                        // report its result straight to sendOaidSuccessRecord.
                        VivoDeviceHelper h = new VivoDeviceHelper(context);
                        oaid = h.getOaid();

                        sendOaidSuccessRecord(startTime, oaid, deviceInfo);

                    } else if ("NUBIA".equals(mainfr)) {
                        NubiaDeviceHelper h = new NubiaDeviceHelper(context);
                        oaid = h.getNubiaID();

                        sendOaidSuccessRecord(startTime, oaid, deviceInfo);

                    } else {
                        getOaidFailed(deviceInfo, startTime, "oaid not obtained!");
                    }

                }
            } catch (Throwable e) {
                // Any throwable from reflection or a helper becomes a failure record carrying the
                // exception text.
                getOaidFailed(deviceInfo, startTime, e.toString());
            }
        }

    }

    /**
     * Sets the flag both in memory and in preferences but leaves the cached oaid untouched.
     */
    private static void getOaidFailed(DeviceInfo deviceInfo, long startTime, String message) {
        deviceInfo.setSaveOaid(true);
        SPUtils.putBoolean("is_save_oaid", true);

        sendOaidFailedRecord(startTime, message);
    }

    /**
     * Caches the id and flag, updates DeviceInfo, then logs record 20021 with the elapsed
     * milliseconds; for example, a start at 1000 and an end at 1350 gives duration:350.
     */
    private static void sendOaidSuccessRecord(long startTime, String oaid, DeviceInfo deviceInfo) {
        SPUtils.putString("oaid", oaid);
        SPUtils.putBoolean("is_save_oaid", true);

        deviceInfo.setOaid(oaid);
        deviceInfo.setSaveOaid(true);

        long endTime = System.currentTimeMillis();
        long durTime = endTime - startTime;
        RecordEventUtil.composeRecordLogEvent(20021, "duration:" + durTime + ",oaid:" + oaid,
                null, "SolarEngineSDK.SensitiveDataUtil", "sendOaidSuccessRecord()", 0);
    }

    /**
     * Logs record 20022 with the elapsed time and the reason and writes nothing to preferences
     * itself.
     */
    private static void sendOaidFailedRecord(long startTime, String message) {
        long endTime = System.currentTimeMillis();
        long durTime = endTime - startTime;
        RecordEventUtil.composeRecordLogEvent(20022, "duration:" + durTime + ",failed reason:" + message,
                null, "SolarEngineSDK.SensitiveDataUtil", "sendOaidFailedRecord()", 0);
    }

    public static boolean isFreeMeOS() {
        String sysProperty = getProperty("ro.build.freeme.label");
        return !TextUtils.isEmpty(sysProperty) && sysProperty.equalsIgnoreCase("FREEMEOS");
    }

    /**
     * getProperty falls back to "unknown" when the property is unset, so that value counts as not
     * SSUI, as do null and an empty string.
     */
    public static boolean isSSUIOS() {
        String sysProperty = getProperty("ro.ssui.product");
        return !TextUtils.isEmpty(sysProperty) && !sysProperty.equalsIgnoreCase("unknown");
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection; it returns null for
     * a null key or when the reflective call throws.
     */
    private static String getProperty(String key) {
        String value = null;
        if (key == null) {
            return null;
        }
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clz, key, "unknown");
        } catch (Exception e) {
            // ignored
        }
        return value;
    }

    /**
     * The callback reports through the same success and failure methods, using the startTime
     * captured before the thread was started.
     */
    private static void getFromNewThread(final Context context, final String manu, final long startTime, final DeviceInfo deviceInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OaidCallback oaidCallback = new OaidCallback() {
                    @Override
                    public void onSuccuss(String oaid, boolean isLimited) {
                        // A limited result is stored as an empty string, overwriting any earlier
                        // cached oaid, and is then reported as a failure.
                        oaid = isLimited ? "" : oaid;
                        SPUtils.putString("oaid", oaid);

                        if (!isLimited && Objects.isNotEmpty(oaid)) {

                            sendOaidSuccessRecord(startTime, oaid, deviceInfo);

                        } else {
                            getOaidFailed(deviceInfo, startTime, "oaid is limited!");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        getOaidFailed(deviceInfo, startTime, message);
                    }
                };

                // Each name here matches an entry in supProducts; a list entry with no branch here
                // would start a thread that reports nothing.
                if ("ASUS".equals(manu)) {
                    ASUSDeviceHelper h = new ASUSDeviceHelper(context);
                    h.getID(oaidCallback);

                } else if ("OPPO".equals(manu)) {
                    OppoDeviceHelper h = new OppoDeviceHelper(context);
                    h.getID(oaidCallback);

                } else if ("ONEPLUS".equals(manu)) {
                    OnePlusDeviceHelper h = new OnePlusDeviceHelper(context);
                    h.getID(oaidCallback);

                } else if ("ZTE".equals(manu) || "FERRMEOS".equals(manu) || "SSUI".equals(manu)) {
                    ZTEDeviceHelper h = new ZTEDeviceHelper(context);
                    h.getID(oaidCallback);

                } else if ("HUAWEI".equals(manu) || "HONOR".equals(manu)) {
                    OaidUtil oaidUtil = new OaidUtil(context);
                    oaidUtil.getOaid(oaidCallback);

                } else if ("SAMSUNG".equals(manu)) {
                    SamsungDeviceHelper h = new SamsungDeviceHelper(context);
                    h.getSumsungID(oaidCallback);

                } else if ("LENOVO".equals(manu) || "MOTOLORA".equals(manu)) {
                    LenovoDeviceHelper h = new LenovoDeviceHelper(context);
                    h.getIdRun(oaidCallback);

                } else if ("MEIZU".equals(manu)) {
                    MeizuDeviceHelper h = new MeizuDeviceHelper(context);
                    h.getMeizuID(oaidCallback);

                }
            }
        }).start();
    }


    /**
     * Wraps the system id provider through reflection. The fields hold the results of the UDID,
     * OAID, VAID and AAID getters.
     */
    static final class IdProvider {

        /**
         * Each is set once in the constructor and is null when the provider class or getter could
         * not be loaded or the call threw.
         */
        final String udid;
        final String oaid;
        final String vaid;
        final String aaid;

        /**
         * Resolved once in the static block; if loading fails these stay null, and getId then
         * returns null for every id.
         */
        private static Class<?> providerClass;

        private static Object provider;

        private static Method getUdid;
        private static Method getOaid;
        private static Method getVaid;
        private static Method getAaid;

        static {
            // The first failing step stops the rest; for example, if getOAID is missing, getVaid
            // and getAaid are never looked up and stay null.
            try {
                providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
                provider = providerClass.newInstance();

                getUdid = providerClass.getMethod("getUDID", Context.class);
                getOaid = providerClass.getMethod("getOAID", Context.class);
                getVaid = providerClass.getMethod("getVAID", Context.class);
                getAaid = providerClass.getMethod("getAAID", Context.class);
            } catch (Throwable ignored) {
                // ignored
            }
        }

        /**
         * All four ids are queried when the object is built, even though getOaid reads only oaid.
         */
        IdProvider(Context context) {
            udid = getId(context, getUdid);
            oaid = getId(context, getOaid);
            vaid = getId(context, getVaid);
            aaid = getId(context, getAaid);
        }

        /**
         * True once the static block has loaded the class and created an instance, even if some
         * getter lookups failed after that.
         */
        static boolean isSupported() {
            return providerClass != null && provider != null;
        }

        /**
         * Invokes one getter on the shared instance and turns a missing provider, a missing method
         * or any thrown error into null.
         */
        private static String getId(Context context, Method getIdMethod) {
            if (provider == null || getIdMethod == null) {
                return null;
            }
            try {
                return (String) getIdMethod.invoke(provider, context);
            } catch (Throwable ignored) {
                // ignored
            }

            return null;
        }
    }
}
