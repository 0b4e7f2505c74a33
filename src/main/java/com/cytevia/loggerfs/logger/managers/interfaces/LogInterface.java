package com.cytevia.loggerfs.logger.managers.interfaces;

/**
 * Log interface to help single message building.
 */

public interface LogInterface {

    /**
     * Method that creates a new debug message.
     *
     *  @param tag     of the message.
     * @param message of the debug message.
     */
    void d(String tag, String message);

    /**
     * Method that creates a new error message.
     *
     *  @param tag     of the message.
     * @param message of the error message.
     */
    void e(String tag, String message);

    /**
     * Method that creates a new information message.
     *
     *  @param tag     of the message.
     * @param message of the information message.
     */
    void i(String tag, String message);

    /**
     * Method that creates a new exception error message.
     *
     *  @param tag      of the message.
     * @param exception to put trace.
     */
    void exception(String tag, Exception exception);

    /**
     * Method that creates a new json message.
     * @param tag     of the message.
     * @param jsonMessage in json
     */
    void json(String tag,String jsonMessage);

    /**
     * Method that creates a new xml message.
     * @param tag     of the message.
     * @param xml  in xml.
     */
    void xml(String tag,String xml);

}
