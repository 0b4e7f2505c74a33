// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.model;

import java.util.List;

public class MultiCamClientList {
    private final List<MultiCamClient> clients;

    public MultiCamClientList(List<MultiCamClient> clients) {
        this.clients = clients;
    }

    public List<MultiCamClient> getClients() {
        return clients;
    }
}
