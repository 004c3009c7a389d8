/* Stand-in for the ThinkingData analytics SDK (not served by any registry): base of the special
 * events (first, updatable, overwritable): a name, its properties, and the ids it carries. */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TDEvent {

    final String eventName;
    final JSONObject properties;

    TDEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    /** The "#type" of the composed event. */
    abstract String type();

    /** Adds this event's id fields to the composed event. */
    abstract void putIds(JSONObject data, String deviceId) throws JSONException;
}
