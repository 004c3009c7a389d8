/* Stand-in for a vendor device-id service that DeviceIdFetcher selects by a hidden manufacturer
 * name (not served by any registry). This device has no such service: read answers null. */
package app.deviceid;

import android.content.Context;
import android.util.Log;

public class DirectIdReader {
    private static final String TAG = "DeviceIdFetcher";

    public DirectIdReader(Context context) {
    }

    public String read() {
        Log.w(TAG, "DirectIdReader: no vendor id service on this device, no id");
        return null;
    }
}
