/* Stand-in for a vendor device-id service that DeviceIdFetcher selects by a hidden manufacturer
 * name (not served by any registry). This device has no such service: provide hands the listener
 * no id (null). */
package app.deviceid;

import android.content.Context;
import android.util.Log;

public class DeferredIdProvider {
    private static final String TAG = "DeviceIdFetcher";

    public DeferredIdProvider(Context context) {
    }

    public void provide(DeviceIdFetcher.OnDeviceIdListener listener) {
        Log.w(TAG, "DeferredIdProvider: no vendor id service on this device, no id");
        if (listener != null) listener.onResult(null);
    }
}
