/*
 * A mutable, Serializable tally for one difficulty level: how many runs are open and how many are
 * planned. The counts are plain ints with no check, so a negative value is stored as given, and
 * each setter replaces its value on its own.
 */
package com.obrinia.ouverturesvi.object;

import java.io.Serializable;

public class TypesPistes implements Serializable {

    private String difficulte;
    private int nbPistesOuvertes;
    private int nbPistesPrevues;

    public TypesPistes(String difficulte, int nbPistesOuvertes, int nbPistesPrevues){
        this.difficulte = difficulte;
        this.nbPistesOuvertes = nbPistesOuvertes;
        this.nbPistesPrevues = nbPistesPrevues;
    }

    public String getDifficulte() {
        return difficulte;
    }

    public void setDifficulte(String difficulte) {
        this.difficulte = difficulte;
    }

    public int getNbPistesOuvertes() {
        return nbPistesOuvertes;
    }

    public void setNbPistesOuvertes(int nbPistesOuvertes) {
        this.nbPistesOuvertes = nbPistesOuvertes;
    }

    public int getNbPistesPrevues() {
        return nbPistesPrevues;
    }

    public void setNbPistesPrevues(int nbPistesPrevues) {
        this.nbPistesPrevues = nbPistesPrevues;
    }
}
