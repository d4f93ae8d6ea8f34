/*
 * Serializable value object for one camera: its name, an integer X/Y pair, its latitude and
 * longitude, a state string and a preview string. Every field is set once by the constructor and
 * only read through getters, since there are no setters.
 */
package com.obrinia.skimovie.object;

import java.io.Serializable;

public class CameraSkiMovie implements Serializable {

    private String nom;
    /**
     * This integer pair is stored separately from the double latitude and longitude below.
     */
    private int planX;
    private int planY;
    private double latitude;
    private double longitude;
    private String etat;
    private String preview;

    public CameraSkiMovie(String nom, int planX, int planY, double latitude, double longitude, String etat, String preview) {
        this.nom = nom;
        this.planX = planX;
        this.planY = planY;
        this.latitude = latitude;
        this.longitude = longitude;
        this.etat = etat;
        this.preview = preview;
    }

    public String getNom() {
        return nom;
    }

    public int getPlanX() {
        return planX;
    }

    public int getPlanY() {
        return planY;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getEtat() {
        return etat;
    }

    public String getPreview() {
        return preview;
    }
}
