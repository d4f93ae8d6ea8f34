/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. A track point (trkpt): its position.
 */
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint {

    private final Double latitude;
    private final Double longitude;

    public TrackPoint(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
