package com.cytevia.loggerfs.database.models.enums;

/**
 * Enum that differentiate the LogType.
 */
public enum LogType {
    /**
     * ERROR and EXCEPTION both reach the writer as error entries.
     */
    DEBUG, ERROR, INFORMATION, EXCEPTION
}
