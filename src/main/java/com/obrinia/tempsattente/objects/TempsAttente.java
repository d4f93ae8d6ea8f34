/*
 * Holds one row of wait data as three mutable strings: a name, a wait level and a reliability
 * value. The constructor fills them, and TempsAttenteSection reads them when it binds a row.
 */
package com.obrinia.tempsattente.objects;

public class TempsAttente {

   private String nomRemontee;
   /**
    * Compared with "Fluide", "Modéré" and "Dense" when a row is coloured.
    */
   private String niveauAttente;
   private String fiabilite;

    public TempsAttente(String nomRemontee, String niveauAttente, String fiabilite) {
        this.nomRemontee = nomRemontee;
        this.niveauAttente = niveauAttente;
        this.fiabilite = fiabilite;
    }

    public String getNomRemontee() {
        return nomRemontee;
    }

    public void setNomRemontee(String nomRemontee) {
        this.nomRemontee = nomRemontee;
    }

    public String getNiveauAttente() {
        return niveauAttente;
    }

    public void setNiveauAttente(String niveauAttente) {
        this.niveauAttente = niveauAttente;
    }

    public String getFiabilite() {
        return fiabilite;
    }

    public void setFiabilite(String fiabilite) {
        this.fiabilite = fiabilite;
    }
}
