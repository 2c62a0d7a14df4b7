// Stand-in for the Traceback host SDK: the helpers that it gives its integrations.
package com.dralatec.traceback;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntegrationUtils {
    private static final String TAG = "IntegrationUtils";

    private IntegrationUtils() {
    }

    /** Puts each entry of {@code from} into {@code to}. */
    public static void copyJSONEntries(JSONObject to, JSONObject from) {
        copyEntries(to, from, false);
    }

    /** A shallow copy; an empty object for null. */
    public static JSONObject copyJSONObject(JSONObject object) {
        return copyJSONObject(object, false);
    }

    /** A copy; with {@code deep}, nested objects are copied too. An empty object for null. */
    public static JSONObject copyJSONObject(JSONObject object, boolean deep) {
        JSONObject copy = new JSONObject();
        if (object != null) {
            copyEntries(copy, object, deep);
        }
        return copy;
    }

    private static void copyEntries(JSONObject to, JSONObject from, boolean deep) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = from.opt(key);
            try {
                to.put(key, deep && value instanceof JSONObject ? copyJSONObject((JSONObject) value, true) : value);
            } catch (JSONException e) {
                LogUtils.LogError(TAG, "Could not copy " + key + ": " + e.getLocalizedMessage());
            }
        }
    }

    public static long currentTimeInMilis() {
        return System.currentTimeMillis();
    }

    /** The first field, declared in the object's class or one above it, whose type is {@code type} or under it. */
    public static Field getFirstFieldOfType(Object object, Class<?> type) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Asks the host to watch the activity that {@code adInfo} describes. This stand-in watches nothing:
     * its callers post the activity events themselves through {@link LocalEventManager#post}.
     */
    public static void setupActivityListener(JSONObject adInfo) {
    }

    /**
     * The web-view script that the host has under that name, or null; {@code listener} hears of a later one.
     * This stand-in fetches none, so it has none.
     */
    public static String getWebViewJs(String name, String version, OnValueReceivedListener listener) {
        return null;
    }

    public static void sendErrorForIntegration(String tag, String message, String detail, Exception e) {
        Log.e(tag, message + " " + detail, e);
    }
}
