/*
 * Chooses how to get a device identifier by comparing the upper-cased Build.MANUFACTURER against
 * decoded strings and against two system-property checks, then reports the result through
 * OnDeviceIdListener. Some branches read the identifier at once and report it on the calling
 * thread at the end of fetchDeviceId. Others hand over to fetchInBackground, which starts a thread
 * whose provider object receives the listener and reports by itself. readSystemProperty feeds the
 * two boolean checks that also steer branch choice. The listener, set once in the constructor, is
 * the only state the methods share.
 */
package app.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceIdFetcher {

    /**
     * Called with the identifier found; devId is null when the chosen path produced none.
     */
    public interface OnDeviceIdListener {
        void onResult(String devId);
    }

    /**
     * May be null; fetchDeviceId checks it before reporting, but the provider objects are handed
     * it unchecked.
     */
    private final OnDeviceIdListener callback;

    /**
     * Branches are tested top to bottom and the first match wins. Branches that return early leave
     * reporting to their provider or thread, while branches that only assign devId fall through to
     * the callback below.
     */
    public void fetchDeviceId(final Context context){

        String devId = null;
        // Each branch calls toUpperCase() afresh, which uses the default locale, so the decoded
        // strings are compared against the upper-cased form.
        if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            fetchInBackground(context);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            fetchInBackground(context);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            fetchInBackground(context);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            fetchInBackground(context);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            // InlineIdProvider gets the listener directly and runs on the calling thread; the
            // early return stops a second report below.
            InlineIdProvider helper = new InlineIdProvider(context);
            helper.provide(callback);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            DirectIdReader helper = new DirectIdReader(context);
            // The value read here is reported by the callback at the end of the method.
            devId = helper.read();
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase()) ||
                ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            fetchInBackground(context);
            return;
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            SimpleIdReader helper = new SimpleIdReader(context);
            devId = helper.read();
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            SharedIdReader helper = new SharedIdReader(context);
            devId = helper.read();
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase())) {
            SharedIdReader helper = new SharedIdReader(context);
            devId = helper.read();
        } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase()) ||
                ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase()) ||
                ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase()) ||
                matchesSystemProperty() ||
                ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(Build.MANUFACTURER.toUpperCase()) ||
                isPropertyNotEqual()){
            // No return here: after the thread starts, execution reaches the callback below with
            // devId still null, and the thread's provider may report again later.
            fetchInBackground(context);
        }

        // Also reached when no branch matched, in which case the listener receives null.
        if (callback != null) {
            callback.onResult(devId);
        }
    }

    public DeviceIdFetcher(OnDeviceIdListener callback){
        this.callback = callback;
    }

    // Reads a system property through reflection; returns null on any failure.
    private String readSystemProperty (String name) {
        // A null name returns null without touching reflection.
        if (name == null) return null;
        String value = null;
        try {
            Class spClz = Class.forName((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            // Looks up a public method taking two String arguments on the class loaded above; the
            // property name and a decoded second argument are passed to it.
            Method method = spClz.getMethod((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}), String.class, String.class);
            // The result is cast to String; a non-String result throws ClassCastException, which
            // the catch below turns into null.
            value = (String) method.invoke(spClz, name, (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Starts a new, unpooled thread on each call. Catching Throwable keeps a failing provider from
     * ending the process, but then no result is reported, and the same holds when no branch
     * matches or the excluded group returns.
     */
    private void fetchInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Build.MANUFACTURER is read again inside the thread through
                    // getManufacturerUpper rather than passed in.
                    if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())) {
                        ThreadIdProvider helper = new ThreadIdProvider(context);
                        helper.provide(callback);
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())) {
                        BackgroundIdProvider helper = new BackgroundIdProvider(context);
                        helper.provide(callback);
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())) {
                        SharedIdProvider helper = new SharedIdProvider(context);
                        helper.provide(callback);
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())) {
                        SharedIdProvider helper = new SharedIdProvider(context);
                        helper.provide(callback);
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper()) ||
                            ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper()) ||
                            matchesSystemProperty() ||
                            ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper()) ||
                            isPropertyNotEqual() ||
                            ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())){
                        // these devices get no background lookup
                        return;
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())){
                        DeferredIdProvider helper = new DeferredIdProvider(context);
                        helper.provide(callback);
                    } else if(((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturerUpper())){
                        DeferredIdProvider helper = new DeferredIdProvider(context);
                        helper.provide(callback);
                    }
                } catch (Throwable ignored){
                }
            }
        }).start();

    }

    private static String getManufacturerUpper(){
        return Build.MANUFACTURER.toUpperCase();
    }

    /**
     * True only when the property is non-empty and equals the decoded value ignoring case; a null
     * or empty property, including a failed reflective read, gives false.
     */
    public boolean matchesSystemProperty() {
        String value = readSystemProperty((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        return !TextUtils.isEmpty(value) && value.equalsIgnoreCase((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
    }

    /**
     * True only when the property is non-empty and differs from the decoded value ignoring case,
     * so an unset property makes this false as well.
     */
    public boolean isPropertyNotEqual() {
        String value = readSystemProperty((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
    }
}
