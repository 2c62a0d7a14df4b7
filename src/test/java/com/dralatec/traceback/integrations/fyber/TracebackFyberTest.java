/*
 * Checks under Robolectric that TracebackFyber's getSdkVersion returns exactly
 * Fyber.RELEASE_VERSION_STRING, so the version it reports is whichever one the Fyber class on the
 * classpath declares.
 */
package com.dralatec.traceback.integrations.fyber;

import static org.junit.Assert.assertEquals;

import com.dralatec.traceback.TracebackListener;
import com.fyber.Fyber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracebackFyberTest {
    @Test
    public void reportsTheFyberSdkVersion() {
        TracebackListener listener = new TracebackFyber();

        assertEquals(Fyber.RELEASE_VERSION_STRING, listener.getSdkVersion());
    }
}
