/*
 * Read-write settings for network discovery (name and port), the camera side and the video size.
 */
package com.cytevia.multicam.infrastructure

import com.cytevia.multicam.data.models.CameraSideType

interface ApplicationSettings {
    var discoveryName: String
    var discoveryPort: Int
    var cameraSide: @CameraSideType Int
    var videoWidth: Int
    var videoHeight: Int
}
