/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): a started timed event
 * (made by SolarEngineManager.createTimerEvent, finished by trackTimerEvent).
 */
package com.reyun.solar.engine.tracker;

import org.json.JSONObject;

public class TrackEvent {
    private final String eventName;
    private final JSONObject properties;
    private final long startTime;

    public TrackEvent(String eventName, JSONObject properties, long startTime) {
        this.eventName = eventName;
        this.properties = properties;
        this.startTime = startTime;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public long getStartTime() {
        return startTime;
    }
}
