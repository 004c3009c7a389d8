/* Stand-in for the ThinkingData analytics SDK (not served by any registry): an event that
 * overwrites the earlier event with the same event id. */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TDOverWritableEvent extends TDEvent {

    private final String eventId;

    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties);
        this.eventId = eventId;
    }

    @Override
    String type() {
        return "track_overwrite";
    }

    @Override
    void putIds(JSONObject data, String deviceId) throws JSONException {
        data.put("#event_id", eventId);
    }
}
