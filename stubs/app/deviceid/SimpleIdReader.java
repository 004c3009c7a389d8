/* Stand-in for a vendor device-id service that DeviceIdFetcher selects by a hidden manufacturer
 * name (not served by any registry). This device has no such service: read answers null. */
package app.deviceid;

import android.content.Context;
import android.util.Log;

public class SimpleIdReader {
    private static final String TAG = "DeviceIdFetcher";

    public SimpleIdReader(Context context) {
    }

    public String read() {
        Log.w(TAG, "SimpleIdReader: no vendor id service on this device, no id");
        return null;
    }
}
