/* Stand-in for the ThinkingData analytics SDK (not served by any registry): an event counted once
 * per check id; without one set, the device id is the check id. */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TDFirstEvent extends TDEvent {

    private String firstCheckId;

    public TDFirstEvent(String eventName, JSONObject properties) {
        super(eventName, properties);
    }

    public void setFirstCheckId(String firstCheckId) {
        this.firstCheckId = firstCheckId;
    }

    @Override
    String type() {
        return "track";
    }

    @Override
    void putIds(JSONObject data, String deviceId) throws JSONException {
        data.put("#first_check_id", firstCheckId != null ? firstCheckId : deviceId);
    }
}
