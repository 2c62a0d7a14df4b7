// Stand-in for the Fyber ad SDK: its version and its configuration.
package com.fyber;

public final class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.19.0";

    private static final a CONFIGS = new a();

    private Fyber() {
    }

    public static a getConfigs() {
        return CONFIGS;
    }

    /** The SDK's configuration; this stand-in holds none. */
    public static final class a {
    }
}
