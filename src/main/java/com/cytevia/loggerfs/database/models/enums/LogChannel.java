package com.cytevia.loggerfs.database.models.enums;

/**
 * Enum that differentiate the LogChannel.
 */
public enum LogChannel {
    /**
     * For LIVE, LogPrinter writes only the main and radar logs and prints nothing to the console.
     */
    LIVE, STAGE, DEBUG
}
