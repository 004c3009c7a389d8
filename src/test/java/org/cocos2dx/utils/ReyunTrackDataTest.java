/*
 * Checks that starting the game makes checkEnv() true, and that ge() fills GE_CLIENT_ID and
 * GE_USER_CLIENT_NAME only after InitGEWithToken has once had a non-empty token; a later empty
 * token does not undo this.
 */
package org.cocos2dx.utils;

import static org.cocos2dx.utils.ReyunTrackData.*;
import static org.junit.Assert.*;

import com.weldabex.capricorn.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReyunTrackDataTest {

    private static void ge(String id) {
        InitGravityEngine(id, "", "", "", "", "");
        registerGravityEngineWithClientId("", id, "", "", "", "", "", "");
    }

    @Test
    public void gameStartOpensAndTokenEnablesGe() {
        // The flags and names are static, so they are reset first to keep the result independent
        // of earlier calls.
        IsOpen = isGEOpen = false;
        GE_CLIENT_ID = GE_USER_CLIENT_NAME = "";
        GameTest.startGame();
        assertTrue(checkEnv());
        InitGEWithToken("", "k");
        ge("c1");
        assertEquals("", GE_CLIENT_ID + GE_USER_CLIENT_NAME);
        InitGEWithToken("tok", "k");
        ge("c2");
        InitGEWithToken("", "k");
        ge("c3");
        assertEquals("c3c3", GE_CLIENT_ID + GE_USER_CLIENT_NAME);
    }
}
