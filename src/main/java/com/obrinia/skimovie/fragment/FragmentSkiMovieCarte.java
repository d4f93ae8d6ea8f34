/*
 * Shows ski-movie cameras on two views that the user switches between: a static piste plan image
 * inside a ZoomLayout, and an osmdroid tile map. onCreateView reads the camera list from the
 * arguments, sets up the map and the popup, then posts a task that measures the plan image and
 * adds one picto per camera on the plan and one marker per camera on the map. Plan pictos are
 * placed by converting plan coordinates to pixels of the displayed image, using the width and
 * height measured in that posted task, and they are re-sized and re-placed after touches. The
 * locate button either animates the map to the GPS fix or sends the fix to a server, whose reply
 * comes back in OnSocketCompleted and is drawn as a person icon on the plan.
 */
package com.obrinia.skimovie.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.otaliastudios.zoom.ZoomLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.skimovie.R;
import com.obrinia.skimovie.object.CameraSkiMovie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Acts as the map's tap receiver through MapEventsReceiver and as the callback for server replies
 * through OnSocketCompleted.
 */
public class FragmentSkiMovieCarte extends Fragment implements MapEventsReceiver, OnSocketCompleted {

    /**
     * Replaced in onCreateView by the list read from the arguments; indices into it match the ids
     * given to the plan pictos.
     */
    private ArrayList<CameraSkiMovie> listeCameras = new ArrayList<>();
    /**
     * Set in onAttach, which runs before onCreateView, so getUI can already build an ImageView
     * with it.
     */
    private Context context;

    private ImageView img;
    /**
     * Measured size of the plan image, filled in only by the task posted in onCreateView; every
     * plan placement divides by these, so placement must run after that task.
     */
    private float height, width;
    /**
     * Pixel edge of a marker, read from a dimension resource; midSize is a quarter of it, e.g. 40
     * px gives 10.
     */
    private int size;
    private int midSize;
    /**
     * Scratch results of the plan-to-pixel conversion, shared by updateMarkers, addMarkerLocation
     * and addMarkerCamerasPDF.
     */
    private float xt, yt;
    private RelativeLayout relativeLayout2;
    private ImageView imgView;

    /**
     * Holds each pending Picasso Target so it stays strongly reachable until its load succeeds or
     * fails.
     */
    private List<Target> targets = new ArrayList<>();

    /**
     * Plan pictos in the order they were added; a picto's index here becomes position when it is
     * clicked.
     */
    private ArrayList<ImageView> itemList;
    private ImageView ivBtnLocalisation, ivBtnLayer;
    private Marker marker;
    /**
     * True while a camera info window on the map is open, so the next one to open closes it first.
     */
    boolean lastOpenedInfoWindow = false;
    private MapView mapView;
    private MapEventsOverlay mapEventsOverlay;
    private MyLocationNewOverlay mLocationOverlay;
    private ZoomLayout zoomLayout;
    private GestureDetector gestureDetector;
    /**
     * The same instance is handed to gestureDetector and armed through setTapOnMapUnselectImage.
     */
    private MapGestureDetector detector = new MapGestureDetector();
    private int position;

    //Popup Marker
    private TextView nomSkiMovie, etatAppareil;
    private ImageView previewSkiMovie;
    private PopupWindow pw;
    private View.OnTouchListener touchListener;

    /**
     * Maps each plan picto to its plan coordinates with the initial midSize already added, which
     * updateMarkers subtracts again after rescaling.
     */
    Map<ImageView,Pair<Float,Float>> itemMap = new ArrayMap<>();

