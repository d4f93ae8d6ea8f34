/*
 * Stand-in for android-gpx-parser (io.ticofab.androidgpxparser), which the registry does not
 * serve: only the members this app calls. Parses trk/trkseg/trkpt from a stream, or fetches a URL
 * off the main thread and parses it.
 */
package io.ticofab.androidgpxparser.parser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.task.GpxFetchedAndParsed;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Gpx gpx = new Gpx();
        Track track = null;
        TrackSegment segment = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Only trk, trkseg and trkpt are read, while waypoints, routes and metadata, which the
            // library parses, are skipped.
            switch (parser.getName()) {
                case "trk":
                    track = new Track();
                    gpx.getTracks().add(track);
                    break;
                case "trkseg":
                    if (track == null) {
                        track = new Track();
                        gpx.getTracks().add(track);
                    }
                    segment = new TrackSegment();
                    track.getTrackSegments().add(segment);
                    break;
                case "trkpt":
                    if (segment != null) {
                        // Only lat and lon are kept, while the library's track points also carry
                        // elevation, time and other fields.
                        segment.getTrackPoints().add(new TrackPoint(
                                Double.valueOf(parser.getAttributeValue(null, "lat")),
                                Double.valueOf(parser.getAttributeValue(null, "lon"))));
                    }
                    break;
                default:
                    break;
            }
        }
        return gpx;
    }

    public void parse(final String url, final GpxFetchedAndParsed callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gpx gpx = null;
                try (InputStream in = new URL(url).openStream()) {
                    gpx = parse(in);
                } catch (Exception e) {
                    gpx = null;
                }
                final Gpx result = gpx;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGpxFetchedAndParsed(result);
                    }
                });
            }
        }).start();
    }
}
