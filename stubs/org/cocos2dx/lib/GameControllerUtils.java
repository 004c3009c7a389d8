/* Stand-in for the Cocos2d-x engine's GameControllerUtils (the engine is not rebuilt here). */
package org.cocos2dx.lib;

import java.io.File;

public class GameControllerUtils {
    public static void ensureDirectoryExist(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
