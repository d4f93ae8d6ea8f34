/*
 * Value holder for one named place: a name, a description, two further strings kept as portrait
 * and paysage, and a latitude and longitude. Everything is set once by the constructor and only
 * read back through getters, and it implements Serializable so a whole instance can go through
 * Java serialization.
 */
package com.example.coupsdecoeur.object;

import java.io.Serializable;

public class CoupDeCoeur implements Serializable {
    private String nom;
    private String description;
    private String portrait;
    private String paysage;
    private double latitude;
    private double longitude;

    /**
     * Every argument is stored exactly as given, with no null or range checks, so a null name or a
     * latitude beyond ±90 is kept unchanged.
     */
    public CoupDeCoeur(String nom, String description, String portrait, String paysage, double latitude, double longitude) {
        this.nom = nom;
        this.description = description;
        this.portrait = portrait;
        this.paysage = paysage;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    public String getNom() {
        return nom;
    }

    public String getDescription() {
        return description;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPaysage() {
        return paysage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
