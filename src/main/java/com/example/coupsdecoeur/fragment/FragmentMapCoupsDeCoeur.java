/*
 * Shows each CoupDeCoeur as a marker on an osmdroid map together with the user's position, and
 * lets outside code open a place by name. onCreate reads the list from the arguments and records
 * this fragment in the static instance. onCreateView sets the tile cache, binds the views, builds
 * the map and overlays in initMap, then calls setMarker for each item in list order. Markers enter
 * listMarkers at once but reach the map only when Picasso has loaded their icon. openCC relies on
 * listMarkers and listCoupsDeCoeur sharing indexes.
 */
package com.example.coupsdecoeur.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obrinia.valdisere.domain.Constant;

import java.util.ArrayList;
import java.util.List;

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

public class FragmentMapCoupsDeCoeur extends Fragment implements MapEventsReceiver {
    private static final String LISTE_CC = "LISTE_CC";
    // The map and its UI
    private MapView mapCC;
    /**
     * Same controller as mapCC.getController(), cast once in onCreateView; the zoom in initMap and
     * the animation in openCC go through it, so both need onCreateView to have run.
     */
    private MapController mapCtrl;

    private ArrayList<CoupDeCoeur> listCoupsDeCoeur;
    /**
     * Created in initMap; onResume and onPause dereference it, which works because onCreateView
     * runs before onResume in the fragment lifecycle.
     */
    private MyLocationNewOverlay mLocationOverlay;
    private GeoPoint currentPos;
    private Marker marker;
    private ImageView btnGeoloc;
    /**
     * Written by the runOnFirstFix callback with the first fix's coordinates; both stay 0 until
     * then.
     */
    private double longitudeMap = 0, latitudeMap = 0;
    /**
     * Holds the most recently created instance. It stays null until the first onCreate, and goes
     * back to null when that instance is destroyed.
     */
    private static FragmentMapCoupsDeCoeur instance;
    /**
     * Side in pixels of each marker icon, read in setMarker before its Target is built.
     */
    int size;

    /**
     * True while a marker's info window is showing; onOpen sets it and onClose clears it.
     */
    boolean lastOpenedInfoWindow = false;
    /**
     * Keeps each pending Picasso Target referenced until its load succeeds or fails, when the
     * callback removes it.
     */
    private List<Target> targets = new ArrayList<>();
    /**
     * One marker per list item, appended in the order of listCoupsDeCoeur, so index i in both
     * refers to the same place.
     */
    private ArrayList<Marker> listMarkers = new ArrayList<>();

    public static FragmentMapCoupsDeCoeur newInstance(ArrayList<CoupDeCoeur> listCoupsDeCoeur) {
        FragmentMapCoupsDeCoeur fragment = new FragmentMapCoupsDeCoeur();
        Bundle args = new Bundle();
        args.putSerializable(LISTE_CC, listCoupsDeCoeur);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentMapCoupsDeCoeur getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listCoupsDeCoeur = (ArrayList<CoupDeCoeur>) getArguments().getSerializable(LISTE_CC);
        }
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer fragment may already hold the reference; only this one's own is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TEST CACHE 1", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        // Configuration is a process-wide singleton, so this moves osmdroid's tile cache for every
        // map to the app-private directory TileCacheOSM, which getDir creates if it is absent; the
        // two logs show the path before and after.
        Configuration.getInstance().setOsmdroidTileCache(this.getContext().getDir("TileCacheOSM", Context.MODE_PRIVATE));
        Log.d("TEST CACHE 2", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());
        View root = inflater.inflate(R.layout.fragment_map_coups_de_coeur, container, false);

        getUI(root);

