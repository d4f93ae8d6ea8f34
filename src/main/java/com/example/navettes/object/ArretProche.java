/*
 * Holds one stop near the user as data set once by the constructor and only read through getters.
 * ListeArretsSections shows getDistance on a stop row whose name and line id match getNom and
 * getLigneId. Being Serializable lets lists of it go into the fragment's argument Bundle.
 */
package com.example.navettes.object;

import java.io.Serializable;

public class ArretProche implements Serializable {

    private String nom;
    private String ligneId;
    private int ordre;
    private double latitude;
    private double longitude;
    private int perimetre;
    private int distance;


    public ArretProche(String nom, String ligneId, int ordre, double latitude, double longitude, int perimetre, int distance) {
        this.nom = nom;
        this.ligneId = ligneId;
        this.ordre = ordre;
        this.latitude = latitude;
        this.longitude = longitude;
        this.perimetre = perimetre;
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public String getNom() {
        return nom;
    }

    /**
     * Compared with LigneBus.getId, not with the line's name.
     */
    public String getLigneId() {
        return ligneId;
    }

    public int getOrdre() {
        return ordre;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPerimetre() {
        return perimetre;
    }
}
