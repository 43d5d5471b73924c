// Stand-in for the host app's location bean (com.baidu.minivideo.plugin.capture.location).
package com.baidu.minivideo.plugin.capture.location;

public class LocationEntity {

    private final double latitude;
    private final double longitude;
    private final String city;

    public LocationEntity(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /** A location without coordinates. */
    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }
}
