/*
 * Routes log calls from per-origin printers to two sinks: a shared file writer, and database rows
 * written on background threads. The public d, e, i, exception, json and xml methods all reduce to
 * printMessage with a LogType. printMessage then picks tables from the static log channel and this
 * printer's origin. Each saveLogIn* method writes one writer line and queues one row. json and xml
 * pretty-print their input first, and log an error instead when it does not parse.
 */
package com.cytevia.loggerfs.logger.managers;

import com.cytevia.loggerfs.database.DatabaseLoggerHelper;
import com.cytevia.loggerfs.database.managers.LogSaverInDatabase;
import com.cytevia.loggerfs.database.models.CameraLog;
import com.cytevia.loggerfs.database.models.MainLog;
import com.cytevia.loggerfs.database.models.RadarLog;
import com.cytevia.loggerfs.database.models.ViewLog;
import com.cytevia.loggerfs.database.models.WebServiceLog;
import com.cytevia.loggerfs.database.models.enums.LogChannel;
import com.cytevia.loggerfs.database.models.enums.LogOrigin;
import com.cytevia.loggerfs.database.models.enums.LogType;
import com.cytevia.loggerfs.logger.managers.interfaces.LogInterface;
import com.cytevia.loggerfs.logger.utils.LoggerUtils;
import com.cytevia.loggerfs.timberLogger.LoggerMevoGolf;
import com.cytevia.loggerfs.timberLogger.LoggerMevoGolfImpl;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log printer to help printing information inside the logger.
 */

public class LogPrinter implements LogInterface {

    /**
     * One printer per origin, so a kept reference always writes as its own origin.
     */
    private static final Map<LogOrigin, LogPrinter> instances = new EnumMap<>(LogOrigin.class);

    /**
     * Set once in getInstance and never changed afterwards; it decides which tables printMessage
     * writes to, and it is stored on each main-table row.
     */
    private LogOrigin logOrigin;

    /**
     * Static, so the printer of every origin writes through this one writer; initLogger on any
     * printer configures it for all of them.
     */
    private static final LoggerMevoGolf loggerMevoGolf = new LoggerMevoGolfImpl();

    /**
     * The writer is shared by all origins. Synchronized so that threads asking at once get the
     * same printer.
     */
    public static synchronized LogPrinter getInstance(LogOrigin logOrigin) {
        LogPrinter instance = instances.get(logOrigin);
        if (instance == null) {
            instance = new LogPrinter();
            instance.setLogOrigin(logOrigin);
            instances.put(logOrigin, instance);
        }
        return instance;
    }

    public void initLogger(File logDirectory){
       loggerMevoGolf.initLogger(logDirectory);
    }

    private void setLogOrigin(LogOrigin logOrigin) {
        this.logOrigin = logOrigin;
    }

    @Override
    public void d(String tag, String message) {
        printMessage(LogType.DEBUG, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        printMessage(LogType.ERROR, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        printMessage(LogType.INFORMATION, tag, message);
    }

    @Override
    public void exception(String tag, Exception e) {
        printMessage(LogType.EXCEPTION, tag, e);
    }

    @Override
    public void json(String tag,String jsonMessage) {
        try {
            // Leading and trailing whitespace is dropped, so input like "  [1, 2]" is still
            // recognised as an array.
            jsonMessage = jsonMessage.trim();
            if (jsonMessage.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonMessage);
                // toString(4) indents nested members by four spaces per level; the result is
                // logged as DEBUG under the caller's tag.
                String message = jsonObject.toString(4);
                printMessage(LogType.DEBUG, tag, message);
                return;
            }
            if (jsonMessage.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonMessage);
                String message = jsonArray.toString(4);
                printMessage(LogType.DEBUG, tag, message);
                return;
            }
            // Text starting with neither a brace nor a bracket, and text that fails to parse, are
            // both logged as an ERROR tagged with this class's name through the same origin,
            // instead of the original message.
            e(LogPrinter.class.getSimpleName(), "Invalid Json");
        } catch (JSONException e) {
            e(LogPrinter.class.getSimpleName(), "Invalid Json");
        }
    }

