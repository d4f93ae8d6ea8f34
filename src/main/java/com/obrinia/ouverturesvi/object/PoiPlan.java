/*
 * A mutable record of one point of interest on the plan. It holds contact details, a description,
 * opening hours, a price, icon text, a plan coordinate string and a latitude/longitude pair. The
 * sixteen-argument constructor sets every field, and each field can be read or replaced on its own
 * through its getter and setter; nothing is checked or derived. Unlike Piste and Remontee, it does
 * not implement Serializable.
 */
package com.obrinia.ouverturesvi.object;

public class PoiPlan {

    private String accessibilite;
    private String adresse;
    private String coordPlan;
    private String description;
    /**
     * Latitude and longitude are stored as given, with no range check, separately from coordPlan,
     * which stays unparsed text.
     */
    private double latitude;
    private double longitude;
    private String horaire;
    private String icone;
    /**
     * idPoi is text, so comparing identifiers needs equals rather than ==.
     */
    private String idPoi;
    private String mail;
    private String nomPoi;
    private String prestation;
    private String prix;
    private String siteWeb;
    private String telephone;
    private String type;

    /**
     * The arguments follow the field order, which is alphabetical except that latitude and
     * longitude come right after description. Fourteen of the arguments are Strings, so swapping
     * two of them still compiles, and callers must keep this exact order.
     */
    public PoiPlan( String accessibilite, String adresse, String coordPlan,
              String description, double latitude, double longitude,
              String horaire, String icone, String idPoi,
              String mail, String nomPoi, String prestation,
              String prix, String siteWeb, String telephone, String type) {

        this.accessibilite = accessibilite;
        this.adresse = adresse;
        this.coordPlan = coordPlan;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.horaire = horaire;
        this.icone = icone;
        this.idPoi = idPoi;
        this.mail = mail;
        this.nomPoi = nomPoi;
        this.prestation = prestation;
        this.prix = prix;
        this.siteWeb = siteWeb;
        this.telephone = telephone;
        this.type = type;
    }

    /**
     * Each setter changes the object in place, so a PoiPlan shared between callers changes for all
     * of them.
     */
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessibilite() {
        return accessibilite;
    }

    public void setAccessibilite(String accessibilite) {
        this.accessibilite = accessibilite;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getCoordPlan() {
        return coordPlan;
    }

    public void setCoordPlan(String coordPlan) {
        this.coordPlan = coordPlan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHoraire() {
        return horaire;
    }

    public void setHoraire(String horaire) {
        this.horaire = horaire;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public String getIdPoi() {
        return idPoi;
    }

    public void setIdPoi(String idPoi) {
        this.idPoi = idPoi;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getNomPoi() {
        return nomPoi;
    }

    public void setNomPoi(String nomPoi) {
        this.nomPoi = nomPoi;
    }

    public String getPrestation() {
        return prestation;
    }

    public void setPrestation(String prestation) {
        this.prestation = prestation;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getSiteWeb() {
        return siteWeb;
    }

    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }
}
