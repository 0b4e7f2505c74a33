// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.handlers.listeners;

public interface FileServerCallback {
    void onDeleteFile(String filePath);
}
