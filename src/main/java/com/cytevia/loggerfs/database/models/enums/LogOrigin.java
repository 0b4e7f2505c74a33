package com.cytevia.loggerfs.database.models.enums;

/**
 * Enum that differentiate the LogOrigin.
 */
public enum LogOrigin {
    /**
     * Each value maps to the writer origin of the same name in LogPrinter.
     */
    RADAR, WEBSERVICE, VIEW, MAIN, CAMERA
}
