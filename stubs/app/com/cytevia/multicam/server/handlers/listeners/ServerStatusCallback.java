// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.handlers.listeners;

import com.cytevia.multicam.server.model.MultiCamNtpStatus;
import com.cytevia.multicam.server.model.MultiCamServerStatus;

public interface ServerStatusCallback {
    void onMultiCamServerStatus(MultiCamServerStatus status);

    void onNTPServerStatus(MultiCamNtpStatus status);
}
