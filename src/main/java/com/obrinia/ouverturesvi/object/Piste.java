/*
 * An immutable record of one ski run: its name, state code, difficulty, sector, integer position
 * on the plan and opening hours as text. It is Serializable, so a run can be written into a Bundle
 * or Intent extra; PisteSection reads its state, difficulty and hours when binding rows.
 */
package com.obrinia.ouverturesvi.object;

import java.io.Serializable;

public class Piste implements Serializable {

    private String nom;
    private String etat;
    private String difficulte;
    private String secteur;
    private int planX;
    private int planY;
    /**
     * A value of "0" in either hour means PisteSection shows no hours for the run.
     */
    private String heureDebut;
    private String heureFin;

    public Piste(String nom, String etat,  String difficulte, String secteur, int planX,
                 int planY, String heureDebut, String heureFin) {
        this.nom = nom;
        this.etat = etat;
        this.difficulte = difficulte;
        this.secteur = secteur;
        this.planX = planX;
        this.planY = planY;
        this.heureDebut = heureDebut;
        this.heureFin = heureFin;
    }



    public String getNom() {
        return nom;
    }

    public String getEtat() {
        return etat;
    }

    public String getDifficulte() {
        return difficulte;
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

    public String getHeureDebut() {
        return heureDebut;
    }

    public String getHeureFin() {
        return heureFin;
    }
}
