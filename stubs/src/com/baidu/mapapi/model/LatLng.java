package com.baidu.mapapi.model;

/**
 * Stand-in for Baidu Map's LatLng (the map SDK is not served): a point given by latitude and
 * longitude in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
