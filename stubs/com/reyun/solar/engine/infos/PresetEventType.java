/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): the preset (automatic)
 * events whose extra properties setPresetEventProperties sets. Lua passes the ordinal: 0 install,
 * 1 start, 2 end, 3 all of them.
 */
package com.reyun.solar.engine.infos;

public enum PresetEventType {
    Install,
    Start,
    End,
    All
}
