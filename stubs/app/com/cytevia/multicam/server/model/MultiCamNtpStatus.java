// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class MultiCamNtpStatus {
    private final boolean connected;
    private final boolean synced;

    public MultiCamNtpStatus(boolean connected, boolean synced) {
        this.connected = connected;
        this.synced = synced;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSynced() {
        return synced;
    }
}
