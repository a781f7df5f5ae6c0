/*
 * A single, eagerly created instance holds a public mutable field, so every reader and writer of
 * openInstallParams shares one value.
 */
package org.cocos2dx.thirdparty;

/**
 * Shared holder of what the third-party SDKs hand to the game.
 */
public class ThirdParty {
    private static final ThirdParty instance = new ThirdParty();

    // Install or wake-up parameters from OpenInstall, a JSON object string, for the game to read.
    public String openInstallParams;

    public static ThirdParty getInstance() {
        return instance;
    }
}
