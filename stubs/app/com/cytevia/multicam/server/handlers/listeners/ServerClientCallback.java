// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.handlers.listeners;

import com.cytevia.multicam.server.model.MultiCamClientList;

public interface ServerClientCallback {
    void onClientListChange(MultiCamClientList multiCamClientList);
}
