package com.cytevia.loggerfs.timberLogger

/**
 * This Enum class defines where the call of logs comes from
 */
enum class LogOrigin {
    /**
     * The constant name is printed verbatim as the LOG ORIGIN prefix, so renaming one changes log
     * output.
     */
    Radar,
    Webservice,
    View,
    Main,
    Camera
}
