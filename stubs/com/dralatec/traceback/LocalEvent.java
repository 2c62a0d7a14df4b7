// Stand-in for the Traceback host SDK: a handler registered with LocalEventManager.
package com.dralatec.traceback;

import org.json.JSONObject;

public abstract class LocalEvent {
    public abstract void onEvent(JSONObject metadata, Object... extraData);

    /** The extra at that index, or null when the event was posted with fewer. */
    public Object getParam(int index, Object... extraData) {
        return index < extraData.length ? extraData[index] : null;
    }
}
