/*
 * Maps one main log entry to a MAIN_LOG row through ORMLite annotations, carrying the same fields
 * as the other log tables plus a LogOrigin. The entry points to its DayLog through DAY_LOG_ID and
 * is gathered back into that day's mainLogs collection; the getters and setters only pass values
 * through.
 */
package com.cytevia.loggerfs.database.models;

import com.cytevia.loggerfs.database.models.enums.LogOrigin;
import com.cytevia.loggerfs.database.models.enums.LogType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Timestamp;

@DatabaseTable(tableName = "MAIN_LOG")
public class MainLog {
    /**
     * The annotations use these names, so editing one changes the column ORMLite expects.
     */
    public static final String ID_COLUMN = "ID";
    public static final String MESSAGE_COLUMN = "MESSAGE";
    public static final String TAG_COLUMN = "TAG_NAME";
    public static final String LOG_TYPE_COLUMN = "LOG_TYPE";
    public static final String LOG_ORIGIN_COLUMN = "LOG_ORIGIN";
    public static final String DAY_LOG_ID_COLUMN = "DAY_LOG_ID";
    public static final String CREATE_DATE_COLUMN = "CREATE_DATE";

    /**
     * Filled in by ORMLite from the database-generated key after insert; it is 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = ID_COLUMN)
    private long id;

    /**
     * Saved as the constant's name, so renaming a LogType constant stops older rows from matching
     * it.
     */
    @DatabaseField(columnName = LOG_TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    private LogType logType;

    @DatabaseField(columnName = CREATE_DATE_COLUMN)
    private Timestamp createDate;

    @DatabaseField(columnName = TAG_COLUMN)
    private String tag;

    @DatabaseField(columnName = MESSAGE_COLUMN)
    private String message;

    /**
     * Persists only the DayLog's ID; after a query this object carries just that ID until
     * refreshed, so toString then shows null date fields for it.
     */
    @DatabaseField(columnName = DAY_LOG_ID_COLUMN, foreign = true)
    private DayLog dayLog;

    /**
     * No dataType is given here, unlike LOG_TYPE, so ORMLite picks its default mapping for this
     * enum.
     */
    @DatabaseField(columnName = LOG_ORIGIN_COLUMN)
    private LogOrigin logOrigin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DayLog getDayLog() {
        return dayLog;
    }

    public void setDayLog(DayLog dayLog) {
        this.dayLog = dayLog;
    }

    public LogOrigin getLogOrigin() {
        return logOrigin;
    }

    public void setLogOrigin(LogOrigin logOrigin) {
        this.logOrigin = logOrigin;
    }

    @Override
    public String toString() {
        return "MainLog{" +
                "id=" + id +
                ", logType=" + logType +
                ", createDate=" + createDate +
                ", tag='" + tag + '\'' +
                ", message='" + message + '\'' +
                ", dayLog=" + dayLog +
                ", logOrigin=" + logOrigin +
                '}';
    }
}
