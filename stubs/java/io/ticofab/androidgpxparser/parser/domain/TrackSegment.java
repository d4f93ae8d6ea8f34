/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. A track segment (trkseg): its points.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {

    private final List<TrackPoint> trackPoints = new ArrayList<>();

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
