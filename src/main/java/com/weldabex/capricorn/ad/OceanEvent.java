/*
 * Declares an empty public class with no fields or methods.
 */
package com.weldabex.capricorn.ad;

public class OceanEvent {
}
