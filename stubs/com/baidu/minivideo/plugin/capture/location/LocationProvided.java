// Stand-in for the host app's location service (com.baidu.minivideo.plugin.capture.location): the host
// knows the device location (set by the host here) and answers a fetch with it, or fails without one.
package com.baidu.minivideo.plugin.capture.location;

public class LocationProvided {

    private static final LocationProvided INSTANCE = new LocationProvided();

    private LocationEntity current;

    public static LocationProvided getInstance() {
        return INSTANCE;
    }

    public synchronized LocationEntity getCurrentLocation() {
        return current;
    }

    /** Host side: the device's location (null: unknown). */
    public synchronized void setCurrentLocation(LocationEntity location) {
        current = location;
    }

    public void fetchLocation(LocationFetchCallback callback) {
        if (callback == null) {
            return;
        }
        LocationEntity location = getCurrentLocation();
        if (location == null || location.isEmpty()) {
            callback.onFail("no location");
        } else {
            callback.onSuccess(location);
        }
    }
}