    /**
     * Puts the list into the argument Bundle so the fragment can be rebuilt from its arguments;
     * onCreateView reads it back under the same key.
     */
    public static FragmentSkiMovieCarte newInstance(ArrayList<CameraSkiMovie> arrayListCameras){
        FragmentSkiMovieCarte fragmentSkiMovieCarte = new FragmentSkiMovieCarte();
        Bundle arguments = new Bundle();
        arguments.putSerializable("LIST_CAMERAS", arrayListCameras);
        fragmentSkiMovieCarte.setArguments(arguments);
        return fragmentSkiMovieCarte;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On charge le cache des tuiles geographiques
        Log.d("TEST CACHE 1", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        // Points the osmdroid tile cache at a private app directory before the MapView is set up
        // in initMap.
        File cacheTILE = getContext().getDir("TileCacheOSM", Context.MODE_PRIVATE);
        Configuration.getInstance().setOsmdroidTileCache(cacheTILE);
        Log.d("TEST CACHE 2", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());

        View root = inflater.inflate(R.layout.fragment_ski_movie_carte, container, false);
        // midSize is taken from this initial size and stays fixed, while updateMarkers computes
        // its own value from the zoomed size.
        size = (int) getResources().getDimension(R.dimen.skimovie_size);
        midSize = size / 4;
        listeCameras = (ArrayList<CameraSkiMovie>) getArguments().getSerializable("LIST_CAMERAS");
        getUI(root);
        itemList = new ArrayList<>();
        initMap();
        initPopupWindow();
        // Posted so it runs after the first layout pass, when the plan image has measured sizes;
        // markers are added here because their placement divides by width and height.
        root.post(new Runnable() {
            @Override
            public void run() {
                height = imgView.getMeasuredHeight();
                width = imgView.getMeasuredWidth();
                // Starts the plan at its top-left corner.
                zoomLayout.panTo(0, 0, false);

                for(int i=0; i<listeCameras.size();i++){
                    addMarkerCamerasPDF(listeCameras.get(i), i);
                    addMarkerCamerasOSM(listeCameras.get(i));

                }

            }
        });
        gestureDetector = new GestureDetector(imgView.getContext(), detector);


        // Every touch event, moves included, posts two re-placements, at 300 ms and 1500 ms, so
        // the pictos catch up once a pinch or double-tap zoom animation has settled; returning
        // true keeps the whole gesture flowing to gestureDetector.
        imgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent motionEvent) {

                v.postDelayed(new Runnable() {
                    public void run() {
                        updateMarkers();
                    }
                }, 300);

                v.postDelayed(new Runnable() {
                    public void run() {
                        updateMarkers();
                    }
                }, 1500);

                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });


        // Closes any open info window, then acts on whichever view is visible: on the map it
        // animates to zoom 18 over 2000 ms, and on the plan it asks the server for the matching
        // plan point.
        ivBtnLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoWindow.closeAllInfoWindowsOn(mapView);
                if (mapView.getVisibility() == View.VISIBLE) {
                    GeoPoint myLoc = mLocationOverlay.getMyLocation();
                    if (myLoc != null) {
                        mapView.getController().animateTo(myLoc, 18d, 2000L);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                    }


                } else if (imgView.getVisibility() == View.VISIBLE) {
                    GeoPoint loc = mLocationOverlay.getMyLocation();
                    if (loc != null) {
                        getApproximativeLoc(loc);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Swaps which of the two views is visible and recenters the map on the site centre in both
        // directions.
        ivBtnLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgView.getVisibility() == View.VISIBLE) {
                    mapView.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));

