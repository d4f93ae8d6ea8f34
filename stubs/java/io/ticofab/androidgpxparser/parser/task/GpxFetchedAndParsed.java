/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. Called on the main thread with the parsed GPX, or null when fetching or parsing failed.
 */
package io.ticofab.androidgpxparser.parser.task;

import io.ticofab.androidgpxparser.parser.domain.Gpx;

public interface GpxFetchedAndParsed {
    void onGpxFetchedAndParsed(Gpx gpx);
}
