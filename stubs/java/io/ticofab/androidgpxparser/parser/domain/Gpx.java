/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. A parsed GPX document: its tracks.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.ArrayList;
import java.util.List;

public class Gpx {

    private final List<Track> tracks = new ArrayList<>();

    public List<Track> getTracks() {
        return tracks;
    }
}
