/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. A track (trk): its segments.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Track {

    private final List<TrackSegment> trackSegments = new ArrayList<>();

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}
