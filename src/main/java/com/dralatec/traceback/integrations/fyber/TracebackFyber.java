/*
 * Declares a final FyberIntegration subclass whose only members are three public version string
 * constants.
 */
package com.dralatec.traceback.integrations.fyber;

public final class TracebackFyber extends FyberIntegration {
    public static final String INTEGRATION_VERSION = "2.2.2";
    /**
     * The two SDK bounds are plain strings, and this class never compares them.
     */
    public static final String SDK_MAX_SUPPORTED_VERSION = "8.20.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "8.3.0";
}
