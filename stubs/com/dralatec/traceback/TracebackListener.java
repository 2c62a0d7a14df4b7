// Stand-in for the Traceback host SDK: the interface that an integration implements.
package com.dralatec.traceback;

import android.content.Context;

public interface TracebackListener {
    String getListenerName();

    String getListenerVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    void initialize(Context context);

    void shutdown();
}
