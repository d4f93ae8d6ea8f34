/*
 * Holds one shuttle's live state as data set once by the constructor: line, next and previous stop
 * and direction as pairs, plus etat, position, heading and speed. ListeArretsSections reads only
 * the second value of ligne, direction and arretPrecedent, and etat, to decide which stop row
 * shows the shuttle. Serializable lets lists of it go into the fragment's argument Bundle.
 */
package com.example.navettes.object;

import java.io.Serializable;

public class NavetteRealtime implements Serializable {

    //object associated with realtime navette
    private PairLigneBus<String, String> ligne;
    private PairLigneBus<String, String> arretSuivant;
    private PairLigneBus<String, String> arretPrecedent;
    private PairLigneBus<String, String> direction;
    /**
     * Compared as exact strings with "arret en cours" and "en route"; any other value leaves the
     * shuttle off the stop list.
     */
    private String etat;
    private double latitude;
    private double longitude;
    private int boussole;
    private double vitesse;

    public NavetteRealtime(PairLigneBus<String, String> ligne, PairLigneBus<String, String> arretSuivant, PairLigneBus<String, String> arretPrecedent, PairLigneBus<String, String> direction, String etat, double latitude, double longitude, int boussole, double vitesse) {
        this.ligne = ligne;
        this.arretSuivant = arretSuivant;
        this.arretPrecedent = arretPrecedent;
        this.direction = direction;
        this.etat = etat;
        this.latitude = latitude;
        this.longitude = longitude;
        this.boussole = boussole;
        this.vitesse = vitesse;
    }

    public PairLigneBus<String, String> getLigne() {
        return ligne;
    }

    public PairLigneBus<String, String> getArretSuivant() {
        return arretSuivant;
    }

    /**
     * Its second value must equal an Arret's getNom for the shuttle to appear on that stop's row.
     */
    public PairLigneBus<String, String> getArretPrecedent() {
        return arretPrecedent;
    }

    public PairLigneBus<String, String> getDirection() {
        return direction;
    }

    public String getEtat() {
        return etat;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getBoussole() {
        return boussole;
    }

    public double getVitesse() {
        return vitesse;
    }
}
