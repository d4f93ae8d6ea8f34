/*
 * Holds four strings: a name, a description, and the values returned by getPortrait and
 * getPaysage. The constructor sets all of them, and the class offers getters but no setters.
 */
package com.obrinia.valdisere.object;

public class CoupDeCoeur
{
    private String nom;
    private String description;
    private String portrait;
    private String paysage;

    public CoupDeCoeur(String nom, String description, String portrait, String paysage)
    {
        this.nom = nom;
        this.description = description;
        this.portrait = portrait;
        this.paysage = paysage;
    }

    public String getNom()
    {
        return this.nom;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getPortrait()
    {
        return this.portrait;
    }

    public String getPaysage()
    {
        return this.paysage;
    }
}
