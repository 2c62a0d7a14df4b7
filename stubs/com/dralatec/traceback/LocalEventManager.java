// Stand-in for the Traceback host SDK: hands each posted event to the handlers registered under its name.
package com.dralatec.traceback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class LocalEventManager {
    private static final Map<String, List<LocalEvent>> HANDLERS = new ConcurrentHashMap<>();

    private LocalEventManager() {
    }

    public static void register(String name, LocalEvent handler) {
        HANDLERS.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>()).add(handler);
    }

    public static void post(String name, JSONObject metadata, Object... extraData) {
        List<LocalEvent> handlers = HANDLERS.get(name);
        if (handlers != null) {
            for (LocalEvent handler : handlers) {
                handler.onEvent(metadata, extraData);
            }
        }
    }
}
