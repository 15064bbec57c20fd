/*
 * Mutable record of one position sample, built empty and filled through setters: a long datetime,
 * latitude, longitude and altitude as doubles, an int accuracy and a float speed. Every field is 0
 * until set.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A GPS position waiting to be sent: a row of TB_GPS_LOCATION.
 */
public class LocationPoint {

    private long id;
    private long datetime;
    private double latitude;
    private double longitude;
    /**
     * Held as an int, so the caller has to round or cut a fractional accuracy before calling
     * setAccuracy.
     */
    private int accuracy;
    private double altitude;
    /**
     * A float, unlike the double coordinates, so it keeps fewer significant digits.
     */
    private float speed;

    public LocationPoint() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
