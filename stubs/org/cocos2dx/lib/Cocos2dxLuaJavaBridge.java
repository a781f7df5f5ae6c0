// Stand-in for the cocos2d-x engine's Java-to-Lua bridge (the engine is not rebuilt here):
// it logs the Lua call it would make.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", "call Lua " + luaFunctionName + "(\"" + value + "\")");
        // Always returns 0 here, whereas the engine's native method returns what the Lua function
        // returns.
        return 0;
    }
}
