package com.obrinia.mesvideosetphotos.object;

/**
 * Un point de prise de vue sur la carte : son nom, sa position et son type ("Camera" ou "Photo").
 */
public class Appareil {

    private String nom;
    private double latitude;
    private double longitude;
    private String type;

    public Appareil(String nom, double latitude, double longitude, String type) {
        this.nom = nom;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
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

    public String getType() {
        return type;
    }
}
