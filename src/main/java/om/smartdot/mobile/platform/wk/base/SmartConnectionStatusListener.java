/*
 * Forwards every non-null Rong connection status change to the event bus as a sticky event tagged
 * 10003, and ignores null statuses.
 */
package om.smartdot.mobile.platform.wk.base;

import io.rong.imlib.RongIMClient;

public class SmartConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        if (connectionStatus != null) {
            EventBusUtils.postSticky(new EventMessage<>(10003, connectionStatus));
        }
    }
}
