package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weldabex.capricorn.GameTest;
import com.yxxiaomi.Sdk;

import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void gameStartRegistersQuickManagerAndHidesSplashAfterUpdateAnswer() {
        AppActivity game = GameTest.startGame().get();
        assertTrue(TL3rdSDKManagerProxy.getInstance().getMgr() instanceof TL3rdSDKManagerQuick);
        assertTrue(Sdk.calls().toString(), Sdk.calls().contains("init QUICK_PRODUCT_CODE"));
        assertEquals(0, CapricornActivity.LB_GetQueryStatus());
        assertNotNull(game.getWindow());
    }

    @Test
    public void secondStartIsANewProcess() {
        GameTest.startGame();
        assertTrue(Sdk.calls().toString(), Sdk.calls().contains("init QUICK_PRODUCT_CODE"));
    }
}
