/* Stand-in for a vendor device-id service that DeviceIdFetcher selects by a hidden manufacturer
 * name (not served by any registry). This device has no such service: read answers null. */
package app.deviceid;

import android.content.Context;
import android.util.Log;

public class SharedIdReader {
    private static final String TAG = "DeviceIdFetcher";

    public SharedIdReader(Context context) {
    }

    public String read() {
        Log.w(TAG, "SharedIdReader: no vendor id service on this device, no id");
        return null;
    }
}
