/*
 * Hands the end of voice playback to Lua by calling its global PlayFinish function with an empty
 * string.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game screen, which WebActiviy opens.
 */
public class AppActivity extends Activity {

    // AACRecorder calls it when a voice file has played to its end.
    public static void PlayFinish() {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlayFinish", "");
    }
}
