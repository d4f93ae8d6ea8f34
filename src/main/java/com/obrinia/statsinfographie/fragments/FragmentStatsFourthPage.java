/*
 * Shows a GPX track on an osmdroid map. newInstance stores a track URL in the arguments, and
 * onCreate reads it back. onCreateView points the osmdroid tile cache at a private directory,
 * inflates the layout, and binds and configures the MapView. When the URL is usable, it lets
 * GPXParser fetch and parse the track and passes the result to drawGpx. getRoute does the same
 * from a local file path on the calling thread. drawGpx adds one polyline per track segment and
 * zooms the map to the points' bounds, sharing mMap and boundingBox with a posted zoom task.
 * parseGpxOnMap requests the storage permission or, once it is granted, opens a folder picker.
 */
package com.obrinia.statsinfographie.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrinia.valdisere.domain.Constant;
import com.obrinia.statsinfographie.R;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.task.GpxFetchedAndParsed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.xmlpull.v1.XmlPullParserException;

public class FragmentStatsFourthPage extends Fragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String URL_GPX = "URL_GPX";

    /**
     * Stays null when the fragment has no arguments, in which case onCreateView loads no track.
     */
    private String urlGpx;

    //Map
    private MapView mMap;

    //Bonding box
    private BoundingBox boundingBox;

    String pathNameP;
    String fileNameP;

    public FragmentStatsFourthPage() {
        // Required empty public constructor
    }

    /**
     * The URL is kept in the arguments Bundle rather than a field, so onCreate can read it
     * whenever the fragment is created from these arguments.
     */
    public static FragmentStatsFourthPage newInstance(String urlGpx) {
        FragmentStatsFourthPage fragment = new FragmentStatsFourthPage();
        Bundle args = new Bundle();
        args.putString(URL_GPX, urlGpx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            urlGpx = getArguments().getString(URL_GPX);
            Log.d("GPX_LOG", "gpx = " + urlGpx);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The tile cache is moved to the app's private "TileCacheOSM" directory before inflation,
        // so the MapView built from the layout uses it. The two logs show the path before and
        // after the change.
        Log.d("TEST CACHE 1", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        File myDir = getContext().getDir("TileCacheOSM", Context.MODE_PRIVATE);
        Configuration.getInstance().setOsmdroidTileCache(myDir);
        Log.d("TEST CACHE 2", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        View rootView = inflater.inflate(R.layout.fragment_stats_fourth_page, container, false);

        // getUI must come first, since initMap configures mMap.
        getUI(rootView);
        initMap();

        Log.d("URLGPXLOG", String.valueOf(urlGpx));

        // An empty string and the text "null" are treated the same as a missing URL, and nothing
        // is loaded.
        if(this.urlGpx != null && !this.urlGpx.equals("") && !this.urlGpx.equals("null")){

            Log.d("URLGPXLOG", "l'url = " + urlGpx);
            GPXParser mParser = new GPXParser();
            // This overload fetches the URL in the background and calls back with the parsed Gpx.
            // A null result draws nothing, leaving the map as initMap set it.
            mParser.parse(urlGpx, new GpxFetchedAndParsed() {
                @Override
                public void onGpxFetchedAndParsed(Gpx parsedGpx) {
                    if (parsedGpx != null) {
                        drawGpx(parsedGpx);
                    }
                }
            });
        }

        return rootView;
    }

    private void getUI(View rootView) {
        mMap = rootView.findViewById(R.id.mapView);
    }

    /**
     * Uses one custom XYTileSource with zoom levels 1 to 20 and 256-pixel PNG tiles. The user zoom
     * range is then narrowed to 8 to 20, and the built-in buttons are hidden in favour of pinch
     * zoom. The view starts at zoom 18 over the point in Constant.
     */
    private void initMap(){

        final XYTileSource MY_TILE = new XYTileSource("Northpeak", 1, 20, 256, ".png",
                new String[] {"https://tiles.northpeak.example/"});

        mMap.setTileSource(MY_TILE);
        mMap.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mMap.setMultiTouchControls(true);
        mMap.setMinZoomLevel(8d);
        mMap.setMaxZoomLevel(20d);
        mMap.getController().setZoom(18d);
        mMap.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));
        mMap.invalidate();

    }

    /* Asks for the storage permission, then opens the document tree picker */
    public void parseGpxOnMap() {
        // Without the write-storage permission, either branch only asks for it and returns without
        // opening the picker. The picker is reached only when the permission is already granted,
        // so the caller has to call again after the user grants it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 42);
        }
    }

    /**
     * Parses the file at track synchronously on the calling thread, so a large file blocks
     * whichever thread calls this. An IOException or XmlPullParserException is printed and leaves
     * parsedGpx null, so nothing is drawn.
     */
    public void getRoute(String track){
        GPXParser mParser = new GPXParser();
        Gpx parsedGpx = null;
        File f = new File(track);
        String abs_path = f.getAbsolutePath();
        Log.d("DEBUG", "get abs = " + abs_path);
        try {
            InputStream in = new FileInputStream(abs_path);
            parsedGpx = mParser.parse(in);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        if (parsedGpx != null) {
            drawGpx(parsedGpx);
        }
    }

    /**
     * Accepts null. In that case no line is drawn, and the map is only recentred at zoom 20 on the
     * Constant point and made visible.
     */
    public void drawGpx(Gpx geoLocations) {

        if(geoLocations == null) {
            Log.d("GPXDEB", "gpx draw = " + geoLocations);
            {
                IMapController mapController = mMap.getController();
                mapController.setZoom(20d);
                GeoPoint startPoint = new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE);
                mapController.setCenter(startPoint);
                mMap.setVisibility(View.VISIBLE);
            }

        }
        else {
            Log.d("GPXDEB", "gpx draw = " + geoLocations);
            // -100 marks a bound that has not been set yet
            Double minLatitude, maxLatitude, minLongitude, maxLongitude;
            minLatitude = -100d;
            maxLatitude = -100d;
            minLongitude = -100d;
            maxLongitude = -100d;
            // The four bounds are declared outside both loops, so they accumulate over every
            // segment. The box built after each segment covers all points kept so far, and the
            // last one spans every track in the file.
            for (Track track : geoLocations.getTracks()) {
                for (TrackSegment trackSegment : track.getTrackSegments()) {
                    try {
                        Polyline polyline = new Polyline(mMap);
                        final ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                        for (TrackPoint trackPoint : trackSegment.getTrackPoints()) {
                            // A point with a coordinate equal to -100 is left out of both the line
                            // and the bounds, because that value would be read as an unset bound.
                            if(trackPoint.getLatitude() != -100d && trackPoint.getLongitude() != -100d) {
                                geoPoints.add(new GeoPoint(trackPoint.getLatitude(), trackPoint.getLongitude()));
                                // The first kept point seeds all four bounds. For example, points
                                // (45.1, 6.2) and (45.3, 6.0) give minLatitude 45.1, maxLatitude
                                // 45.3, minLongitude 6.0 and maxLongitude 6.2.
                                if(minLatitude == -100d){
                                    minLatitude = trackPoint.getLatitude();
                                }
                                if(maxLatitude == -100d){
                                    maxLatitude = trackPoint.getLatitude();
                                }
                                if(minLongitude == -100d){
                                    minLongitude = trackPoint.getLongitude();
                                }
                                if(maxLongitude == -100d){
                                    maxLongitude = trackPoint.getLongitude();
                                }
                                if(trackPoint.getLatitude() < minLatitude){
                                    minLatitude = trackPoint.getLatitude();
                                }
                                if(trackPoint.getLatitude() > maxLatitude){
                                    maxLatitude = trackPoint.getLatitude();
                                }
                                if(trackPoint.getLongitude() < minLongitude){
                                    minLongitude = trackPoint.getLongitude();
                                }
                                if(trackPoint.getLongitude() > maxLongitude){
                                    maxLongitude = trackPoint.getLongitude();
                                }
                            }
                        }

                        // Each segment gets its own polyline, so the end of one segment is not
                        // joined to the start of the next.
                        polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);

                        polyline.setColor(getResources().getColor(R.color.principale));

                        polyline.setPoints(geoPoints);

                        // With a null info window, tapping the line opens no popup.
                        polyline.setInfoWindow(null); // On click name

                        // Index 0 puts the line first in the overlay list, so it is drawn beneath
                        // overlays already on the map.
                        mMap.getOverlays().add(0, polyline);

                        Log.d("onGpxFetchedAndParsed", String.valueOf(minLatitude));
                        Log.d("onGpxFetchedAndParsed", String.valueOf(minLongitude));
                        Log.d("onGpxFetchedAndParsed", String.valueOf(maxLatitude));
                        Log.d("onGpxFetchedAndParsed", String.valueOf(maxLongitude));

                        // North and south are chosen so that north is never below south, whatever
                        // the order of the two values. With no kept points all four bounds are
                        // still -100, so the box shrinks to that single value. East and west
                        // follow the same rule.
                        double north, south ,east ,west;
                        if (!(minLatitude > maxLatitude)){
                            north = maxLatitude;
                            south = minLatitude;
                        }else{
                            north = minLatitude;
                            south = maxLatitude;
                        }
                        if (!(minLongitude > maxLongitude)){
                            east = maxLongitude;
                            west = minLongitude;
                        }else{
                            east = minLongitude;
                            west = maxLongitude;
                        }

                        // The BoundingBox constructor takes its values in the order north, east,
                        // south, west.
                        boundingBox = new BoundingBox(north, east, south, west);
                        // Zooming is posted to the view's queue so it runs after the current work,
                        // once the map has a size. The task reads the boundingBox field only when
                        // it runs, so when all segments are drawn on the UI thread, every posted
                        // task zooms to the last box built.
                        mMap.post(new Runnable() {
                            @Override public void run() {
                                mMap.zoomToBoundingBox(boundingBox,
                                        false);
                            }
                        });
                        mMap.setVisibility(View.VISIBLE);

                        // Empties the tile provider's cache of loaded tiles once per segment, so
                        // those tiles are fetched or read again.
                        mMap.getTileProvider().clearTileCache(); // Clear CACHE of MAP
                    } catch (Exception e) {
                        Log.e("ParcoursDetailE", e.getMessage());
                    }
                }
            }
        }
    }
}
