/*
 * Prints what TracebackFyber reports about itself, then initializes it, and passes unless one of
 * those calls throws, since nothing is asserted. The version calls run before initialize, so they
 * must work on an integration that has not been initialized yet.
 */
package com.dralatec.traceback.integrations.fyber;

import com.dralatec.traceback.TracebackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Traceback host's part: creates the integration, asks its identity and initializes it.
 * Run it with {@code mvn -B test -Dtest=FyberHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class FyberHostExample {
    @Test
    public void run() {
        TracebackListener listener = new TracebackFyber();
        System.out.println("Fyber SDK version: " + listener.getSdkVersion());
        System.out.println("Integration: " + listener.getListenerName() + " " + listener.getListenerVersion());
        System.out.println("Supported Fyber SDK: " + listener.getMinSdkVersion() + " to " + listener.getMaxSdkVersion());
        // Robolectric's application supplies the Context that initialize needs, so this runs on
        // the JVM without a device.
        listener.initialize(RuntimeEnvironment.getApplication());
        System.out.println("Initialized");
    }
}
