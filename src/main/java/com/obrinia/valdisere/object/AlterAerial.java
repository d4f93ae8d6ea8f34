/*
 * Holds a named point with integer plan coordinates and a state string. The constructor sets all
 * four values once, and they are only read afterwards.
 */
package com.obrinia.valdisere.object;

public class AlterAerial
{
    private String nom;
    private int planX;
    private int planY;
    private String etat;

    public AlterAerial(String nom, int planX, int planY, String etat)
    {
        this.nom = nom;
        this.planX = planX;
        this.planY = planY;
        this.etat = etat;
    }

    public String getNom()
    {
        return this.nom;
    }

    public int getPlanX()
    {
        return this.planX;
    }

    public int getPlanY()
    {
        return this.planY;
    }

    public String getEtat()
    {
        return this.etat;
    }
}
