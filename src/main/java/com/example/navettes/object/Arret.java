package com.example.navettes.object;

import java.io.Serializable;

/**
 * Un arret d'une ligne de navette. Les arrets d'une ligne se trient par leur ordre sur la ligne
 * (1 = premier arret).
 */
public class Arret implements Serializable, Comparable<Arret> {

    private String nom;
    private double latitude;
    private double longitude;
    private double perimetre;
    private int ordre;

    public Arret(String nom, double latitude, double longitude, double perimetre, int ordre) {
        this.nom = nom;
        this.latitude = latitude;
        this.longitude = longitude;
        this.perimetre = perimetre;
        this.ordre = ordre;
    }

    public String getNom() {
        return nom;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOrdre() {
        return ordre;
    }

    @Override
    public int compareTo(Arret autre) {
        return Integer.compare(ordre, autre.ordre);
    }
}
