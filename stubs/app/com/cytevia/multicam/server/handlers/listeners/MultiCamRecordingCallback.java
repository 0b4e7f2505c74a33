// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.handlers.listeners;

import com.cytevia.multicam.server.model.Frame;

public interface MultiCamRecordingCallback {
    void onCamRecordingStarted(String videoGuid);

    void onVideoFrameAvailableForEncoding(String videoGuid, Frame frame, boolean eos);

    void onCamRecordingFinished(String videoGuid);

    void onCamEncodingStarted(String videoGuid);

    void onCamEncodingFinished(String videoGuid);
}
