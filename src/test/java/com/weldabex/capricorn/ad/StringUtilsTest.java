/*
 * Pins bytesToHuman's output: 1536 bytes reads as 1.5 KB, 1048576 as 1 MB with no decimals, and
 * zero or a negative size as 0 B.
 */
package com.weldabex.capricorn.ad;

import static com.weldabex.capricorn.ad.StringUtils.bytesToHuman;
import static org.junit.Assert.*;

import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void bytesToHumanPicksLargestUnit() {
        GameTest.newProcess();
        assertEquals("1.5 KB", bytesToHuman(1536));
        assertEquals("1 MB", bytesToHuman(1048576));
        assertEquals("0 B", bytesToHuman(0));
        assertEquals("0 B", bytesToHuman(-5));
    }
}