                    imgView.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);

                } else {
                    mapView.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));
                    mapView.setVisibility(View.GONE);
                    imgView.setVisibility(View.VISIBLE);
                }
            }
        });

        return root;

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

    /**
     * Re-sizes and re-places every plan picto for the current zoom; for example with size 40 and
     * zoom 4, newSize is 10, which is below 40/2.5 = 16, so it becomes 16.
     */
    public void updateMarkers()
    {
        for (Map.Entry<ImageView, Pair<Float,Float>> entry : itemMap.entrySet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entry.getKey().getLayoutParams();
            float newSize = size / zoomLayout.getZoom();
            if (newSize < size / 2.5) {
                newSize = size / 2.5f;
            }
            // Shadows the field; with newSize 16 this is 4, so a stored x of 130 gives 126,
            // whereas at zoom 1 it is 10 and gives back the original 120.
            float midSize = newSize / 4;

            params.width = params.height = (int) newSize;
            Drawable drawable = getResources().getDrawable(R.drawable.plan_piste);
            int h = drawable.getIntrinsicHeight();
            int w = drawable.getIntrinsicWidth();

            float dens = getResources().getDisplayMetrics().density;
            // With 126, density 2, a plan drawable 1500 px wide and an image 1000 px wide:
            // 126/1.5*2 = 168, divided by 1.5 gives a margin of 112.
            xt = (entry.getValue().first-midSize) / 1.5f * dens;
            xt /= (w / width);
            yt = (entry.getValue().second-midSize) / 1.5f * dens;
            yt /= (h / height);
            params.setMargins((int) xt, (int) yt, 0, 0);
            entry.getKey().setLayoutParams(params);
        }
    }
    /**
     * img is created once here and reused for the person marker, so addMarkerLocation can remove
     * and re-add it.
     */
    private void getUI(View root) {
        ivBtnLocalisation = root.findViewById(R.id.ivBtnLocalisation);
        ivBtnLayer = root.findViewById(R.id.ivBtnLayer);
        relativeLayout2 = root.findViewById(R.id.relativeLayout2);
        mapView = root.findViewById(R.id.map);
        imgView = root.findViewById(R.id.image);
        img = new ImageView(context);
        zoomLayout = root.findViewById(R.id.zoom);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the tile source according to the site id, with 256 px PNG tiles for zooms 1 to 20;
     * the view is limited to zooms 8 to 20 and starts at 14 on the site centre.
     */
    private void initMap() {
        XYTileSource tileSource;

        if (Constant.SITE_ID.equals("51")) {
            tileSource = new XYTileSource("TilesPlan", 1, 20, 256, ".png", new String[]{"https://tiles-resort.example"});
        } else {
            tileSource = new XYTileSource("TilesPlan", 1, 20, 256, ".png", new String[]{"https://tiles.example/"});
        }

        mapView.setTileSource(tileSource);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.setMultiTouchControls(true);

        double minZoomLevel = 8.0;
        double maxZoomLevel = 20.0;
        double startZoomLevel = 14.0;

        mapView.setMinZoomLevel(minZoomLevel);
        mapView.setMaxZoomLevel(maxZoomLevel);
        mapView.getController().setZoom(startZoomLevel);

        mapView.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));

        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(context), mapView);
        mLocationOverlay.enableMyLocation();
        mapEventsOverlay = new MapEventsOverlay(this);
        mapView.getOverlays().add(0, mapEventsOverlay); //inserted at the "bottom" of all overlays
        mapView.getOverlays().add(mLocationOverlay);

        //Get position at first fix
        mLocationOverlay.runOnFirstFix(new Runnable() {
            @Override
            public void run() {
                GeoPoint loc = mLocationOverlay.getMyLocation();
                if (loc != null)
                    getApproximativeLoc(loc);
                else {
                    Toast.makeText(context, getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                }


            }
        });


        // The cast needs the person resource to be a bitmap drawable.
        Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.person, null);
        Bitmap dBitmap = ((BitmapDrawable) draw).getBitmap();

        float dens = getResources().getDisplayMetrics().density;

        // The location overlay gets a 48 dp copy of the icon, for example 96 px at density 2.
        Bitmap bitmap = Bitmap.createScaledBitmap(dBitmap, (int)(48 * dens), (int)(48 * dens), true);
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);

        marker = new Marker(mapView);
        marker.setIcon(d);

        mLocationOverlay.setPersonIcon(bitmap);
        mapView.invalidate();
    }

    /**
     * Builds the geolocation request from the site id and the fix, and sends it through
     * ObriniaClient with this fragment as callback, so the answer lands in OnSocketCompleted.
     */
    private void getApproximativeLoc(GeoPoint loc) {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGeolocPlan(Constant.SITE_ID, loc.getLatitude(), loc.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("PlanActivity", "message : " + message);

        ObriniaClient ac = new ObriniaClient(this, context);
        ac.execute(message);
    }

    /**
     * Expects JSON with Status, Function, Point and Distance; Function is only logged, and a
     * missing key or malformed body falls into the service_problem toast.
     */
    @Override
    public void OnSocketCompleted(String result) {
        // A reply that comes back once the user has left the screen is dropped.
        if (!isAdded()) {
            return;
        }
        if (result == null) {
            Toast.makeText(context, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                Log.d("PlanActivity", "response : " + jsonObject.toString());
                Boolean status = jsonObject.getBoolean("Status");
                Log.d("PlanActivity", "status : " + status);

                String fonction = jsonObject.getString("Function");
                Log.d("function", "fonction = " + fonction);

                if (status) {
                    // Point holds the integer plan coordinates x then y, which addMarkerLocation
                    // converts to pixels like the camera pictos.
                    JSONArray jArray = jsonObject.getJSONArray("Point");
                    int distance = jsonObject.getInt("Distance");
                    float x = jArray.getInt(0);
                    float y = jArray.getInt(1);

                    addMarkerLocation(x, y);

                    Toast.makeText(context, getResources().getString(R.string.precision) + " " + distance + "m", Toast.LENGTH_LONG).show();

                } else {


                    Toast.makeText(context, getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();


                }

            } catch (JSONException e) {
                Toast.makeText(context, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Places the person icon at full size with the same conversion as addMarkerCamerasPDF but
     * without the midSize offset; e.g. x 300 at density 2 gives 400, then 266 px on a plan drawn
     * at two thirds of the drawable's width.
     */
    public void addMarkerLocation(float x, float y) {


        img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.person, null));

        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parameters.width = parameters.height = size;

        Drawable drawable = getResources().getDrawable(R.drawable.plan_piste);
        int h = drawable.getIntrinsicHeight();
        int w = drawable.getIntrinsicWidth();
        float dens = getResources().getDisplayMetrics().density;
        xt = x / 1.5f * dens;
        xt /= (w / width);
        yt = y / 1.5f * dens;
        yt /= (h / height);

        parameters.setMargins((int) xt, (int) yt, 0, 0);
        img.setLayoutParams(parameters);
        img.setAdjustViewBounds(true);

        // Removing first keeps img attached only once when several fixes arrive.
        relativeLayout2.removeView(img);
        relativeLayout2.addView(img);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // This local Point shadows the size field from here on; the marker size was already set
        // above.
        Point size = new Point();
        display.getSize(size); // rempli size avec les dimensions de l'écran
        final int screenWidth = size.x;

        // Posted so the pan runs after layout has given img its new left position and width.
        // The pan is in plan units: half the screen is divided by the plan's current scale.
        imgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With img left 266, width 40, a 1080 px screen and real zoom 2: -266 + 540/2 - 20
                // = -16, which puts the icon's centre at the screen's centre horizontally.
                zoomLayout.panTo(-img.getLeft() + (screenWidth / 2) / zoomLayout.getRealZoom() - (img.getWidth() / 2), 0, false);
            }
        }, 0);


    }

    /**
     * Adds a map marker for one camera; the marker is put on the map only once its icon bitmap has
     * loaded, so a camera whose icon fails to load gets no marker.
     */
    public void addMarkerCamerasOSM(@NonNull CameraSkiMovie camera) {

        Marker cameraMarker = new Marker(mapView);
        GeoPoint geoPoint = new GeoPoint(camera.getLatitude(), camera.getLongitude());
        cameraMarker.setPosition(geoPoint);
        cameraMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

        cameraMarker.setInfoWindow(new InfoWindow(R.layout.marker_skimovie, mapView) {

            @Override
            public void onOpen(Object item) {
                // Keeps at most one camera info window open; onClose clears the flag again.
                if (lastOpenedInfoWindow) {
                    InfoWindow.closeAllInfoWindowsOn(mapView);
                }
                lastOpenedInfoWindow = true;
                ((TextView) mView.findViewById(R.id.nomSM)).setText(camera.getNom());

                ImageView img = mView.findViewById(R.id.imgPS);
                // resize(300, 0) makes the preview 300 px wide and keeps its aspect ratio.
                Picasso.get()
                        .load(camera.getPreview())
                        .resize(300, 0)
                        .into(img);

                TextView etat = mView.findViewById(R.id.etatAppareil);
                // The camera state is a string, and only the exact value "true" counts as active.
                if (camera.getEtat().equals("true")) {
                    etat.setText(getResources().getString(R.string.appareilActive));
                } else {
                    etat.setText(getResources().getString(R.string.appareilDesactive));
                }
            }

            @Override
            public void onClose() {
                lastOpenedInfoWindow = false;
            }

            @Override
            public void setRelatedObject(Object o) {
            }
        });

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);

                // Scales the loaded icon to size by size px before it becomes the marker icon.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                BitmapDrawable bd = new BitmapDrawable(getResources(), newBitmap);
                cameraMarker.setIcon(bd);
                mapView.getOverlays().add(cameraMarker);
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
        // Garde une reference forte sur la cible pendant le chargement Picasso
        targets.add(target);

        if (camera.getEtat().equals("true")) {
            // Looks up the drawable by its resource name, and Picasso loads it as the icon bitmap.
            int id = context.getResources().getIdentifier("camera_active", "drawable", context.getPackageName());
            Picasso.get().load(id).into(target);
        } else {
            int id = context.getResources().getIdentifier("camera_inactive", "drawable", context.getPackageName());
            Picasso.get().load(id).into(target);
        }

    }

    /**
     * Adds a clickable picto for one camera on the plan at its converted position, and records it
     * in itemList and itemMap for later clicks and re-placement.
     */
    public void addMarkerCamerasPDF(@NonNull CameraSkiMovie camera, int i) {
        float x = camera.getPlanX();
        float y = camera.getPlanY();
        final String etat = camera.getEtat();

        // Stored with midSize added, so updateMarkers at zoom 1 subtracts the same 10 and lands on
        // the position computed below.
        final Pair<Float,Float> xyPair = new Pair<>(midSize + x, midSize + y);

        final ImageView picto = new ImageView(context);

        if (etat.equals("true")) {
            picto.setImageDrawable(getResources().getDrawable(R.drawable.camera_active));
        } else {
            picto.setImageDrawable(getResources().getDrawable(R.drawable.camera_inactive));
        }

        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parameters.width = parameters.height = size;

        Drawable drawable = getResources().getDrawable(R.drawable.plan_piste);
        int h = drawable.getIntrinsicHeight();
        int w = drawable.getIntrinsicWidth();
        float dens = getResources().getDisplayMetrics().density;
        xt = x / 1.5f * dens;
        xt /= (w / width);
        yt = y / 1.5f * dens;
        yt /= (h / height);

        parameters.setMargins((int) xt, (int) yt, 0, 0);
        picto.setLayoutParams(parameters);

        // The id is the camera's index, and the click handler reads the camera from listeCameras
        // with the same captured index.
        picto.setId(i);

        picto.setAdjustViewBounds(true);

        // Fills the shared popup with this camera's name, state and preview, then shows it centred
        // over the window.
        picto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                position = itemList.indexOf(picto);

                nomSkiMovie.setText(listeCameras.get(i).getNom());
                if (etat.equals("true")) {
                    etatAppareil.setText(getResources().getString(R.string.appareilActive));
                } else {
                    etatAppareil.setText(getResources().getString(R.string.appareilDesactive));
                }

                Picasso.get()
                        .load(listeCameras.get(i).getPreview())
                        .resize(300, 0)
                        .into(previewSkiMovie);

                pw.showAtLocation(view, Gravity.CENTER, 0, 0);

            }
        });

        relativeLayout2.addView(picto);
        itemList.add(picto);

        itemMap.put(picto, xyPair);

    }

    /**
     * Builds the one popup reused by all plan pictos, 550 px wide, not focusable and dismissed by
     * outside touches; it uses the same layout and view ids as the map info window.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.marker_skimovie, null, false);

        pw = new PopupWindow(layout, 550, WindowManager.LayoutParams.WRAP_CONTENT, false);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(null);
        View contentView = pw.getContentView();

        nomSkiMovie = contentView.findViewById(R.id.nomSM);
        previewSkiMovie = contentView.findViewById(R.id.imgPS);
        etatAppareil = contentView.findViewById(R.id.etatAppareil);
    }

    /**
     * A confirmed tap on the map closes every open info window and consumes the tap.
     */
    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(mapView);
        return true;    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        return false;
    }



    /**
     * Classe detectant les gestes sur la carte PDF
     */
    class MapGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * When canTap is armed, the next touch-down restores img to the drawable idImage and
         * dismisses the popup.
         */
        public boolean canTap = false;
        public ImageView img;
        public int idImage;

        @Override
        public boolean onDown(MotionEvent e) {

            if (canTap) {
                img.setImageDrawable(getResources().getDrawable(idImage));
                pw.dismiss();
                canTap = false;
            }

            // Returning true from onDown lets the detector keep tracking the gesture, which it
            // needs to report double taps.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            Log.i("TAG", "onDoubleTap: ");
            // Double taps cycle the plan zoom 1, 2, 4, then back to 1: from 2 the zoom is still
            // below 2.75 and is doubled again to 4, and any zoom below 1 goes to 1.
            if (zoomLayout.getZoom() >= 2.75f) {
                zoomLayout.zoomTo(1, true);
            } else if (zoomLayout.getZoom() < 1) {
                zoomLayout.zoomTo(1, true);
            } else {
                zoomLayout.zoomBy(2, true);
            }
            return true;
        }
        /**
         * Arms the one-shot reset read by onDown; it writes to the detector field, which is the
         * same instance that gestureDetector uses.
         */
        public void setTapOnMapUnselectImage(ImageView img, int idImage) {
            detector.canTap = true;
            detector.idImage = idImage;
            detector.img = img;
        }


    }

}
