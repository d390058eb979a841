// Stand-in for the Baidu location SDK: a position as Android's LocationManager gave it (no address lookup).
package com.baidu.location;

public class BDLocation {
    // The Baidu SDK's values for "no position".
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;

    BDLocation() {
    }

    /**
     * Coordinates stay as Android reports them (WGS84), whereas the Baidu SDK gives GCJ02 or BD09
     * coordinates.
     */
    BDLocation(android.location.Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No address lookup is made, so the city is null. */
    public String getCity() {
        return city;
    }
}
