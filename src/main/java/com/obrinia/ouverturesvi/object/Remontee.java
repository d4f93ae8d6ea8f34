/*
 * An immutable, Serializable record of one lift: its name, state code, lift type, sector, integer
 * plan position, latitude and longitude, and opening hours as text. RemonteeSection uses the type
 * to pick an icon and the state to pick an open, closed or planned image. It shows the hours only
 * when neither end is "0".
 */
package com.obrinia.ouverturesvi.object;

import java.io.Serializable;

public class Remontee implements Serializable {

    private String nom;
    private String etat;
    private String type;
    private String secteur;
    private int planX;
    private int planY;
    /**
     * Unlike Piste, a lift also carries geographic coordinates alongside its plan position.
     */
    private double latitude;
    private double longitude;
    private String heureDebut;
    private String heureFin;

    public Remontee(String nom, String etat, String type, String secteur, int planX, int planY, double latitude, double longitude, String heureDebut, String heureFin) {
        this.nom = nom;
        this.etat = etat;
        this.type = type;
        this.secteur = secteur;
        this.planX = planX;
        this.planY = planY;
        this.latitude = latitude;
        this.longitude = longitude;
        this.heureDebut = heureDebut;
        this.heureFin = heureFin;
    }

    public String getNom() {
        return nom;
    }

    public String getEtat() {
        return etat;
    }

    public String getType() {
        return type;
    }

    public String getSecteur() {
        return secteur;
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

    public String getHeureDebut() {
        return heureDebut;
    }

    public String getHeureFin() {
        return heureFin;
    }

}
