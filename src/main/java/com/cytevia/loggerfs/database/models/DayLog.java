/*
 * Maps one day's DAY_LOG row and exposes, through ORMLite foreign collections, the radar, main,
 * camera, view and web service log rows whose DAY_LOG_ID points at it. Each of those log classes
 * holds a single foreign DayLog field, which is how ORMLite matches a collection to its rows. The
 * getters and setters pass the fields through unchanged.
 */
package com.cytevia.loggerfs.database.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds all sub-system logs for one day.
 */
@DatabaseTable(tableName = "DAY_LOG")
public class DayLog {
    public static final String ID_COLUMN = "ID";
    public static final String DATE_COLUMN = "DATE";
    public static final String CREATE_DATE_COLUMN = "CREATE_DATE";

    /**
     * Generated by the database on insert and set here by ORMLite; every child log row stores this
     * value in its DAY_LOG_ID column.
     */
    @DatabaseField(generatedId = true, columnName = ID_COLUMN)
    private long id;

    @DatabaseField(columnName = DATE_COLUMN)
    private String date; // Day the log was created

    @DatabaseField(columnName = CREATE_DATE_COLUMN)
    private Timestamp createDate;

    /**
     * On a DayLog read from the database, ORMLite puts its own collection here in place of the
     * ArrayList; items added to the ArrayList of a DayLog built in code are not written to the
     * database by that alone.
     */
    @ForeignCollectionField()
    private Collection<RadarLog> radarLogs = new ArrayList<>();

    @ForeignCollectionField()
    private Collection<MainLog> mainLogs = new ArrayList<>();


    @ForeignCollectionField()
    private Collection<CameraLog> cameraLogs = new ArrayList<>();

    @ForeignCollectionField()
    private Collection<ViewLog> viewLogs = new ArrayList<>();

    @ForeignCollectionField()
    private Collection<WebServiceLog> webServiceLogs = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Collection<RadarLog> getRadarLogs() {
        return radarLogs;
    }

    public void setRadarLogs(Collection<RadarLog> radarLogs) {
        this.radarLogs = radarLogs;
    }

    public Collection<MainLog> getMainLogs() {
        return mainLogs;
    }

    public void setMainLogs(Collection<MainLog> mainLogs) {
        this.mainLogs = mainLogs;
    }

    public Collection<CameraLog> getCameraLogs() {
        return cameraLogs;
    }

    public void setCameraLogs(Collection<CameraLog> cameraLogs) {
        this.cameraLogs = cameraLogs;
    }

    public Collection<ViewLog> getViewLogs() {
        return viewLogs;
    }

    public void setViewLogs(Collection<ViewLog> viewLogs) {
        this.viewLogs = viewLogs;
    }

    public Collection<WebServiceLog> getWebServiceLogs() {
        return webServiceLogs;
    }

    public void setWebServiceLogs(Collection<WebServiceLog> webServiceLogs) {
        this.webServiceLogs = webServiceLogs;
    }

    /**
     * Only the scalar fields are printed; the log classes print their dayLog through this method,
     * so leaving out the collections keeps that output from nesting the logs again.
     */
    @Override
    public String toString() {
        return "DayLog{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", createDate=" + createDate +
                '}';
    }
}
