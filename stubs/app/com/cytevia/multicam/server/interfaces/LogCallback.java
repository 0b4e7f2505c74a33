// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.interfaces;

public interface LogCallback {
    void onPrintLog(String logMessage);
}
