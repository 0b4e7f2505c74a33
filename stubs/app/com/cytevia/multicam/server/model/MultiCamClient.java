// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

public class MultiCamClient {
    private final String id;
    private final String address;
    private final String name;
    private final boolean connectedAsController;

    public MultiCamClient(String id, String address, String name, boolean connectedAsController) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.connectedAsController = connectedAsController;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean getConnectedAsController() {
        return connectedAsController;
    }
}
