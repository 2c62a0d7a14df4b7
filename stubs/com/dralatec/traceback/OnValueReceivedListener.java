// Stand-in for the Traceback host SDK: told of a value that the host receives later.
package com.dralatec.traceback;

public interface OnValueReceivedListener {
    void onValueReceived(String name, String value);
}
