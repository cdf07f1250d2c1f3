// Stand-in for RongCloud IM (io.rong.*), which no registry serves: the UI-kit entry point, here only
// forwarding the connection status listener to RongIMClient.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIM {
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
