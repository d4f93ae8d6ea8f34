/*
 * Shows an osmdroid map of the site with the user's position and markers for the camera and photo
 * points that come from a server. onCreateView moves the tile cache to an app-private directory,
 * wires the locate button, builds the map in initMap and sends the request in getAppareils. The
 * reply arrives in OnSocketCompleted, which rebuilds listAppareils and calls setMarkerPS for each
 * point. setMarkerPS puts a marker on the map only after Picasso has delivered its icon, and keeps
 * the pending Target in targets until then. initMap creates the location overlay that onResume and
 * onPause switch on and off, so it relies on onCreateView having run first.
 */
package com.obrinia.mesvideosetphotos.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.object.Appareil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class ZonesFragment extends Fragment implements MapEventsReceiver, OnSocketCompleted {

    // UI Properties
    private MapView mapView;
    /**
     * Holds the result of mapView.getController() cast to MapController, and depends on osmdroid's
     * MapView returning that class.
     */
    private MapController mapCtrl;
    private ImageView btnGeoloc;

    private Marker marker;
    /**
     * Stays 0 until the first GPS fix copies the fix's coordinates into this field and
     * latitudeMap.
     */
    private double longitudeMap = 0;
    private double latitudeMap = 0;
    /**
     * Set to (0, 0) in initMap and given the coordinates of the first fix when one arrives.
     */
    private GeoPoint currentPos;
    private MyLocationNewOverlay mLocationOverlay;
    /**
     * Points from the last successful reply. It is cleared at the start of each reply, so repeated
     * requests don't pile up duplicates.
     */
    private ArrayList<Appareil> listAppareils = new ArrayList<>();

    /**
     * Shared by the info windows of every marker. It is true while one is open, and opening
     * another then closes all windows first, so at most one shows at a time.
     */
    boolean lastOpenedInfoWindow = false;
    /**
     * Picasso keeps only a weak reference to a Target. This list holds each pending Target
     * strongly until it loads or fails, so it is not collected before its marker is added.
     */
    private List<Target> targets = new ArrayList<>();

    public static ZonesFragment newInstance() {
        return new ZonesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TEST CACHE 1", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        // Points osmdroid's tile cache at an app-private directory from getDir. The log lines on
        // each side show the path before and after the change.
        File cacheDirectory = getContext().getDir("TileCacheOSM", Context.MODE_PRIVATE); //this object load a basePath for all tiles
        Configuration.getInstance().setOsmdroidTileCache(cacheDirectory);
        Log.d("TEST CACHE 2", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());

        final View view = inflater.inflate(R.layout.fragment_zones, container, false);

        getUI(view);

        mapCtrl = (MapController) mapView.getController();
        btnGeoloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open marker window before the camera moves, so no window is left
                // floating at the old view.
                InfoWindow.closeAllInfoWindowsOn(mapView);
                // Animates to zoom level 18 over 2000 ms, once a first fix has come.
                GeoPoint myLoc = mLocationOverlay.getMyLocation();
                // getMyLocation is null until the overlay gets a first fix. In that case the
                // impGeoloc toast shows and the map stays where it is.
                if (myLoc != null) {
                    mapView.getController().animateTo(myLoc, 18.0, 2000L);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // initMap creates mLocationOverlay, which this click listener, onResume and onPause all
        // use.
        initMap();
        // Sends a new request each time the view is created.
        getAppareils();

        return (view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position updates stopped in onPause start again.
        mLocationOverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        // No position updates while the map is not shown.
        mLocationOverlay.disableMyLocation();
        super.onPause();
    }

    public void initMap() {
        // The arguments are the tile source name, zoom 1 to 20, 256-pixel tiles, the ".png"
        // extension and one base URL, from which tile addresses are built by zoom, x and y.
        final XYTileSource tileSource = new XYTileSource("TileProvider",
                1, 20, 256, ".png", new String[] { "https://tiles.mapprovider.example/"});
        mapView.setTileSource(tileSource);

        mapView.setVisibility(View.VISIBLE);

        mapView.setMultiTouchControls(true);
        // Hides the zoom buttons. Zooming is left to the pinch gestures that setMultiTouchControls
        // turns on.
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        // Starts centred on the site coordinates in Constant, at the zoom set at the end of this
        // method.
        mapView.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));

        final MapEventsReceiver mReceive = this;
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(mReceive);
        // Put at index 0, below the other overlays, so that overlays drawn above it, such as the
        // markers, are offered taps first. singleTapConfirmedHelper then mainly sees taps on bare
        // map.
        mapView.getOverlays().add(0,OverlayEvents);

        final RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.getOverlays().add(mRotationGestureOverlay);


        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), mapView);
        // Location updates start here, are stopped in onPause and start again in onResume.
        mLocationOverlay.enableMyLocation();
        mapView.getOverlays().add(this.mLocationOverlay);

        currentPos = new GeoPoint(0.0, 0.0);
        // Runs once, when the first fix arrives. Any exception while copying the position is
        // ignored, and the fields keep their zeros.
        mLocationOverlay.runOnFirstFix(new Runnable() {
            public void run() {
                try {
                    latitudeMap = mLocationOverlay.getMyLocation().getLatitude();
                    longitudeMap = mLocationOverlay.getMyLocation().getLongitude();
                    currentPos.setLatitude(latitudeMap);
                    currentPos.setLongitude(longitudeMap);

                } catch (Exception e) {
                }
            }
        });

        // The cast expects R.drawable.person to resolve to a BitmapDrawable.
        Bitmap position_marker = ((BitmapDrawable)ResourcesCompat.getDrawable(getResources(), R.drawable.person, null)).getBitmap();
        // Scales the icon to 48 dp. For example, density 2.0 gives 96×96 px, and density 1.5 gives
        // 72×72 px after the (int) cast truncates.
        BitmapDrawable resizedMarker = new BitmapDrawable(getResources(),
                Bitmap.createScaledBitmap(position_marker, (int)(48 * getResources().getDisplayMetrics().density), (int)(48 * getResources().getDisplayMetrics().density), true));
        marker = new Marker(mapView);
        marker.setIcon(resizedMarker);
        // The same scaled bitmap serves as the icon for the user's own position.
        mLocationOverlay.setPersonIcon(resizedMarker.getBitmap());

        mapCtrl.setZoom(14);
        mapView.invalidate();
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(mapView);
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        // Returning false leaves long presses unhandled, so nothing happens on them.
        return false;
    }

    //--------------------------------------------------------------------
    // PRIVATE FUNCTIONS
    //--------------------------------------------------------------------


    private void getUI(View view) {
        // Both ids must exist in fragment_zones. The other methods use these views without
        // checking them for null.
        mapView = view.findViewById(R.id.map);
        btnGeoloc = view.findViewById(R.id.ivBtnLocalisation);
    }


    /**
     * Requests the camera and photo points for Constant.SITE_ID. The reply arrives in
     * OnSocketCompleted.
     */
    private void getAppareils() {
        String messagePoint = null;
        try {
            messagePoint = ObriniaHelpers.generateMessageGetZonesPhotoVideo(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Zones", "message : " + messagePoint);

        // This fragment is passed in as the callback, so the server's reply comes back to
        // OnSocketCompleted.
        ObriniaClient point = new ObriniaClient(this, getContext());
        point.execute(messagePoint);
    }

    //--------------------------------------------------------------------
    // INTERFACE
    //--------------------------------------------------------------------

    @Override
    public void OnSocketCompleted(final String result) {
        // A null result, a Function other than GET_PHOTO_CAMERA, or unparseable JSON shows the
        // service_problem toast. A false Status shows nothing. A reply that comes back once the
        // user has left the screen is dropped.
        if (!isAdded()) {
            return;
        }
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);

                Log.d("PointPhotoActivity", "response : " + json.toString());

                // getBoolean throws JSONException when Status is missing or not a boolean. The
                // catch below turns that into the service_problem toast.
                Boolean inStatus = json.getBoolean("Status");
                Log.d("STATUS", "status : " + inStatus);

                // A missing Function key also throws JSONException. Any other value takes the else
                // branch and its toast.
                if (json.get("Function").equals("GET_PHOTO_CAMERA")) {
                    if (inStatus) {
                        // Each reply replaces the points: a recreated view asks again.
                        listAppareils.clear();
                        // Get camera points
                        JSONObject jsonData = new JSONObject(result);
                        // Camera and Photo are each optional, and a missing key just adds no
                        // points of that type. The value is read as a string and parsed again into
                        // a JSONArray.
                        if (jsonData.has("Camera")) {
                            //Get ALL points
                            JSONArray jArray = new JSONArray(jsonData.getString("Camera"));
                            for (int i = 0; i < jArray.length(); i++) {
                                // If an entry lacks Name, Latitude or Longitude, an exception ends
                                // the whole reply at the toast. Points already collected stay in
                                // listAppareils, but no marker is drawn for them, because drawing
                                // happens only after both arrays are read.
                                JSONObject entry = new JSONObject(jArray.get(i).toString());
                                String nom = entry.getString("Name");
                                double latitude = entry.getDouble("Latitude");
                                double longitude = entry.getDouble("Longitude");

                                //Put points into table
                                Appareil points = new Appareil(nom, latitude, longitude, "Camera");
                                listAppareils.add(points);
                            }
                        }

                        // get photo points
                        if (jsonData.has("Photo")) {
                            //Get ALL points
                            JSONArray jArray = new JSONArray(jsonData.getString("Photo"));
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject entry = new JSONObject(jArray.get(i).toString());
                                String nom = entry.getString("Name");
                                double latitude = entry.getDouble("Latitude");
                                double longitude = entry.getDouble("Longitude");

                                //Put points into table
                                Appareil points = new Appareil(nom, latitude, longitude, "Photo");
                                listAppareils.add(points);
                            }
                        }

                        // Markers are requested in list order, cameras first and then photos. They
                        // appear on the map as each icon finishes loading.
                        for (int i = 0; i < listAppareils.size(); ++i) {
                            setMarkerPS(listAppareils.get(i).getNom(), listAppareils.get(i).getLatitude(), listAppareils.get(i).getLongitude(), listAppareils.get(i).getType());
                        }
                    }
                } else {
                    // Reached when Function is any value other than GET_PHOTO_CAMERA.
                    Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

    //--------------------------------------------------------------------
    // INTERNAL FUNCTIONS
    //--------------------------------------------------------------------

    public void setMarkerPS (final String name, double latitude, double longitude, String type) {
        // Builds one marker per point. It is added to the map only in onBitmapLoaded.
        final Marker m = new Marker(mapView);
        GeoPoint npPoint = new GeoPoint(latitude, longitude);
        m.setPosition(npPoint);

        // Anchors the marker so the bottom centre of its icon sits on the coordinate.
        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        InfoWindow infoWindow = new InfoWindow(R.layout.view_marker_photovideo, mapView) {
            @Override
            public void onOpen(Object item) {
                // The flag is shared by every marker. If another window is still open, every
                // window on the map is closed before this one takes over.
                if(lastOpenedInfoWindow){
                    InfoWindow.closeAllInfoWindowsOn(mapView);
                }
                lastOpenedInfoWindow = true;

                // mView is the view inflated from view_marker_photovideo for this window.
                TextView detail = mView.findViewById(R.id.nom);

                detail.setText(name);
            }

            @Override
            public void onClose() {
                // when window close
                lastOpenedInfoWindow = false;
            }

            @Override
            public void setRelatedObject(Object object) {
                // no related object is kept
            }
        };
        m.setInfoWindow(infoWindow);

        // Set point image
        final int size = (int) getResources().getDimension(R.dimen.pt_photo_size);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Drops the strong reference once the load is done, so the list does not keep
                // growing.
                targets.remove(this);

                BitmapDrawable resizedPic = new BitmapDrawable(getResources(),
                        Bitmap.createScaledBitmap(bitmap, size, size, true));
                m.setIcon(resizedPic);

                // The marker joins the overlays only here. If the icon fails to load, that point
                // never appears on the map.
                mapView.getOverlays().add(m);
                mapView.invalidate();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        targets.add(target);

        // Pictures for different points and states
        int resourceId = 0;
        // The icon is chosen by type and looked up by drawable name at run time with
        // getIdentifier.
        if (type.equals("Camera")) {
            resourceId = getResources().getIdentifier("pointvideo_deselect", "drawable", getContext().getPackageName());
        } else if (type.equals("Photo")) {
            resourceId = getResources().getIdentifier("pointphoto_deselect", "drawable", getContext().getPackageName());
        }
        Picasso.get().load(resourceId).into(target);
    }
}