        // Has to come before initMap, which zooms through mapCtrl.
        mapCtrl = (MapController) mapCC.getController();
        btnGeoloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoWindow.closeAllInfoWindowsOn(mapCC);
                // Animates to zoom 18 over 2000 ms, once a first fix has come.
                GeoPoint myLoc = mLocationOverlay.getMyLocation();
                if (myLoc != null) {
                    mapCC.getController().animateTo(myLoc, 18.0, 2000L);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                }
            }
        });

        initMap();
        // Runs after initMap so the map and its overlays exist; icons load asynchronously, so
        // markers show up later and in no fixed order.
        for(int i = 0; i < listCoupsDeCoeur.size(); i++) {
            setMarker(listCoupsDeCoeur.get(i));
        }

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

    private void getUI(View root) {
        mapCC = (MapView)root.findViewById(R.id.mapCC);
        btnGeoloc = (ImageView) root.findViewById(R.id.ivBtnLocalisation);
    }

    public void initMap() {
        // Fond de carte téléchargé depuis le serveur de tuiles
        final XYTileSource tileSource = new XYTileSource("Obrinia",
                1, 20, 256, ".png", new String[]{
                "https://tiles.map-provider.example/"});
        // Tiles come from the single URL base above, for zoom levels 1 to 20, as 256-pixel PNG
        // tiles.
        mapCC.setTileSource(tileSource);
        mapCC.setVisibility(View.VISIBLE);
        // Pour pinch zoom
        mapCC.setMultiTouchControls(true);
        // Supprime les boutons de zoom
        mapCC.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        // Valeurs par défaut
        mapCC.getController().setCenter(new GeoPoint(Constant.LATITUDE, Constant.LONGITUDE));
        // Dectecte les gestures (Detect a single tap and long press)
        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(this);

        // Affiche les overlays
        mapCC.getOverlays().add(0, mapEventsOverlay);
        // Gestion de la rotation de la carte
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapCC);
        mRotationGestureOverlay.setEnabled(true);
        mapCC.getOverlays().add(mRotationGestureOverlay);
        // MyLocationOverlay de osmdroid
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), mapCC);
        mLocationOverlay.enableMyLocation();
        mapCC.getOverlays().add(mLocationOverlay);

        currentPos = new GeoPoint(0.0, 0.0);
        // Fires once, on the first position received; any exception inside is swallowed, so a
        // failed read leaves the coordinates where they stood.
        mLocationOverlay.runOnFirstFix(new Runnable() {
            public void run() {
                try {
                    latitudeMap = mLocationOverlay.getMyLocation().getLatitude();
                    longitudeMap = mLocationOverlay.getMyLocation().getLongitude();
                    currentPos.setLatitude(latitudeMap);
                    currentPos.setLongitude(longitudeMap);
                } catch (Exception ignored) {
                }
            }
        });

        BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.person, null);
        // Adapte la taille du logo en fonction de la densité en pixels
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // Scales the person icon to 48 density-independent pixels: at density 2.0 that gives 96 ×
        // 96 px, at 1.5 it gives 72 × 72; the cast drops any fraction.
        int logoHeight = (int) (getResources().getDisplayMetrics().density * 48.0F);
        int logoWidth = (int) (getResources().getDisplayMetrics().density * 48.0F);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                logoWidth,
                logoHeight,
                true);
        BitmapDrawable scaledDrawable = new BitmapDrawable(getResources(),
                scaledBitmap);

        marker = new Marker(mapCC);
        marker.setIcon(scaledDrawable);
        // This scaled bitmap is what the location overlay draws at the user's position.
        mLocationOverlay.setPersonIcon(scaledBitmap);

        // Zoom sur la carte
        mapCtrl.setZoom(14);

        mapCC.invalidate();
    }

    public void setMarker(CoupDeCoeur coupDeCoeur) {
        // Init Points d'intérêt
        final Marker mark = new Marker(mapCC);
        mark.setPosition(new GeoPoint(coupDeCoeur.getLatitude(), coupDeCoeur.getLongitude()));
        // Puts the icon's bottom centre on the coordinates, so the pin points at the place.
        mark.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        mark.setInfoWindow(new InfoWindow(R.layout.view_marker_cc, mapCC){

            @Override
            public void onOpen(Object item) {
                // If a popup is already open, all popups are closed first, so at most one shows at
                // a time.
                if(lastOpenedInfoWindow) {
                    InfoWindow.closeAllInfoWindowsOn(mapCC);
                }
                lastOpenedInfoWindow = true;

                TextView txtViewTitle = (TextView) mView.findViewById(R.id.nomCC);
                ImageView imgViewImg = (ImageView) mView.findViewById(R.id.imgCC);
                Button btn = (Button) mView.findViewById(R.id.btnCC);

                txtViewTitle.setText(coupDeCoeur.getNom());
                // Width 300 px with height 0, which Picasso treats as keeping the aspect ratio.
                Picasso.get()
                        .load(coupDeCoeur.getPaysage())
                        .resize(300, 0)
                        .into(imgViewImg);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InfoWindow.closeAllInfoWindowsOn(mapCC);
                        try {
                            // The route screen is looked up by class name at run time; if that
                            // class is not in the app, the exception is printed and no screen
                            // opens.
                            Intent intent = new Intent(getContext(), Class.forName("com.obrinia.itineraire.activity.ItineraireActivity"));
                            // Passes the place's coordinates under these keys for the route screen
                            // to read.
                            intent.putExtra("LAT_DECOUV_ITI", coupDeCoeur.getLatitude());
                            intent.putExtra("LONG_DECOUV_ITI", coupDeCoeur.getLongitude());
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                lastOpenedInfoWindow = false;
            }

            // Left empty, so any object a marker hands to its info window is ignored.
            @Override
            public void setRelatedObject(Object relatedObject) {
            }
        });

        size = (int) getResources().getDimension(R.dimen.pt_photo_size);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                targets.remove(this);
                BitmapDrawable iconPhoto = new BitmapDrawable(getResources(),
                        Bitmap.createScaledBitmap(bitmap,
                                size,
                                size,
                                true));
                mark.setIcon(iconPhoto);
                // Only a successful load puts the marker on the map; after a failed load it stays
                // in listMarkers but is never drawn.
                mapCC.getOverlays().add(mark);
                mapCC.invalidate();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
            }
        };
        targets.add(target);

        // Charge l'icône du point ; le marqueur est ajouté à la carte une fois l'icône prête
        int id = getResources().getIdentifier( "cc_deselect", "drawable", getContext().getPackageName());
        // getIdentifier resolves the cc_deselect drawable by name and returns 0 if none exists;
        // every marker uses this same icon.
        Picasso.get().load(id)
                .into(target);

        // Added at once, before the icon loads, so listMarkers keeps list order whatever order the
        // loads finish in.
        listMarkers.add(mark);
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint geoPoint) {
        // A tap on empty map closes any open popup; returning true marks the tap as handled.
        InfoWindow.closeAllInfoWindowsOn(mapCC);
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint geoPoint) {
        return false;
    }

    /**
     * Each item whose name equals nom gets its popup opened and the camera moved to it, so with
     * duplicate names the last match ends in view, and no match does nothing; it has to run after
     * onCreateView, since it reads listMarkers by list index.
     */
    public void openCC(String nom) {
        Log.d("CC", "markers = " + listMarkers.size() + " list = " + listCoupsDeCoeur.size());
        for(int i = 0; i < listCoupsDeCoeur.size(); i++) {
            if(listCoupsDeCoeur.get(i).getNom().equals(nom)) {
                listMarkers.get(i).showInfoWindow();
                mapCtrl.animateTo(new GeoPoint(listCoupsDeCoeur.get(i).getLatitude(), listCoupsDeCoeur.get(i).getLongitude()));
            }
        }
    }
}
