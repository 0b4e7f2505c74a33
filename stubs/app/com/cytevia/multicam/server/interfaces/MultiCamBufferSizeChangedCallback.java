// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.interfaces;

import com.cytevia.multicam.server.model.BufferSize;

public interface MultiCamBufferSizeChangedCallback {
    void onBufferedSizeChange(BufferSize bufferSize);
}
