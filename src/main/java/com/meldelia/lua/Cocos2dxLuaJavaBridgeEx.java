package com.meldelia.lua;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Calls a Lua function with JSON text on the GL thread (Lua runs there), then releases the
 * function's handle when asked.
 */
public class Cocos2dxLuaJavaBridgeEx {

    public static void callLuaFunctionWithSet(int luaFunction, HashMap<String, String> data, boolean release) {
        callLuaFunction(luaFunction, new JSONObject(data), release);
    }

    /**
     * The JSON becomes text on the calling thread, so changes to data made after this call never
     * reach Lua.
     */
    public static void callLuaFunction(final int luaFunction, JSONObject data, final boolean release) {
        final String jsonData = data.toString();
        // The app context must be a Cocos2dxActivity, or this cast throws ClassCastException.
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonData);
                // The release comes after the call, so the handle is still valid for it. Pass
                // false for a handler that is meant to be called again.
                if (release) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                }
            }
        });
    }
}
