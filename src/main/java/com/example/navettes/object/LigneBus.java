/*
 * Carries one bus line's id, name, direction, trace and colour, plus its stops, which only
 * setListArrets fills, so getListArrets returns null until that runs. The fragment labels a line
 * as nom + " - " + the direction's second value, and ListeArretsSections matches realtime shuttles
 * against that same label and nearby stops against getId. Serializable lets lists of lines go into
 * the fragment's argument Bundle.
 */
package com.example.navettes.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * object containing informations concerning a bus line
 */

public class LigneBus implements Serializable {

    private String id;
    private String nom;
    private PairLigneBus<String, String> direction;
    private String traceGpx;
    private String couleur;
    private ArrayList<Arret> listArrets;

    public LigneBus(String id, String nom, PairLigneBus<String, String> direction, String traceGpx, String couleur) {
        this.id = id;
        this.nom = nom;
        this.direction = direction;
        this.traceGpx = traceGpx;
        this.couleur = couleur;
    }

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public PairLigneBus<String, String> getDirection() {
        return direction;
    }

    public void setDirection(PairLigneBus<String, String> direction) {
        this.direction = direction;
    }

    public String getTraceGpx() {
        return traceGpx;
    }

    public void setTraceGpx(String traceGpx) {
        this.traceGpx = traceGpx;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    /**
     * The fragment hands this list to ListeArretsSections, which calls size() and get() on it, so
     * it must be set before a section is built.
     */
    public ArrayList<Arret> getListArrets() {
        return listArrets;
    }

    public void setListArrets(ArrayList<Arret> listArrets) {
        this.listArrets = listArrets;
    }
}