    @Override
    public void xml(String tag, String xml) {
        try {
            // The identity transformer only re-serialises the input, so well-formed XML comes out
            // unchanged apart from indentation.
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Block external DTDs and stylesheets where the platform supports it
            try {
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            } catch (IllegalArgumentException ignored) {
            }
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets a two-space indent width for transformers that read this property.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);

            // Splitting after the first '>', which ends the XML declaration the transformer writes
            // by default, puts the root element on its own line.
            String message = xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
            printMessage(LogType.DEBUG, tag, message);
        } catch (TransformerException e) {
            // Malformed XML ends here and is logged as an ERROR under this class's name instead of
            // the input.
            e(LogPrinter.class.getSimpleName(), "Invalid xml");
        }
    }


    private void printMessage(LogType logType, String tag, Exception exception) {
        // The exception is turned into text through LoggerUtils and then follows the same routing
        // as a plain message, with type EXCEPTION.
        printMessage(logType, tag, LoggerUtils.exceptionToString(exception));
    }

    /**
     * Lets the save lambdas throw SQLException, so that saveInDatabase can catch it inside the
     * worker thread.
     */
    private interface DatabaseSave {
        void save() throws SQLException;
    }

    /**
     * Each row is written on its own thread, so the caller never waits for the database.
     */
    private static void saveInDatabase(final DatabaseSave databaseSave) {
        performInRunnable(() -> {
            try {
                databaseSave.save();
            } catch (SQLException e) {
                // A failed insert only prints its stack trace; the log call has already returned,
                // so the caller never sees the error.
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts a fresh thread on every call, with no pool or queue, so rows from quick successive
     * calls may be inserted in any order.
     */
    public static void performInRunnable(final Runnable r) {
        new Thread() {
            @Override
            public void run() {
                r.run();
            }
        }.start();
    }

    private void printMessage(LogType logType, String tag, String message) {
        // On the LIVE channel every message goes to the main table, and radar messages also go to
        // their own table. The method returns before LoggerUtils.logMessage. For example, a VIEW
        // message on LIVE writes one main row, while on STAGE it writes a view row, a main row and
        // a LoggerUtils line.
        if (DatabaseLoggerHelper.logChannel == LogChannel.LIVE) {
            saveLogInMain(logType, tag, message);
            if (logOrigin == LogOrigin.RADAR) {
                saveLogInRadar(logType, tag, message);
            }
            return;
        }
        // Outside LIVE, each origin first writes to its own table.
        switch (logOrigin) {
            case MAIN:
                saveLogInMain(logType, tag, message);
                break;
            case RADAR:
                saveLogInRadar(logType, tag, message);
                break;
            case VIEW:
                saveLogInView(logType, tag, message);
                break;
            case WEBSERVICE:
                saveLogInWebservice(logType, tag, message);
                break;
            case CAMERA:
                saveLogInCamera(logType,tag, message);
        }
        // Messages from every other origin are copied to the main table too. MAIN is skipped here
        // because the switch already wrote it, which would otherwise give a duplicate row.
        if (logOrigin != LogOrigin.MAIN) {
            saveLogInMain(logType, tag, message);
        }
        LoggerUtils.logMessage(logType, tag, message);
    }

    /**
     * The same pattern holds in every saveLogIn* method. A null tag or message becomes an empty
     * string before either sink sees it. DEBUG and INFORMATION map to d and i, while ERROR and
     * EXCEPTION both fall to e. The writer therefore keeps only three levels, while the row keeps
     * the exact LogType.
     */
    private void saveLogInCamera(LogType logType,String tag, String message) {
        tag = emptyStringIfNull(tag);
        message = emptyStringIfNull(message);
        switch (logType) {
            case DEBUG:
                loggerMevoGolf.d(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Camera);
                break;
            case INFORMATION:
                loggerMevoGolf.i(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Camera);
                break;
            default:
                loggerMevoGolf.e(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Camera);
                break;
        }
        final CameraLog cameraLog = new CameraLog();
        cameraLog.setLogType(logType);
        // The timestamp is taken on the calling thread before the background insert starts, so it
        // reflects when the log call happened rather than when the row was written.
        cameraLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        cameraLog.setTag(tag);
        cameraLog.setMessage(message);
        saveInDatabase(() -> LogSaverInDatabase.createCameraLog(cameraLog));
    }

    /**
     * Mirrors saveLogInCamera, with the webservice writer origin and the webservice table.
     */
    private void saveLogInWebservice(LogType logType,String tag, String message) {
        tag = emptyStringIfNull(tag);
        message = emptyStringIfNull(message);
        switch (logType) {
            case DEBUG:
                loggerMevoGolf.d(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Webservice);
                break;
            case INFORMATION:
                loggerMevoGolf.i(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Webservice);
                break;
            default:
                loggerMevoGolf.e(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Webservice);
                break;
        }
        final WebServiceLog webServiceLog = new WebServiceLog();
        webServiceLog.setLogType(logType);
        webServiceLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        webServiceLog.setTag(tag);
        webServiceLog.setMessage(message);
        saveInDatabase(() -> LogSaverInDatabase.createWebServiceLog(webServiceLog));
    }

    /**
     * Mirrors saveLogInCamera, with the view writer origin and the view table.
     */
    private void saveLogInView(LogType logType,String tag, String message) {
        tag = emptyStringIfNull(tag);
        message = emptyStringIfNull(message);
        switch (logType) {
            case DEBUG:
                loggerMevoGolf.d(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.View);
                break;
            case INFORMATION:
                loggerMevoGolf.i(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.View);
                break;
            default:
                loggerMevoGolf.e(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.View);
                break;
        }
        final ViewLog viewLog = new ViewLog();
        viewLog.setLogType(logType);
        viewLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        viewLog.setTag(tag);
        viewLog.setMessage(message);
        saveInDatabase(() -> LogSaverInDatabase.createViewLog(viewLog));
    }

    /**
     * Mirrors saveLogInCamera, with the radar writer origin and the radar table; on LIVE it runs
     * alongside saveLogInMain for radar messages.
     */
    private void saveLogInRadar(LogType logType,String tag, String message) {
        tag = emptyStringIfNull(tag);
        message = emptyStringIfNull(message);
        switch (logType) {
            case DEBUG:
                loggerMevoGolf.d(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Radar);
                break;
            case INFORMATION:
                loggerMevoGolf.i(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Radar);
                break;
            default:
                loggerMevoGolf.e(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Radar);
                break;
        }
        final RadarLog radarLog = new RadarLog();
        radarLog.setLogType(logType);
        radarLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        radarLog.setTag(tag);
        radarLog.setMessage(message);
        saveInDatabase(() -> LogSaverInDatabase.createRadarLog(radarLog));
    }

    private void saveLogInMain(LogType logType,String tag, String message) {
        tag = emptyStringIfNull(tag);
        message = emptyStringIfNull(message);
        switch (logType) {
            case DEBUG:
                loggerMevoGolf.d(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Main);
                break;
            case INFORMATION:
                loggerMevoGolf.i(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Main);
                break;
            default:
                loggerMevoGolf.e(tag,message,com.cytevia.loggerfs.timberLogger.LogOrigin.Main);
                break;
        }
        final MainLog mainLog = new MainLog();
        mainLog.setLogType(logType);
        mainLog.setCreateDate(new Timestamp(System.currentTimeMillis()));
        mainLog.setTag(tag);
        mainLog.setMessage(message);
        // Only main rows store the origin, because the main table mixes messages from all
        // printers; in the other tables the origin follows from the table itself.
        mainLog.setLogOrigin(logOrigin);
        saveInDatabase(() -> LogSaverInDatabase.createMainLog(mainLog));
    }
    private String emptyStringIfNull(String str){
        // Keeps null out of both the writer calls and the stored rows; an empty string is stored
        // in its place.
        return str==null?"":str;
    }


}
