// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge (Java to Lua calls).
// Instead of calling Lua it keeps what each Lua function handle received and which handles were
// released, for a test or the example to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final Map<Integer, List<String>> received = new HashMap<Integer, List<String>>();
    private static final List<Integer> released = new ArrayList<Integer>();

    /**
     * Always returns 0, where the engine's returns what the Lua function returned.
     */
    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!received.containsKey(luaFunctionId)) {
            received.put(luaFunctionId, new ArrayList<String>());
        }
        received.get(luaFunctionId).add(value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        return 0;
    }

    /** What the Lua function with this handle received, oldest first. */
    public static synchronized List<String> received(int luaFunctionId) {
        List<String> got = received.get(luaFunctionId);
        return got == null ? new ArrayList<String>() : new ArrayList<String>(got);
    }

    /** The released handles, in the order they were released. */
    public static synchronized List<Integer> released() {
        return new ArrayList<Integer>(released);
    }

    public static synchronized void reset() {
        received.clear();
        released.clear();
    }
}
