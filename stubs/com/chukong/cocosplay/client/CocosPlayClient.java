/* Stand-in for the Cocos Play client of the Cocos2d-x engine: not enabled in this game. */
package com.chukong.cocosplay.client;

public class CocosPlayClient {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDemo() {
        return false;
    }

    public static void updateAssets(String path) {
    }

    public static void notifyFileLoaded(String path) {
    }
}
