/*
 * Draws a zoomable plan image with one marker per piste and per lift, placed from each item's plan
 * coordinates and scaled to the measured size of the image. onCreate pairs every item from the
 * arguments with an ImageView; onCreateView builds the popups and the floating menu, then posts
 * setPisteRMLiaison so markers are placed only after layout has measured the plan. Tapping a
 * marker swaps in its "_selected" drawable, fills the matching bottom popup and hands the marker
 * to MapGestureDetector, whose next touch-down restores it. The two menu sub-buttons hide or show
 * each kind by rebuilding every child of relativeLayout2. After each touch, updateMarkers resizes
 * and moves markers to follow the current zoom.
 */
package com.obrinia.ouverturesvi.fragment;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.otaliastudios.zoom.ZoomLayout;
import com.obrinia.ouverturesvi.R;
import com.obrinia.ouverturesvi.object.Piste;
import com.obrinia.ouverturesvi.object.Remontee;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A fragment with arguments, built by newInstance; without arguments it shows the plan with no
 * markers.
 */
public class CarteOuverturesFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores the two lists and onCreate reads them back.
     */
    private static final String LIST_PISTES = "list_pistes";
    private static final String LIST_RMS = "list_rms";
    /**
     * Set in onCreate, so getInstance returns the most recently created fragment, or null before
     * any onCreate has run.
     */
    private static CarteOuverturesFragment instance = null;

    private ZoomLayout zoomLayout;
    /**
     * The plan image. Its measured width and height are the reference for every marker offset.
     */
    ImageView pdfView; // image station
    /**
     * Holds pdfView as its first child, with the markers added after it so they draw above the
     * plan.
     */
    private RelativeLayout relativeLayout2; // start relative Layout
    ImageView img;

    private FloatingActionMenu actionMenuPDF = null;
    private FloatingActionButton floatingBtnPDF;

    /**
     * Its intrinsic width and height give the size that the plan coordinates are divided against
     * in updateMarkers.
     */
    private Drawable planDrawable; //Pour calculer l'image du plan réel
    /**
     * Screen density, the factor that turns plan coordinates into pixels in the offset formulas.
     */
    private float scale;

    private GestureDetector gestureDetector;
    /**
     * height and width stay 0 until the posted runnable in onCreateView measures pdfView. xOffset
     * and yOffset are scratch values that every marker computation overwrites.
     */
    private float height;
    private float width;
    private float xOffset;
    private float yOffset;
    /**
     * size is the marker edge in pixels at zoom 1. midSize, a quarter of it, is subtracted from
     * plan coordinates by the callers of addMarker* and added back when p is stored.
     */
    private int size;
    private int midSize;

    private ArrayList<Piste> listPistes;
    private ArrayList<Remontee> listRemontees;
    /**
     * Each item is paired with an extra ImageView made in onCreate; deselectAllItems resets that
     * view along with the marker.
     */
    private ArrayList<Pair<Piste, ImageView>> duoListPiste = new ArrayList<>();
    private ArrayList<Pair<Remontee, ImageView>> duoListRemontee = new ArrayList<>();

    /**
     * The only gesture listener; markers register with it through setTapOnMapUnselectImage.
     */
    private MapGestureDetector detector = new MapGestureDetector();

    /**
     * Maps each marker to its unshifted plan coordinates. updateMarkers walks this map to re-place
     * every marker.
     */
    Map<ImageView, Pair<Float, Float>> itemMap = new ArrayMap<>();

    /**
     * Markers in the order they were built. deselectAllItems reads entry i as the marker of entry
     * i in the matching duo list.
     */
    private ArrayList<ImageView> itemListRM = new ArrayList<>();
    private ArrayList<ImageView> itemListPiste = new ArrayList<>();

    /**
     * True while that kind of marker is shown. Both start true because setPisteRMLiaison draws
     * both kinds.
     */
    private boolean boolRemontee = true;
    private boolean boolPiste = true;

    /**
     * The two menu sub-buttons, plus their shared size, padding and layout params, which
     * initDesignBtn sets.
     */
    SubActionButton btnPistePDF;
    SubActionButton btnRemonteePDF;
    private ImageView itemIconPistePDF, itemIconRemonteePDF;
    int btnSize;
    int padding;
    LinearLayout.LayoutParams params;

    // Popup Window
    private TextView nomPiste,horairesPiste;
    /**
     * Views inside the two popups, looked up once in initPopupWindowPiste and
     * initPopupWindowRemontees and refilled on every marker tap.
     */
    private TextView etatPiste, nomRM, etatRM, typeRM, heuresRM;
    private ImageView imgEtatPiste, fermerPiste;
    private ImageView imgEtatRM, fermerRm, imgTypeRM;
    CircleImageView couleurDifficultePiste;
    private TextView difficultePiste;
    private PopupWindow pwPiste, pwRemontee;
    private LinearLayout linearEtat,linearHeures, linearEtatRM, linearHeuresRM;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * comes through newInstance's arguments instead.
     */
    public CarteOuverturesFragment() {
    }

    public static CarteOuverturesFragment getInstance() {
        return instance;
    }

    /**
     * Puts both lists into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so onCreate always reads the lists from there.
     */
    public static CarteOuverturesFragment newInstance(ArrayList<Remontee> listRemontees, ArrayList<Piste> listPistes) {
        CarteOuverturesFragment fragment = new CarteOuverturesFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIST_RMS, listRemontees);
        args.putSerializable(LIST_PISTES, listPistes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded first, so getInstance sees this fragment even when it has no arguments.
        instance = this;
        // With no arguments the lists stay null and both duo lists stay empty, so
        // setPisteRMLiaison places nothing.
        if (getArguments() != null) {
            listRemontees = (ArrayList<Remontee>) getArguments().getSerializable(LIST_RMS);
            listPistes = (ArrayList<Piste>) getArguments().getSerializable(LIST_PISTES);

            for (int i = 0; i < listPistes.size(); i++) {
                duoListPiste.add(new Pair<Piste, ImageView>(listPistes.get(i), new ImageView(getContext())));
            }

            for (int i = 0; i < listRemontees.size(); i++) {
                duoListRemontee.add(new Pair<Remontee, ImageView>(listRemontees.get(i), new ImageView(getContext())));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_carte_ouvertures, container, false);


        getUI(view);
        // The markers belong to the view: those of an earlier view of this fragment still have
        // their old parent and are dropped, so setPisteRMLiaison builds them again.
        itemListRM.clear();
        itemListPiste.clear();
        itemMap.clear();

        // Read once per view; updateMarkers needs its intrinsic size on every touch.
        planDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.plan_piste);
        scale = getResources().getDisplayMetrics().density;

        //Init des btns flottants
        setFloatingPlusBtn();
        initPopupWindowPiste();
        initPopupWindowRemontees();
        // initDesignBtn must run before setFloatingButtonPDF, because the sub-button builders read
        // params and padding. setFloatingPlusBtn must run earlier still, because the menu attaches
        // to floatingBtnPDF.
        initDesignBtn();
        setFloatingButtonPDF();


        // getDimension returns pixels. For example, a pin_size of 48 px gives midSize 12.
        size = (int) getResources().getDimension(R.dimen.pin_size);
        midSize = size / 4;
        // Fed every touch event by pdfView's listener below, so MapGestureDetector sees double
        // taps and touch-downs on the plan.
        gestureDetector = new GestureDetector(pdfView.getContext(), detector);

        // Posting defers placement until after layout. Before that, width is 0, largeurImage /
        // width is Infinity, and every offset would divide down to 0, stacking all markers at the
        // top-left corner.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Opening on the pistes tab (REFRESH 2) removes this page before the post runs
                if (!isAdded()) return;
                height = pdfView.getMeasuredHeight();
                width = pdfView.getMeasuredWidth();
                // Resets the pan without animation, so the plan starts at its origin when the
                // markers are first placed.
                zoomLayout.panTo(0, 0, false);
                setPisteRMLiaison();
            }
        });

        // Each touch event, whether down, move or up, schedules two updateMarkers runs: one at 300
        // ms, after the zoom has settled for most gestures, and one at 1500 ms, after slower
        // animated zooms such as the double-tap zoom.
        pdfView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, MotionEvent event) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMarkers();
                    }
                }, 300);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMarkers();
                    }
                }, 1500);
                // Returning true consumes the event, so the detector receives the whole gesture
                // stream that double-tap detection needs.
                gestureDetector.onTouchEvent(event);

                return true;
            }
        });

        return view;
    }


    /**
     * Reads the three views that this fragment reuses from the inflated layout.
     */
    private void getUI(View view) {
        relativeLayout2 = view.findViewById(R.id.relativeLayout2);
        zoomLayout = view.findViewById(R.id.zoom);
        pdfView = view.findViewById(R.id.image);
        img = new ImageView(getContext());
    }

    /**
     * Shrinks markers as zoom grows, with a floor at size / 2.5, and re-places each one from its
     * stored plan point. For example, with size 48 and zoom 4, 48 / 4 = 12 is below 19.2, so
     * markers become 19 px. At zoom 1, newSize / 4 equals midSize, which matches the placement
     * made by addMarker*.
     */
    public void updateMarkers() {

        for (Map.Entry<ImageView, Pair<Float, Float>> pairs : itemMap.entrySet()) {
            // Lift markers are built with FrameLayout.LayoutParams. RelativeLayout converts params
            // it does not accept when the view is added, so this cast applies to both kinds.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pairs.getKey().getLayoutParams();

            float newSize = size / zoomLayout.getZoom();
            if (newSize < (size / 2.5))
                newSize = (float) (size / 2.5);
            float newSize2 = newSize / 4;
            param.height = param.width = (int) newSize;

            int hauteurImage = planDrawable.getIntrinsicHeight();
            int largeurImage = planDrawable.getIntrinsicWidth();

            // Worked example: planX 300, newSize2 4.8, density 2 gives (295.2 / 1.5) × 2 = 393.6.
            // With a plan intrinsically 2000 px wide shown 1000 px wide, dividing by 2 gives a
            // left margin of 196.
            xOffset = (pairs.getValue().first - newSize2) / 1.5f * scale;
            xOffset /= largeurImage / width;

            yOffset = (pairs.getValue().second - newSize2) / 1.5f * scale;
            yOffset /= hauteurImage / height;

            // Margins from the top-left of relativeLayout2 are the only positioning the markers
            // use.
            param.setMargins((int) xOffset, (int) yOffset, 0, 0);
            pairs.getKey().setLayoutParams(param);
        }
    }


    /**
     * The sub-buttons fan over the arc from 180 to 360 degrees around the floating button. Tapping
     * either one toggles that kind of marker.
     */
    private void setFloatingButtonPDF() {
        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(getActivity());
        builder.setStartAngle(180).setEndAngle(360);

        initPisteBtnPDF();
        initRemonteeBtnPDF();

        builder.addSubActionView(btnPistePDF);
        builder.addSubActionView(btnRemonteePDF);

        // actionMenuPDF is closed again whenever a marker is tapped.
        actionMenuPDF = builder.attachTo(floatingBtnPDF).build();

        btnRemonteePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtnRemontee();
            }
        });

        btnPistePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtnPiste();
            }
        });



    }

    /**
     * A white icon on the "principale" background is the "shown" look. clickBtnPiste swaps these
     * two colours while pistes are hidden.
     */
    private void initPisteBtnPDF() {
        SubActionButton.Builder btnPistePDFBuilder = new SubActionButton.Builder(getActivity());
        itemIconPistePDF = new ImageView(getContext());
        itemIconPistePDF.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.skieur_plan));
        itemIconPistePDF.setImageTintList(getActivity().getResources().getColorStateList(R.color.colorWhite));
        btnPistePDF = btnPistePDFBuilder.setContentView(itemIconPistePDF).build();
        btnPistePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.principale));
        btnPistePDF.setLayoutParams(params);
        btnPistePDF.setPadding(padding, padding, padding, padding);
    }

    /**
     * Same construction as the piste button. clickBtnRemontee swaps its colours in the same way.
     */
    private void initRemonteeBtnPDF() {
        SubActionButton.Builder btnRemonteePDFBuilder = new SubActionButton.Builder(getActivity());
        itemIconRemonteePDF = new ImageView(getContext());
        itemIconRemonteePDF.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.cabine_plan));
        itemIconRemonteePDF.setImageTintList(getActivity().getResources().getColorStateList(R.color.colorWhite));
        btnRemonteePDF = btnRemonteePDFBuilder.setContentView(itemIconRemonteePDF).build();
        btnRemonteePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.principale));
        btnRemonteePDF.setLayoutParams(params);
        btnRemonteePDF.setPadding(padding, padding, padding, padding);
    }

    /**
     * Converts dp to pixels, rounding to nearest. At density 1.5, padding is 15 × 1.5 + 0.5 = 23
     * and btnSize is 70 × 1.5 + 0.5 = 105.5, which truncates to 105.
     */
    private void initDesignBtn() {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        padding = (int) (15 * scale + 0.5f);
        btnSize = (int) (70 * scale + 0.5f);

        params = new LinearLayout.LayoutParams(btnSize, btnSize);
        params.gravity = Gravity.CENTER;
    }

    /**
     * Flips the lift flag and redraws from scratch. Hiding keeps only the pistes, if they are
     * shown. Showing redraws the pistes if shown, then all lifts, so lifts end up drawn above
     * pistes.
     */
    private void clickBtnRemontee() {
        if( boolRemontee){
            boolRemontee = false;
            btnRemonteePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.colorWhite));

            itemIconRemonteePDF.setImageTintList(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.principale)));

            // removeAllViews drops pdfView too, so the plan is re-added first to stay beneath the
            // markers.
            relativeLayout2.removeAllViews();
            relativeLayout2.addView(pdfView);

            if(boolPiste) {
                for (int i = 0; i < duoListPiste.size(); i++) {
                    // Plan coordinates are shifted by midSize here in the same way as in
                    // setPisteRMLiaison.
                    addMarkerPiste(duoListPiste.get(i).first.getEtat(),
                            duoListPiste.get(i).first.getPlanX() - midSize,
                            duoListPiste.get(i).first.getPlanY() - midSize, i);
                }
            }



        } else {

            boolRemontee = true;
            btnRemonteePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.principale));
            itemIconRemonteePDF.setImageTintList(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.colorWhite)));

            relativeLayout2.removeAllViews();
            relativeLayout2.addView(pdfView);

            if (boolPiste) {
                for (int i = 0; i < duoListPiste.size(); i++) {
                    addMarkerPiste(duoListPiste.get(i).first.getEtat(),
                            duoListPiste.get(i).first.getPlanX() - midSize,
                            duoListPiste.get(i).first.getPlanY() - midSize, i);
                }
            }
            for (int i = 0; i < duoListRemontee.size(); i++) {
                addMarkerRemontee(duoListRemontee.get(i).first.getEtat(),
                        duoListRemontee.get(i).first.getPlanX() - midSize,
                        duoListRemontee.get(i).first.getPlanY() - midSize, i);
            }
        }
    }

    /**
     * The mirror of clickBtnRemontee. When pistes are shown again, lifts are added first and
     * pistes last, so here pistes draw on top.
     */
    private void clickBtnPiste() {
        if(boolPiste) {

            boolPiste = false;
            relativeLayout2.removeAllViews();
            relativeLayout2.addView(pdfView);
            if (boolRemontee) {
                for (int i = 0; i < duoListRemontee.size(); i++) {
                    addMarkerRemontee(duoListRemontee.get(i).first.getEtat(),
                            duoListRemontee.get(i).first.getPlanX() - midSize,
                            duoListRemontee.get(i).first.getPlanY() - midSize, i);
                }
            }

            btnPistePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.colorWhite));
            itemIconPistePDF.setImageTintList(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.principale)));

        } else {

            boolPiste = true;
            btnPistePDF.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.principale));
            itemIconPistePDF.setImageTintList(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.colorWhite)));

            relativeLayout2.removeAllViews();
            relativeLayout2.addView(pdfView);

            if(boolRemontee) {
                for (int i = 0; i < duoListRemontee.size(); i++) {
                    addMarkerRemontee(duoListRemontee.get(i).first.getEtat(),
                            duoListRemontee.get(i).first.getPlanX() - midSize,
                            duoListRemontee.get(i).first.getPlanY() - midSize, i);
                }
            }
                for (int i = 0; i < duoListPiste.size(); i++) {
                    addMarkerPiste(duoListPiste.get(i).first.getEtat(),
                            duoListPiste.get(i).first.getPlanX() - midSize,
                            duoListPiste.get(i).first.getPlanY() - midSize, i);
                }

        }
    }


    /**
     * Builds the main floating button at the bottom centre with 8 dp padding, rounded to nearest,
     * and a plus icon tinted "secondaire".
     */
    private void setFloatingPlusBtn(){

        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (8 * scale + 0.5f);

        ImageView iconAjouterRM = new ImageView(getContext());
        iconAjouterRM.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_btn_plus));
        iconAjouterRM.setImageTintList(getActivity().getResources().getColorStateList(R.color.secondaire));

        ImageView iconPlusIcon = new ImageView(getContext());
        iconPlusIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_btn_plus));
        iconPlusIcon.setImageTintList(getActivity().getResources().getColorStateList(R.color.secondaire));

        floatingBtnPDF = new FloatingActionButton.Builder(getActivity()).setContentView(iconAjouterRM).setPosition(FloatingActionButton.POSITION_BOTTOM_CENTER).build();
        floatingBtnPDF.setPadding(dpAsPixels,dpAsPixels, dpAsPixels, dpAsPixels);
    }


    /**
     * Runs on a fresh view whose marker lists onCreateView has just emptied. In each addMarker
     * call, index therefore equals the list size before the add, and get(index) returns the new
     * marker. Lifts are added last, so they draw above pistes.
     */
    private void setPisteRMLiaison() {
        for (int i = 0; i < duoListPiste.size(); i++) {
            addMarkerPiste(duoListPiste.get(i).first.getEtat(),
                    duoListPiste.get(i).first.getPlanX() - midSize,
                    duoListPiste.get(i).first.getPlanY() - midSize, i);
        }

        for (int i = 0; i < duoListRemontee.size(); i++) {
            addMarkerRemontee(duoListRemontee.get(i).first.getEtat(),
                    duoListRemontee.get(i).first.getPlanX() - midSize,
                    duoListRemontee.get(i).first.getPlanY() - midSize, i);
        }
    }




    /**
     * Places one lift marker at full size from the shifted point (x, y). It stores the unshifted
     * point in itemMap and wires the tap that opens the lift popup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addMarkerRemontee(final String etat, float x, float y, final int index) {
        // For example, planX 300 with midSize 12 arrives as x = 288, and 300 is stored for
        // updateMarkers.
        final Pair<Float, Float> p = new Pair<>(x + midSize, y + midSize);

        final ImageView img = new ImageView(getContext());
        // "O", "P" and "F" choose the open, planned and closed drawables; any other code also gets
        // the closed one.
        switch (etat) {
            case "O": // OUVERT
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ouvert));
                break;
            case "P": // PREVU
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_prevu));
                break;
            case "F": // FERME
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                break;
            default:
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                break;
        }

        FrameLayout.LayoutParams s = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        s.width = s.height = size;

        // A fresh copy of the plan drawable, read only for its intrinsic size, the same source
        // that updateMarkers uses.
        Drawable planDrawable = getActivity().getResources().getDrawable(R.drawable.plan_piste);
        int hauteurImage = planDrawable.getIntrinsicHeight();
        int largeurImage = planDrawable.getIntrinsicWidth();

        float scale = getActivity().getResources().getDisplayMetrics().density;
        // The same formula as updateMarkers, but with a fixed midSize shift; the two agree at zoom
        // 1.
        xOffset = x / 1.5f * scale;
        xOffset /= largeurImage / width;

        yOffset = y / 1.5f * scale;
        yOffset /= hauteurImage / height;

        s.setMargins((int) xOffset, (int) yOffset, 0, 0);
        img.setLayoutParams(s);
        img.setId(index);
        img.setMaxHeight(20);
        img.setMaxWidth(20);
        img.setAdjustViewBounds(true);
        // On tap: close the menu, reset all markers, fill the lift popup from
        // duoListRemontee[index], show this marker's selected drawable, open the popup, and
        // register the marker so the next touch-down on the plan undoes the selection.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                actionMenuPDF.close(true);
                // The drawable name matching the one chosen at creation, for example "rm_ouvert"
                // for "O". getIdentifier finds both it and its "_selected" variant by this name.
                String unselectedImageTag = "";
                switch (etat) {
                    case "O": // OUVERT
                        unselectedImageTag = "rm_ouvert";
                        break;
                    case "P": // PREVU
                        unselectedImageTag = "rm_prevu";
                        break;
                    case "F": // FERME
                        unselectedImageTag= "rm_ferme";
                        break;
                    default:
                        unselectedImageTag = "rm_ferme";
                        break;
                }
                // Resetting first leaves at most one marker highlighted, since only this one is
                // then given its selected drawable.
                deselectAllItems();
                final Remontee r = duoListRemontee.get(index).first;

                // The raw code stays as the text only when the switch below matches none of its
                // cases.
                etatRM.setText(r.getEtat());
                // Hours are shown only when neither the start nor the end is "0". For example,
                // "09:00" with "0" hides the row.
                if (!r.getHeureDebut().equals("0") && !r.getHeureFin().equals("0")) {
                    linearHeuresRM.setVisibility(View.VISIBLE);
                    heuresRM.setText(r.getHeureDebut() + " - " + r.getHeureFin());
                } else {
                    linearHeuresRM.setVisibility(View.GONE);
                }
                nomRM.setText(r.getNom());

                // Surface lifts share one icon and label, chair and mixed lifts another, gondolas
                // and cable cars a third. Any unknown type falls back to the chair-lift look.
                switch (r.getType()) {
                    case "platter":
                    case "drag_lift":
                    case "t-bar":
                    case "j-bar":
                    case "rope_tow": // TELESKI
                        imgTypeRM.setImageResource(R.drawable.teleski_white);
                        typeRM.setText(getActivity().getString(R.string.teleskiRM));
                        break;
                    case "chair_lift":
                    case "mixed_lift": // TELESIEGE
                        imgTypeRM.setImageResource(R.drawable.telesiege_white);
                        typeRM.setText(getActivity().getString(R.string.telesiegeRM));
                        break;
                    case "magic_carpet": // TAPI ROULANT
                        imgTypeRM.setImageResource(R.drawable.tapis_roulant);
                        typeRM.setText(getActivity().getString(R.string.tapisRM));
                        break;
                    case "gondola":
                    case "cable_car": // TELECABINE
                        imgTypeRM.setImageResource(R.drawable.cabine);
                        typeRM.setText(getActivity().getString(R.string.telecabineRM));
                        break;
                    default:
                        imgTypeRM.setImageResource(R.drawable.telesiege_white);
                        typeRM.setText(getActivity().getString(R.string.telesiegeRM));
                        break;
                }



                // The literal string "null" is shown as closed. A code matching no case leaves the
                // icon and background from the previous popup.
                switch (r.getEtat()) {
                    case "O":
                        imgEtatRM.setImageResource(R.drawable.open);
                        etatRM.setText(getActivity().getString(R.string.ouvertRM));
                        linearEtatRM.setBackgroundColor(getActivity().getResources().getColor(R.color.fluide));
                        break;
                    case "F":
                        imgEtatRM.setImageResource(R.drawable.close);
                        etatRM.setText(getActivity().getString(R.string.fermeRM));
                        linearEtatRM.setBackgroundColor(getActivity().getResources().getColor(R.color.dense));
                        break;
                    case "P":
                        imgEtatRM.setImageResource(R.drawable.planned);
                        etatRM.setText(getActivity().getString(R.string.prevuRM));
                        linearEtatRM.setBackgroundColor(getActivity().getResources().getColor(R.color.modere));
                        break;
                    case "null":
                        imgEtatRM.setImageResource(R.drawable.close);
                        etatRM.setText(getActivity().getString(R.string.fermeRM));
                        linearEtatRM.setBackgroundColor(getActivity().getResources().getColor(R.color.dense));
                        break;
                }
                String tag = unselectedImageTag + "_selected";
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
                // Resources.NotFoundException. Every state drawable therefore needs a twin named
                // with "_selected".
                int resIdSelected = getActivity().getResources().getIdentifier(tag, "drawable", getContext().getPackageName());
                img.setImageDrawable(getActivity().getResources().getDrawable(resIdSelected));

                // The popup is shown in v's window, anchored to its bottom edge with no offset.
                pwRemontee.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                int resId = getActivity().getResources().getIdentifier(unselectedImageTag, "drawable", getContext().getPackageName());
                // Ajout GestureDetection Detector
                detector.setTapOnMapUnselectImage(img, resId);
                final String finalUnselectedImageTag = unselectedImageTag;
                // The listener is replaced on every tap, so the close button always restores the
                // marker tapped last.
                fermerRm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int resId = getActivity().getResources().getIdentifier(finalUnselectedImageTag, "drawable", getContext().getPackageName());
                        img.setImageDrawable(getActivity().getResources().getDrawable(resId));
                        pwRemontee.dismiss();
                    }
                });
            }
        });
        // The marker is added to the list, the layout and itemMap together, so updateMarkers moves
        // it from now on.
        itemListRM.add(img);
        relativeLayout2.addView(itemListRM.get(index));
        itemMap.put(itemListRM.get(index), p);
    }


    /**
     * The piste counterpart of addMarkerRemontee. It differs in using RelativeLayout params
     * directly and in filling the difficulty row of its popup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addMarkerPiste(final String etat, float x, float y, final int index) {
        Pair<Float, Float> p = new Pair<>(x + midSize, y + midSize);
        ImageView img = new ImageView(getContext());
        switch (etat) {
            case "O": // OUVERT
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ouvert));
                break;
            case "P": // PREVU
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_prevu));
                break;
            case "F": // FERME
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                break;
            default:
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                break;
        }
        RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        s.width = s.height = size;

        Drawable planDrawable = getActivity().getResources().getDrawable(R.drawable.plan_piste);
        int hauteurImage = planDrawable.getIntrinsicHeight();
        int largeurImage = planDrawable.getIntrinsicWidth();

        float scale = getResources().getDisplayMetrics().density;
        xOffset = x / 1.5f * scale;
        xOffset /= largeurImage / width;

        yOffset = y / 1.5f * scale;
        yOffset /= hauteurImage / height;

        s.setMargins((int) xOffset, (int) yOffset, 0, 0);
        img.setLayoutParams(s);
        img.setId(index);
        img.setAdjustViewBounds(true);
        img.setMaxHeight(20);
        img.setMaxWidth(20);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenuPDF.close(true);
                // Resets every marker before computing the tag, so only this marker ends up
                // selected.
                deselectAllItems();
                String unselectedImageTag = "";
                switch (etat) {
                    case "O":
                        unselectedImageTag = "piste_ouvert";
                        break;
                    case "P":
                        unselectedImageTag = "piste_prevu";
                        break;
                    case "F":
                        unselectedImageTag= "piste_ferme";

                        break;
                    default:
                        unselectedImageTag = "piste_ferme";
                        break;
                }
                final Piste r = duoListPiste.get(index).first;
                nomPiste.setText(r.getNom());
                // Unlike the lift popup, the hours row is hidden only when both values are "0". A
                // "0" start with a real end shows "0 - 16:30".
                if (r.getHeureDebut().equals("0") && r.getHeureFin().equals("0")) {
                    linearHeures.setVisibility(View.GONE);

                } else {
                    linearHeures.setVisibility(View.VISIBLE);
                    horairesPiste.setText(r.getHeureDebut() + " - " + r.getHeureFin());
                }
                // As for lifts, "null" reads as closed, and an unmatched code keeps the previous
                // popup's icon and colour.
                switch (r.getEtat()) {
                    case "O":
                        imgEtatPiste.setImageResource(R.drawable.open);

                        etatPiste.setText(R.string.ouvertP);
                        linearEtat.setBackgroundColor(getActivity().getResources().getColor(R.color.fluide));
                        break;
                    case "F":
                        imgEtatPiste.setImageResource(R.drawable.close);

                        etatPiste.setText(R.string.fermeP);
                        linearEtat.setBackgroundColor(getActivity().getResources().getColor(R.color.dense));

                        break;
                    case "P":
                        imgEtatPiste.setImageResource(R.drawable.planned);

                        etatPiste.setText(R.string.prevuP);
                        linearEtat.setBackgroundColor(getActivity().getResources().getColor(R.color.modere));

                        break;
                    case "null":
                        imgEtatPiste.setImageResource(R.drawable.close);
                        etatPiste.setText(R.string.fermeP);
                        linearEtat.setBackgroundColor(getActivity().getResources().getColor(R.color.dense));

                        break;
                }

                // Maps difficulty to a colour and label: novice to green, easy to blue,
                // intermediate to red, advanced to black, and "null" to white with empty text.
                // Other values keep the previous popup's values.
                switch (r.getDifficulte()) {
                    case "novice":
                        couleurDifficultePiste.setImageResource(R.color.colorGreen);
                        difficultePiste.setText(getActivity().getString(R.string.facileP));
                        break;
                    case "easy":
                        couleurDifficultePiste.setImageResource(R.color.colorBlueAgenda);
                        difficultePiste.setText(getActivity().getString(R.string.moyenneP));
                        break;
                    case "intermediate":
                        couleurDifficultePiste.setImageResource(R.color.colorRed);
                        difficultePiste.setText(getActivity().getString(R.string.difficileP));
                        break;
                    case "advanced":
                        couleurDifficultePiste.setImageResource(R.color.colorBlack);
                        difficultePiste.setText(getActivity().getString(R.string.tresDifficileP));
                        break;
                    case "null":
                        couleurDifficultePiste.setImageResource(R.color.colorWhite);
                        difficultePiste.setText("");
                        break;
                }

                // Same name-based lookup as for lifts; a missing "_selected" drawable throws here.
                String tag = unselectedImageTag + "_selected";
                int resIdSelected = getActivity().getResources().getIdentifier(tag, "drawable", getContext().getPackageName());
                img.setImageDrawable(getActivity().getResources().getDrawable(resIdSelected));

                pwPiste.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                int resId = getActivity().getResources().getIdentifier(unselectedImageTag, "drawable", getContext().getPackageName());
                // Ajout GestureDetection Detector
                detector.setTapOnMapUnselectImage(img, resId);
                final String finalUnselectedImageTag = unselectedImageTag;
                fermerPiste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int resId = getActivity().getResources().getIdentifier(finalUnselectedImageTag, "drawable", getContext().getPackageName());
                        img.setImageDrawable(getActivity().getResources().getDrawable(resId));
                        pwPiste.dismiss();
                    }
                });
            }
        });
        // The marker joins the list, the layout and itemMap, which are the same three stores as
        // for lifts.
        itemListPiste.add(img);
        relativeLayout2.addView(itemListPiste.get(index));
        itemMap.put(itemListPiste.get(index), p);
    }


    /**
     * The popup spans the full width and wraps its height. It is not focusable and is touchable
     * outside. It closes through fermerPiste or the detector's next touch-down.
     */
    private void initPopupWindowPiste() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        pwPiste = new PopupWindow(inflater.inflate(R.layout.piste_marker_ouvertures, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pwPiste.setOutsideTouchable(true);
        pwPiste.setBackgroundDrawable(null);

        View popupView = pwPiste.getContentView();
        nomPiste = popupView.findViewById(R.id.nomPiste);
        horairesPiste = popupView.findViewById(R.id.horairesPistes);
        linearHeures = popupView.findViewById(R.id.linearHeures);

        couleurDifficultePiste = popupView.findViewById(R.id.couleurDifficultePiste);
        difficultePiste = popupView.findViewById(R.id.difficultePiste);

        imgEtatPiste = popupView.findViewById(R.id.imgEtatPiste);
        etatPiste = popupView.findViewById(R.id.etatPiste);
        linearEtat = popupView.findViewById(R.id.linearEtat);



        fermerPiste = popupView.findViewById(R.id.fermer_row_piste);
    }

    /**
     * linearEtat and linearHeures reuse ids from the piste layout, but each lookup searches only
     * this popup's own view.
     */
    private void initPopupWindowRemontees() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        pwRemontee = new PopupWindow(inflater.inflate(R.layout.remontee_marker_ouvertures, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pwRemontee.setOutsideTouchable(true);
        pwRemontee.setBackgroundDrawable(null);

        View popupView = pwRemontee.getContentView();
        nomRM = popupView.findViewById(R.id.nomRM);
        imgTypeRM = popupView.findViewById(R.id.typeRMimg);
        typeRM = popupView.findViewById(R.id.typeRM);
        etatRM = popupView.findViewById(R.id.etatRM);
        imgEtatRM = popupView.findViewById(R.id.imgEtatRM);
        heuresRM = popupView.findViewById(R.id.horairesRM);
        linearEtatRM = popupView.findViewById(R.id.linearEtat);
        linearHeuresRM = popupView.findViewById(R.id.linearHeures);


        fermerRm = popupView.findViewById(R.id.fermer_row_rm);

    }


    /**
     * Restores the default drawable of every marker and its paired view, using the same
     * state-to-drawable rule as addMarker*. That rule must stay in step with the tag names used on
     * tap.
     */
    private void deselectAllItems() {
        for (int i = 0; i < duoListPiste.size(); i++) {
            switch (duoListPiste.get(i).first.getEtat()) {
                case "O":
                    itemListPiste.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ouvert));
                    duoListPiste.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ouvert));
                    break;
                case "P":
                    itemListPiste.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_prevu));
                    duoListPiste.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_prevu));
                    break;
                case "F":
                    itemListPiste.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                    duoListPiste.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                    break;
                default:
                    itemListPiste.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                    duoListPiste.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.piste_ferme));
                    break;
            }
        }
        for (int i = 0; i < duoListRemontee.size(); i++) {
            switch (duoListRemontee.get(i).first.getEtat()) {
                case "O":
                    itemListRM.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ouvert));
                    duoListRemontee.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ouvert));
                    break;
                case "P":
                    itemListRM.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_prevu));
                    duoListRemontee.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_prevu));
                    break;
                case "F":
                    itemListRM.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                    duoListRemontee.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                    break;
                default:
                    itemListRM.get(i).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                    duoListRemontee.get(i).second.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rm_ferme));
                    break;
            }
        }
    }

    /**
     * Handles double-tap zoom, and holds at most one selected marker to restore on the next
     * touch-down.
     */
    class MapGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * canTap is true while a marker shows its selected drawable. idImage is the drawable to
         * put back, and img is that marker.
         */
        public boolean canTap = false;
        public int idImage;
        public ImageView img;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "onDoubleTap: ");
            if(zoomLayout.getZoom() >= 2.75f) {
                zoomLayout.zoomTo(1f, true);
            } else if(zoomLayout.getZoom() < 1.00f) {
                zoomLayout.zoomTo(1f, true);
            }else {
                zoomLayout.zoomBy(2, true);
            }
            return true;
        }


        @Override
        public boolean onDown(MotionEvent e) {
            if (canTap) {
                img.setImageDrawable(getResources().getDrawable(idImage));
                pwPiste.dismiss();
                pwRemontee.dismiss();
                canTap = false;
            }
            return true;
        }

        /**
         * Writes through the outer detector field, which is this same object, so a new selection
         * replaces any pending one.
         */
        public void setTapOnMapUnselectImage(ImageView img, int idImage) {
            detector.canTap = true;
            detector.idImage = idImage;
            detector.img = img;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("OUV","HIDE FRAG");
        hideFab();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager also resumes this page beside another one; the button shows only over the map.
        if (getUserVisibleHint())
            showFab();
        else
            hideFab();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, the view and floatingBtnPDF may not exist yet; onResume shows or hides
        // the button in that case.
        if (isVisibleToUser && isResumed())
            showFab();
        else if (isResumed())
            hideFab();
    }

    /**
     * Shows only the main button; the sub-buttons stay as hideFab left them.
     */
    public void showFab(){
        floatingBtnPDF.setVisibility(View.VISIBLE);

    }

    /**
     * An exception here, such as a NullPointerException when the buttons were never built, is
     * printed and ignored, so the lifecycle callbacks calling this keep running.
     */
    public void hideFab(){
        try {
            floatingBtnPDF.setVisibility(View.INVISIBLE);

            btnPistePDF.setVisibility(View.INVISIBLE);
            btnRemonteePDF.setVisibility(View.INVISIBLE);
        } catch ( Exception e){
            e.printStackTrace();
        }
    }

}
