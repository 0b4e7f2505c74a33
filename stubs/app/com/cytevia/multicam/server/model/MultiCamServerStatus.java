// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class MultiCamServerStatus {
    private final boolean running;
    private final int httpPort;

    public MultiCamServerStatus(boolean running, int httpPort) {
        this.running = running;
        this.httpPort = httpPort;
    }

    public boolean isRunning() {
        return running;
    }

    public int getHttpPort() {
        return httpPort;
    }
}
