/*
 * Shows bus lines on an osmdroid map: each line's GPX track is drawn as a coloured polyline, each
 * stop as a numbered marker with its own info window, and each live bus as a compass-oriented
 * marker. The lines, live buses and nearby stops arrive as Serializable lists in the arguments and
 * are read in onCreate. onCreateView then builds the map, the spinner labels and the popup before
 * drawing all lines. Spinner choices, the stop list fragment and the refresh button redraw the
 * overlays or restart the activity. The track extent is collected in four fields shared by
 * setLine, setAllLines and drawGpx, and the last drawn track triggers the zoom to it.
 */
package com.example.navettes.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.example.navettes.R;
import com.example.navettes.object.Arret;
import com.example.navettes.object.ArretProche;
import com.example.navettes.object.LigneBus;
import com.example.navettes.object.ListeArretsSections;
import com.example.navettes.object.NavetteRealtime;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obrinia.valdisere.domain.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.task.GpxFetchedAndParsed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class FragmentCarteNavette extends Fragment implements MapEventsReceiver {

    /**
     * Bundle keys under which newInstance stores the three lists and onCreate reads them back.
     */
    private static final String ARG_LIGNES = "LIST_LIGNES";
    private static final String ARG_REALTIME = "LIST_REALTIME";
    private static final String ARG_PROCHE= "LIST_ARRETS_PROCHE";

    private MapView mapView;
    private ImageView ivBtnLocalisation;
    private MapController mapCtrl;
    private MyLocationNewOverlay mLocationOverlay;
    private Marker marker;
    private Spinner spinner;
    private FloatingActionButton fab;

    /**
     * Set in onCreate so other fragments can reach this one through getInstance(); it stays null
     * until the first onCreate, and goes back to null when that fragment is destroyed.
     */
    private static FragmentCarteNavette instance;

    /**
     * These stay null when the fragment has no arguments; later methods index them without checks,
     * so the fragment must be created through newInstance.
     */
    private ArrayList<LigneBus> listLignes;
    private ArrayList<NavetteRealtime> listRealtime;
    private ArrayList<ArretProche> listArretProche;
    /**
     * Extent of the drawn tracks with padding, built in drawGpx and applied to the map in a posted
     * runnable.
     */
    private BoundingBox boundingBox;

    private SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
    private List<String> adapterArray = new ArrayList<>();
    /**
     * Unique "name - direction" labels built by getType; label i sits at spinner position i + 1.
     */
    List<String> listOfType = new ArrayList<>();
    /**
     * Picasso keeps only weak references to its targets, so each pending target is held here until
     * its load succeeds or fails.
     */
    private List<Target> targets = new ArrayList<Target>();
    /**
     * Every stop info window created so far, in creation order; openInfoMarkerArret filters it by
     * line id. The shown code only adds to it.
     */
    private ArrayList<InfoWindowCustom> listInfoWindow = new ArrayList<>();
    /**
     * True while a stop info window is open, so opening a second one closes the first.
     */
    boolean lastOpenedInfoWindow = false;

    private PopupWindow pw;

    private TextView arretNom, nextStop, nomLigne, sensLigne;
    private RelativeLayout markerArret;
    private RelativeLayout cardInfosLigne;

    private String TAG = FragmentCarteNavette.class.getSimpleName();

    /**
     * -100.0 means no point seen yet, since no latitude lies outside -90 to 90. After drawGpx
     * runs, firstLat and firstLong hold the minimum values and lastLat and lastLong the maximum
     * values.
     */
    private Double firstLat = -100.0;
    private Double lastLat = -100.0;
    private Double firstLong=-100.0;
    private Double lastLong=-100.0;

    public FragmentCarteNavette() {
    }

    public static FragmentCarteNavette getInstance(){
        return instance;
    }

    /**
     * Packs the three lists as Serializable arguments, so they survive the fragment being
     * recreated by the system.
     */
    public static FragmentCarteNavette newInstance(final ArrayList<LigneBus> listLignes,
                                                   final ArrayList<NavetteRealtime> listRealtime,
                                                   final ArrayList<ArretProche> listArretProche) {
        FragmentCarteNavette fragment = new FragmentCarteNavette();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIGNES,listLignes);
        args.putSerializable(ARG_REALTIME, listRealtime);
        args.putSerializable(ARG_PROCHE, listArretProche);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked casts rely on newInstance having stored lists of exactly these element
        // types.
        if (getArguments() != null) {
            listLignes = (ArrayList<LigneBus>) getArguments().getSerializable(ARG_LIGNES);
            listRealtime = (ArrayList<NavetteRealtime>) getArguments().getSerializable(ARG_REALTIME);
            listArretProche = (ArrayList<ArretProche>) getArguments().getSerializable(ARG_PROCHE);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TEST CACHE 1", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());

        //Configuration de la localisation du cache lié à la map
        File basePath = getContext().getDir("TileCacheOSM", Context.MODE_PRIVATE);
        // The cache path must be set before the MapView is inflated below, so that its tile
        // provider uses this private directory.
        Configuration.getInstance().setOsmdroidTileCache(basePath);
        Log.d("TEST CACHE 2", Configuration.getInstance().getOsmdroidTileCache().getAbsolutePath());

        View view = inflater.inflate(R.layout.fragment_carte_navette, container, false);
        getUI(view);
        initMap();
        // The cast assumes osmdroid's MapView returns its own MapController from getController.
        mapCtrl = (MapController) mapView.getController();

        // Closes any open stop window, then flies to the device position at zoom 18 over 2000 ms,
        // once a first fix has come.
        ivBtnLocalisation.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                InfoWindow.closeAllInfoWindowsOn(mapView);
                // The value is null until the location overlay has a fix; the toast covers that
                // case.
                GeoPoint myLoc = mLocationOverlay.getMyLocation();
                if (myLoc != null) {
                    mapView.getController().animateTo(myLoc, 18d, 2000L);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.impGeoloc), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Resets the extent so that the first track drawn by setAllLines starts a fresh bounding
        // box.
        firstLat = -100.0;
        lastLat = -100.0;
        firstLong=-100.0;
        lastLong=-100.0;

        // The order matters: getType fills listOfType, buildArrayAdapter reads it, and setAllLines
        // then draws everything. The popup and the fab must exist before any marker tap or spinner
        // change uses them.
        getType();
        buildArrayAdapter();
        setAllLines();
        initPopupWindow();
        setRefreshFloatingBtn();


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Spinner position 0 is "Tout"; any other position p shows label p - 1 of listOfType.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ajouterArret(position);
                    if(position==0){

                        Log.d("ParcoursDetailE", "onItemSelected");
                        // Every overlay is dropped; the tap handling and the user's position
                        // go back, then all tracks, stops and live buses are drawn again.
                        mapView.getOverlays().clear();
                        // The events overlay goes back at index 0, below everything else, and the
                        // location overlay goes back on top. Without them, taps on empty map and
                        // the user's position would be lost after the clear.
                        mapView.getOverlays().add(0, new MapEventsOverlay(FragmentCarteNavette.this));
                        mapView.getOverlays().add(mLocationOverlay);
                        setAllLines();
                        for(int i=0; i<listLignes.size(); i++){
                            setLigneRealtime(listLignes.get(i));
                        }

                        // Also moves the fab back to 10 dp above the bottom, since no popup covers
                        // the map any more; at density 3 that is 30 px.
                        pw.dismiss();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        int margin10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
                        params.setMargins(0, 0, 0, margin10);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        fab.setLayoutParams(params);

                    }else{
                        // The entry's label stands for the first line that bears it, as in the
                        // stop list.
                        int ligne = 0;
                        // Walks listLignes until a line's label matches. The label was built from
                        // these same lines, so a match is found as long as building it did not
                        // throw.
                        while(!listOfType.get(position-1).equals(listLignes.get(ligne).getNom() + " - " + listLignes.get(ligne).getDirection().getSecond())){
                            ligne++;
                        }
                        mapView.getOverlays().clear();
                        mapView.getOverlays().add(0, new MapEventsOverlay(FragmentCarteNavette.this));
                        mapView.getOverlays().add(mLocationOverlay);
                        setLine(ligne);

                        setLigneRealtime(listLignes.get(ligne));

                        // With no live buses at all, the "no service" popup for the selected line
                        // is shown, and the fab is raised 70 dp so it stays above the popup.
                        if(listRealtime.size()==0){
                            setPopupWindowNoBus(listLignes.get(ligne));
                            pw.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);

                            pw.setOutsideTouchable(false);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            int margin70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getContext().getResources().getDisplayMetrics());
                            params.setMargins(0, 0, 0, margin70);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            fab.setLayoutParams(params);

                        }else {
                            // The popup is shown only when no live bus belongs to the selected
                            // line.
                            boolean busSurLigne = false;
                            // A bus belongs to the line when its line pair's first value equals
                            // the line id, which is the same test setLigneRealtime uses.
                            for(int i=0; i<listRealtime.size(); i++){
                                if(listLignes.get(ligne).getId().equals(listRealtime.get(i).getLigne().getFirst())){
                                    busSurLigne = true;
                                }
                            }
                            if(!busSurLigne){
                                setPopupWindowNoBus(listLignes.get(ligne));
                                pw.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                int margin70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getContext().getResources().getDisplayMetrics());
                                params.setMargins(0, 0, 0, margin70);
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                fab.setLayoutParams(params);

                                pw.setOutsideTouchable(false);
                            }
                        }
                    }
                    // Mirrors the selection onto the stop list fragment, which is reached through
                    // its static instance.
                    FragmentArretsNavette.getInstance().changeFragListeSpinnerPosition(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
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
     * The refresh button is looked up in the activity, not in this fragment's view. Tapping it
     * restarts the activity from its own intent with no transition animation, so all data is
     * loaded again.
     */
    private void setRefreshFloatingBtn(){
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_refresh));
        img.setImageTintList(getResources().getColorStateList(R.color.principale));

        // The ImageView built above is never attached to anything; only this fab gets a listener.
        fab = getActivity().findViewById(R.id.refreshFloat);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Posting to a Handler defers the restart until the click has been dispatched.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // refresh your view (in fragment)
                        Intent intent = getActivity().getIntent();
                        // CLEAR_TOP with NEW_TASK brings back one fresh copy of the activity
                        // instead of stacking a second one. Each finish is paired with
                        // overridePendingTransition(0, 0) so that neither the exit nor the entry
                        // animates.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        getActivity().overridePendingTransition( 0, 0);
                        getActivity().finish();
                        getActivity().overridePendingTransition( 0, 0);
                        startActivity(intent);

                    }
                });
            }
        });
    }


    /**
     * Fills the shared popup views with the line's name, its direction and a "no service" message,
     * and hides the next-stop line.
     */
    private void setPopupWindowNoBus(LigneBus ligne){

        nomLigne.setText(ligne.getNom());
        sensLigne.setText(ligne.getDirection().getSecond());

        // An empty colour string falls back to gray. Any other value must be a format
        // Color.parseColor accepts, or it throws.
        if(!ligne.getCouleur().equals(""))
            cardInfosLigne.setBackgroundColor(Color.parseColor(ligne.getCouleur()));
        else
            cardInfosLigne.setBackgroundColor(Color.GRAY);

        arretNom.setText(Html.fromHtml(getString(R.string.noCirculation)));
        nextStop.setVisibility(View.GONE);
    }


    /**
     * Adds one marker for each live bus whose line id matches, passing the line colour on for the
     * popup card.
     */
    private void setLigneRealtime(LigneBus ligne){
        for(int i=0; i<listRealtime.size(); i++){
            if(listRealtime.get(i).getLigne().getFirst().equals(ligne.getId())){
                setMarkerRealtime(listRealtime.get(i), ligne.getCouleur());
            }
        }
    }


    /**
     * Builds a tappable marker for one live bus. The icon follows the heading, and a tap fills the
     * shared popup with the bus's line, direction and stop progress.
     */
    private void setMarkerRealtime(final NavetteRealtime realtime, final String couleur) {
        final Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(realtime.getLatitude(), realtime.getLongitude()));
        int boussole = realtime.getBoussole();
        // The heading is split into eight 45-degree sectors centred on the compass points. For
        // example, 90 falls in 68 to 112 and gives east. Both 10 and 350 reach the final else and
        // give north, as does any value below 0 or above 360.
        if (boussole > 22 && boussole <= 68) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_nord_est));
        } else if (boussole > 68 && boussole <= 112) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_est));
        } else if (boussole > 112 && boussole <= 158) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_sud_est));
        } else if (boussole > 158 && boussole <= 202) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_sud));
        } else if (boussole > 202 && boussole <= 248) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_sud_ouest));
        } else if (boussole > 248 && boussole <= 292) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_ouest));
        } else if (boussole > 292 && boussole <= 338) {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_nord_ouest));
        } else {
            marker.setIcon(getContext().getResources().getDrawable(R.drawable.ic_bus_dir_nord));
        }
        // The title holds the line pair's second value. The click listener below replaces the
        // default window that would show it.
        marker.setTitle(realtime.getLigne().getSecond());


        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {

                nomLigne.setText(realtime.getLigne().getSecond());
                sensLigne.setText(realtime.getDirection().getSecond());

                if(!couleur.equals(""))
                    cardInfosLigne.setBackgroundColor(Color.parseColor(couleur));
                else
                    cardInfosLigne.setBackgroundColor(Color.GRAY);


                // Only the states "en route" and "arret en cours" are handled. Any other state
                // leaves the stop texts from the previous popup in place.
                if(realtime.getEtat().equals("en route")){
                    arretNom.setVisibility(View.GONE);

                    // An empty next-stop name shows the generic "en route" text instead of "en
                    // route to" with a blank name.
                    if(realtime.getArretSuivant().getSecond().equals("")){
                        nextStop.setText(getString(R.string.enRoute));
                    }else {
                        nextStop.setText(Html.fromHtml(getString(R.string.enRouteVers, realtime.getArretSuivant().getSecond())));
                    }

                }else if(realtime.getEtat().equals("arret en cours")){
                    arretNom.setText(Html.fromHtml(getString(R.string.arretNom, realtime.getArretPrecedent().getSecond())));
                    nextStop.setText(Html.fromHtml(getString(R.string.nextStop, realtime.getArretSuivant().getSecond())));
                }

                // The fab is raised 70 dp above the bottom edge so the popup does not cover it.
                pw.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
                if(pw.isShowing()){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int margin70 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getContext().getResources().getDisplayMetrics());
                    params.setMargins(0, 0, 0, margin70);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    fab.setLayoutParams(params);
                }
                // Returning true consumes the tap, so the marker's default click handling does not
                // run.
                return true;
            }
        });
        mapView.getOverlays().add(marker);
    }


    /**
     * position indexes listLignes directly; the spinner caller passes the index of the line its
     * entry stands for.
     */
    private void setLine(int position){

        // Resetting the extent first makes the zoom in drawGpx fit only this line's track.
        firstLat = -100.0;
        lastLat = -100.0;
        firstLong=-100.0;
        lastLong=-100.0;

        // lastGpx is true because this single track is also the last one, so drawing it also zooms
        // the map to it.
        parseGpxOnMap(listLignes.get(position).getTraceGpx(), listLignes.get(position).getCouleur(),true);
        for (int j=0; j<listLignes.get(position).getListArrets().size(); j++){
            setStopMarker(listLignes.get(position).getListArrets().get(j), listLignes.get(position).getId(),listLignes.get(position).getCouleur());
        }

    }


    /**
     * Draws every line's track and stops. Only the last line is drawn with lastGpx true, so the
     * zoom uses the extent gathered from all tracks drawn before it.
     */
    private void setAllLines(){
        Boolean lastGpx;

        for(int i=0; i<listLignes.size(); i++){
            lastGpx = false;
            if(i==listLignes.size()-1)
                lastGpx = true;
            parseGpxOnMap(listLignes.get(i).getTraceGpx(), listLignes.get(i).getCouleur(), lastGpx);
            for (int j=0; j<listLignes.get(i).getListArrets().size(); j++){
                setStopMarker(listLignes.get(i).getListArrets().get(j), listLignes.get(i).getId(),listLignes.get(i).getCouleur());
            }
        }

    }

    /**
     * Creates a stop marker with a custom info window, then builds its icon once Picasso's
     * callback fires. The marker is added to the map only inside onBitmapLoaded, so a failed load
     * leaves the stop off the map. Its info window is still added to listInfoWindow.
     */
    private void setStopMarker(Arret arret, String ligneId, String couleur) {
        Marker mark = new Marker(mapView);
        mark.setPosition(new GeoPoint(arret.getLatitude(), arret.getLongitude()));
        // Centres the icon on the stop's position instead of anchoring it at the bottom.
        mark.setAnchor(0.5f, 0.5f);

        String titre=arret.getNom();
        // The stop and line id are kept on the window so that openInfoMarkerArret can pick out
        // this line's windows.
        final InfoWindowCustom infoWindow = new InfoWindowCustom(
                R.layout.view_marker_arret,
                mapView,arret, ligneId) {

            public void setRelatedObject(Object o) {
            }

            @Override
            public void onOpen(Object item) {

                // Closing all windows runs their onClose, which clears the flag; it is then set
                // again for this window.
                if(lastOpenedInfoWindow){
                    InfoWindow.closeAllInfoWindowsOn(mapView);

                }

                lastOpenedInfoWindow = true;

                TextView nomArret = (TextView) mView.findViewById(R.id.nomArret);
                TextView arretProche = (TextView) mView.findViewById(R.id.arretProche);


                // A distance line appears only when listArretProche has an entry with the same
                // stop name and line id. With several matches, the last one's distance is shown.
                for(int i=0; i<listArretProche.size(); i++){
                    if(arret.getNom().equals(listArretProche.get(i).getNom()) && ligneId.equals(listArretProche.get(i).getLigneId())){
                        arretProche.setVisibility(View.VISIBLE);
                        arretProche.setText(getString(R.string.distanceArret, "" + listArretProche.get(i).getDistance()));
                    }
                }

                nomArret.setText(titre);

                if(!couleur.equals("")){
                    nomArret.setTextColor(Color.parseColor(couleur));
                    arretProche.setTextColor(Color.parseColor(couleur));
                }else{
                    nomArret.setTextColor(Color.GRAY);
                    arretProche.setTextColor(Color.GRAY);
                }



            }

            @Override
            public void onClose() {
                lastOpenedInfoWindow = false;
            }
        };
        mark.setInfoWindow(infoWindow);
        listInfoWindow.add(infoWindow);

        // The loaded bitmap is not drawn. The callback only sets when the icon is built and when
        // the marker is added.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //Start painting the stop marker
                targets.remove(this);
                Bitmap mBack = createBitmapFromLayout(couleur);
                // The marker icon is the stop layout rendered to a bitmap and scaled to 90 × 90
                // px, then the same with the order number drawn on it.
                BitmapDrawable background = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(mBack, 90, 90, true));
                mark.setIcon(background);

                //Start painting the number
                Bitmap bitmapNumero = Bitmap.createScaledBitmap(mBack, 150, 150, true).copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bitmapNumero);

                Paint paint = new Paint();
                // text color
                paint.setColor(Color.WHITE);
                // text size in pixels
                paint.setTextSize(40);

                paint.setTextAlign(Paint.Align.CENTER);

                // draw text to the Canvas center
                int x = (canvas.getWidth() / 2);
                // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
                // down and centres the glyphs vertically. For example, with ascent -30 and descent
                // 8, y = 75 + 11 = 86.
                int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

                canvas.drawText(String.valueOf(arret.getOrdre()), x, y, paint);
                mark.setIcon(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmapNumero, 90, 90, true)));
                // The marker joins the overlays only here, on top of anything added earlier, and
                // invalidate redraws the map with it.
                mapView.getOverlays().add(mark);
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
        // Each stop starts one load of the same drawable resource. The target list keeps the
        // callback reachable until the load completes.
        Picasso.get().load(R.drawable.geolocalisation).into(target);
    }


    /**
     * Renders the stop marker layout, with its circle border in the line colour (gray when the
     * colour is empty), into a bitmap without attaching it to a window.
     */
    private Bitmap createBitmapFromLayout(String couleur) {
        View mLayout = getLayoutInflater().inflate(R.layout.layout_marker_arret, null);
        LinearLayout marker = (LinearLayout)mLayout.findViewById(R.id.marker_head);
        CircleImageView circleArret = (CircleImageView) mLayout.findViewById(R.id.circleArretMap);

        if(!couleur.equals(""))
            circleArret.setBorderColor(Color.parseColor(couleur));
        else
            circleArret.setBorderColor(Color.GRAY);

        // UNSPECIFIED specs let the layout take its natural size. layout then places it at that
        // size, so the drawing cache has real dimensions to capture.
        marker.setDrawingCacheEnabled(true);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache(true);

        return marker.getDrawingCache();
    }


    /**
     * Hands the GPX text to the parser, and the callback draws the result with the same colour and
     * lastGpx flag.
     */
    public void parseGpxOnMap(String gpxContent, String couleur, Boolean lastGpx) {
        GPXParser parser = new GPXParser();
        parser.parse(gpxContent, new GpxFetchedAndParsed() {

            @Override
            public void onGpxFetchedAndParsed(Gpx parsedGpx) {
                drawGpx(parsedGpx, couleur, lastGpx);
            }
        });
    }
    /**
     * A null result centres the map on the fixed default position at zoom 20. Otherwise each track
     * segment becomes one polyline, and every point widens the shared extent fields.
     */
    public void drawGpx(final Gpx parsedGpx, String couleur, Boolean lastGpx) {
        if (parsedGpx == null) {
            IMapController mapController = mapView.getController();
            mapController.setZoom(20d);
            mapController.setCenter(new GeoPoint(Constant.LATITUDE,Constant.LONGITUDE));
            mapView.setVisibility(View.VISIBLE);
        } else {
            List<Track> tracks = parsedGpx.getTracks();
            for (Track track : tracks) {
                List<TrackSegment> segments = track.getTrackSegments();
                for (TrackSegment segment : segments) {
                    try {
                        Polyline polyline = new Polyline(mapView);
                        ArrayList<GeoPoint> gPX = new ArrayList<>();
                        List<TrackPoint> listTrackPointss = segment.getTrackPoints();
                        for (TrackPoint point : listTrackPointss) {
                            gPX.add(new GeoPoint(point.getLatitude(), point.getLongitude()));

                            // The first point after a reset starts the extent at itself. The four
                            // checks below then keep the minimum in firstLat and firstLong and the
                            // maximum in lastLat and lastLong.
                            if(firstLat==-100.0){
                                firstLat = point.getLatitude();
                            }
                            if(lastLat==-100.0){
                                lastLat = point.getLatitude();
                            }
                            if(firstLong == -100.0){
                                firstLong = point.getLongitude();
                            }
                            if(lastLong == -100.0){
                                lastLong = point.getLongitude();
                            }
                            if(point.getLatitude() < firstLat){
                                firstLat = point.getLatitude();
                            }
                            if(point.getLatitude() > lastLat){
                                lastLat = point.getLatitude();
                            }
                            if(point.getLongitude() < firstLong){
                                firstLong = point.getLongitude();
                            }
                            if(point.getLongitude() > lastLong){
                                lastLong = point.getLongitude();
                            }


                        }
                        // Round caps make the segment ends look smooth where segments meet.
                        polyline.getPaint().setStrokeCap(Paint.Cap.ROUND);
                        if(!couleur.equals(""))
                            polyline.setColor(Color.parseColor(couleur));
                        else
                            polyline.setColor(Color.GRAY);
                        polyline.setPoints(gPX);
                        // A null info window means tapping a track opens nothing.
                        polyline.setInfoWindow(null);

                        // Inserting at index 0 draws the track beneath the stop and bus markers
                        // added later.
                        mapView.getOverlays().add(0, polyline);

                        // On the last track this runs after every segment, and the box from the
                        // final segment is the one that holds.
                        if(lastGpx){
                            double biggerLat;
                            double smallerLat;
                            double biggerLong;
                            double smallerLong;

                            if(firstLat > lastLat){
                                biggerLat = firstLat;
                                smallerLat = lastLat;
                            }else{
                                biggerLat = lastLat;
                                smallerLat = firstLat;
                            }

                            if(firstLong > lastLong){
                                biggerLong = firstLong;
                                smallerLong = lastLong;
                            }else{
                                biggerLong = lastLong;
                                smallerLong = firstLong;
                            }

                            // Pads the extent by 0.003 degrees of latitude and 0.01 of longitude
                            // on each side, in the north, east, south, west order. For example,
                            // latitudes 10.0 to 10.2 and longitudes 5.0 to 5.1 give a box of
                            // 10.203 north, 5.11 east, 9.997 south and 4.99 west.
                            boundingBox = new BoundingBox(biggerLat+0.003, biggerLong+0.01, smallerLat-0.003, smallerLong-0.01);

                            // Zooming to a box needs the view's size, so the call is posted to run
                            // after pending layout instead of running now.
                            mapView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mapView.zoomToBoundingBox(boundingBox, false);
                                }
                            });

                            mapView.setVisibility(View.VISIBLE);
                            // Clears the tiles held in memory so the map loads them again for the
                            // new view.
                            mapView.getTileProvider().clearTileCache();
                            Log.e("ParcoursDetailE","boundingBox");
                        }

                    } catch (Exception e) {
                        Log.e("ParcoursDetailE", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Binds the map, the location button and the spinner, and tints the spinner's background with
     * the text colour.
     */
    private void getUI(View v) {
        mapView = v.findViewById(R.id.mapView);
        ivBtnLocalisation = v.findViewById(R.id.ivBtnLocalisation);
        spinner = v.findViewById(R.id.spinner);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.policeColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sets a custom XYTileSource (zoom 1 to 20, 256-pixel PNG tiles), hides the zoom buttons and
     * enables pinch zoom. It also limits the map to zoom 8 to 20 and centres it on the default
     * position at zoom 18 before any track is drawn.
     */
    private void initMap() {
        //INITIALISATION DU MAP VIEW
        final XYTileSource TileSourceObrinia = new XYTileSource(
                "MapTiles",
                //Todo check All the zoom values
                1,     // Niveau de zoom le plus éloigné (exemple : 1)
                20,    // Niveau de zoom le plus proche (exemple : 18)
                256,    // Taille d'une tuile (la norme est 256x256)
                ".png", // Extension des tuiles (.png par défaut)
                new String[] {
                        "https://tiles.maptiles.example/"

                        // ... vous pouvez mettre autant d'adresse que vous le désirez ...
                });
        this.mapView.setTileSource(TileSourceObrinia);
        this.mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        this.mapView.setMultiTouchControls(true);

        //Setup the minimum of zoom if equals to 1 all the france will de display in the google map like
        this.mapView.setMinZoomLevel(8.);
        // Zoom 8 is the farthest the user can zoom out, even though the tile source serves from
        // zoom 1.
        this.mapView.setMaxZoomLevel(20.);

        //Todo get lat and lng to zoom correctly
        this.mapView.getController().setZoom(18.);
        this.mapView.getController().setCenter(new GeoPoint(Constant.LATITUDE,Constant.LONGITUDE));

        // The location overlay is created and enabled here; onPause and onResume switch its
        // updates off and on afterwards.
        mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), mapView);
        mLocationOverlay.enableMyLocation();

        final MapEventsOverlay overlayEvents = new MapEventsOverlay(this);
        //add this overlay to the MapView and refresh it pour montrer le nouvel overlay
        mapView.getOverlays().add(0, overlayEvents);
        mapView.getOverlays().add(mLocationOverlay);

        // The cast requires R.drawable.person to be a bitmap resource, not a vector drawable.
        Bitmap bMap = ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.person, null)).getBitmap();

        // Scales the person icon to 48 dp. At density 2.0 that is 96 × 96 px.
        BitmapDrawable myMarker = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bMap,
                (int) (48 * getResources().getDisplayMetrics().density),
                (int) (48 * getResources().getDisplayMetrics().density),
                true));

        marker = new Marker(mapView);
        marker.setIcon(myMarker);

        mLocationOverlay.setPersonIcon(myMarker.getBitmap());



        mapView.invalidate();

        //Fin de l'Initialisation du MapView
    }

    /**
     * Position 0 is always "Tout", and each label in listOfType follows in order, with the literal
     * "null" shown as "Autre". This keeps spinner position p matched to listOfType index p - 1.
     */
    private void buildArrayAdapter(){
        adapterArray.clear();


        try{
            adapterArray.add("Tout");
            for(int i=0; i< listOfType.size(); i++){
                if(listOfType.get(i).equals("null")){
                    adapterArray.add("Autre");
                }else{
                    adapterArray.add(listOfType.get(i));
                }
            }


            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner, adapterArray);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the "name - direction" labels. A label is appended only when no existing entry
     * equals it.
     */
    private void getType(){
        // A line whose name or direction throws is logged and gets no label, so it never appears
        // in the spinner.
        for(int i=0; i<listLignes.size(); i++){
            if(i==0){
                try {
                    listOfType.add(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                try {
                    if(!listOfType.contains(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond())) {
                        listOfType.add(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Neighbouring duplicates would be removed here; the labels are already unique.
        for(int i=1; i<listOfType.size();i++){
            if(listOfType.get(i).equals(listOfType.get(i-1))){
                listOfType.remove(i-1);
                i--;
            }
        }
    }

    /**
     * Rebuilds the sectioned stop adapter. Position 0 adds one section for every label; any other
     * position adds only the section for that spinner entry.
     */
    private void ajouterArret(int position) throws JSONException {
        sectionAdapter = new SectionedRecyclerViewAdapter();
        List<Pair<List<Arret>, LigneBus>> list = new ArrayList<Pair<List<Arret>, LigneBus>>();

        // Every label came from some line, so the inner loop normally finds a match. This keeps
        // list.get(i) aligned with listOfType.get(i).
        for(int i=0; i<listOfType.size(); i++){
            for(int j=0; j<listLignes.size();j++){
                // list gets one pair per label, the first line bearing it, in listOfType order.
                if(listOfType.get(i).equals(listLignes.get(j).getNom() + " - " + listLignes.get(j).getDirection().getSecond())){
                    list.add(new Pair(listLignes.get(j).getListArrets(), listLignes.get(j)));
                    break;
                }
            }

            //Si c'est le cas d'afficher tout on va faire une boucle avec tout les pour afficher chaque arrêt pour chaque ligne
            if(position == 0){
                if(!listOfType.get(i).equals("null"))
                    sectionAdapter.addSection(new ListeArretsSections(listOfType.get(i), list.get(i), listRealtime, listArretProche));
            }
        }

        // Spinner position p reads its pair at p - 1, following the one-entry shift caused by
        // "Tout".
        if(position!=0){
            //Récupération de la listes des arrêts de cette arayList qui sont null car ça signifie qu'il y que des arrêts toute seule
            if(!adapterArray.get(position).equals("null"))
                sectionAdapter.addSection(new ListeArretsSections(adapterArray.get(position), list.get(position-1), listRealtime, listArretProche));
        }
    }


    /**
     * Inflates the popup once and keeps references to its views. The no-bus and live-bus handlers
     * both refill these same views before showing it.
     */
    private void initPopupWindow(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popupView = layoutInflater.inflate(R.layout.realtime_marker, null, false);

        // MATCH_PARENT width makes the popup span the screen at the bottom. Passing false for
        // focusable leaves the map usable under it.
        pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Closes the popup window when touch outside of it - when looses focus
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(null);


        View pWindow = pw.getContentView();

        markerArret = (RelativeLayout) pWindow.findViewById(R.id.markerArret);
        arretNom = (TextView) pWindow.findViewById(R.id.arretNom);
        nextStop = (TextView) pWindow.findViewById(R.id.nextStop);
        cardInfosLigne = (RelativeLayout) pWindow.findViewById(R.id.cardInfosLigne);
        nomLigne = (TextView) pWindow.findViewById(R.id.nomLigne);
        sensLigne = (TextView) pWindow.findViewById(R.id.sensLigne);
    }


    /**
     * Opens the info window of stop arretNumero of the given line and centres the map on that
     * stop. The index is applied both to this line's windows in creation order and to its stop
     * list. Since listInfoWindow only grows, the earliest windows created for that line are the
     * ones picked.
     */
    public void openInfoMarkerArret(LigneBus ligne, int arretNumero){
        InfoWindow.closeAllInfoWindowsOn(mapView);
        ArrayList<InfoWindowCustom> listInfoWindowFiltred = new ArrayList<>();

        for(InfoWindowCustom info: listInfoWindow){
            // Only windows whose line id matches are kept, so stops shared by several lines open
            // the right line's window.
            if(ligne.getId().equals(info.ligneId)){
                listInfoWindowFiltred.add(info);
            }
        }
        // The window opens at the stop's position, shifted 45 px upward so it sits above the icon.
        listInfoWindowFiltred.get(arretNumero).open(ligne.getListArrets().get(arretNumero), new GeoPoint(ligne.getListArrets().get(arretNumero).getLatitude(), ligne.getListArrets().get(arretNumero).getLongitude()), 0, -45);
        mapView.setExpectedCenter(new GeoPoint(ligne.getListArrets().get(arretNumero).getLatitude(), ligne.getListArrets().get(arretNumero).getLongitude()));
    }

    /**
     * Called from the stop list fragment to keep the two spinners in step. Open stop windows are
     * closed first because the overlays are about to be replaced.
     */
    public void changeFragCarteSpinnerPosition(int position){
        InfoWindow.closeAllInfoWindowsOn(mapView);
        spinner.setSelection(position);
    }

    /**
     * Returning true consumes single taps on empty map, so the overlays below do not receive them.
     */
    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        Log.d("TESTT","test ok");
        return true; //On indique qu'on a géré l'évènement
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    @Override
    public boolean longPressHelper(final GeoPoint p) {
        return false;
    }



    /**
     * An osmdroid InfoWindow that also records its stop and line id. setStopMarker overrides its
     * open and close methods in an anonymous subclass.
     */
    public class InfoWindowCustom extends InfoWindow{

        /**
         * Public so that openInfoMarkerArret can filter windows by ligneId; arret is stored with
         * it but not read in the shown code.
         */
        public Arret arret;
        public String ligneId;


        public InfoWindowCustom(int layoutResId, final MapView mapView, Arret arret, String ligneId) {
            super(layoutResId, mapView);
            this.arret = arret;
            this.ligneId=ligneId;
        }

        @Override
        public void onOpen(Object item) {

        }

        @Override
        public void onClose() {

        }
    }
}
