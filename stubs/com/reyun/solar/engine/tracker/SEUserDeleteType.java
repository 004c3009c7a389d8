/*
 * Stand-in for the SolarEngine analytics SDK (not served by any registry): which id a user
 * deletion goes by. Lua passes the ordinal: 0 account id, 1 visitor id.
 */
package com.reyun.solar.engine.tracker;

public enum SEUserDeleteType {
    DELETE_BY_ACCOUNTID,
    DELETE_BY_VISITORID
}
