/*
 * Carries one detail record of statistics, stored as text values plus a list of Stats objects, so
 * callers can pass it around or serialize it as a single unit. Every value arrives through the one
 * 44-argument constructor and is stored as given, with no parsing, checking or conversion. Fields
 * from date through the snowpark group can later be replaced through setters. The denivele,
 * distancePisteFav, dureePisteFav, aerialFav, domainePourcent and urlGpx fields have getters only,
 * so the constructor is the only place that sets them.
 */
package com.obrinia.statsinfographie.objects;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field here, including statsList, so serializing
 * succeeds only if the concrete list and each Stats element in it are themselves serializable.
 * With no explicit serialVersionUID, the JVM derives one from the class shape, so adding or
 * removing a field changes it and stops earlier serialized copies from being read back.
 */
public class StatsDetail implements Serializable {
    /**
     * Kept as a String exactly as supplied; nothing in this class parses or compares it as a date.
     */
    private String date;

    /**
     * The list reference is stored and returned as is, so the caller that built it and any reader
     * of getStatsList share the same list object.
     */
    private List<Stats> statsList;

    /**
     * Each of the four level groups (advanced, easy, intermediate, novice) is a
     * Distance/Duree/Pourcentage triple of strings, so any arithmetic on them must parse them
     * first.
     */
    private String advancedDistance;
    private String advancedDuree;
    private String advancedPourcentage;

    private String easyDistance;
    private String easyDuree;
    private String easyPourcentage;

    private String intermediateDistance;
    private String intermediateDuree;
    private String intermediatePourcentage;

    private String noviceDistance;
    private String noviceDuree;
    private String novicePourcentage;

    /**
     * These summary values are independent strings; the class does not check that distanceTotale
     * or dureeTotale match the sums of the per-group values.
     */
    private String decouverte;
    private String distanceTotale;
    private String dureeTotale;
    private String profil;
    private String vitesseMax;
    private String vitesseMaxPiste;
    /**
     * Held as text, so its format is whatever the constructor caller passed.
     */
    private String vitesseMaxTimestamp;

    /**
     * Same Distance/Duree/Pourcentage triple layout as the level groups, repeated for aerial,
     * autre, downhill and snowpark.
     */
    private String aerialDistance;
    private String aerialDuree;
    private String aerialPourcentage;

    private String autreDistance;
    private String autreDuree;
    private String autrePourcentage;

    private String downhillDistance;
    private String downhillDuree;
    private String downhillPourcentage;

    private String snowparkDistance;
    private String snowparkDuree;
    private String snowparkPourcentage;

    /**
     * From here to urlGpx, no field has a setter, so a new value needs a new StatsDetail.
     */
    private String denivelePos;
    private String deniveleNeg;

    // piste la + longue et temps
    private String distancePisteFavKm;
    /**
     * Name and difficulty belong to the same piste as distancePisteFavKm and are passed as three
     * separate arguments, so they stay consistent only if the caller supplies them together.
     */
    private String distancePisteFavName;
    private String distancePisteFavDifficulty;

    /**
     * Parallel to the distancePisteFav triple, but built from separate constructor arguments, so
     * it can describe a different piste.
     */
    private String dureePisteFavTps;
    private String dureePisteFavName;
    private String dureePisteFavDifficulty;

    private String aerialFav;

    /**
     * Has no setter, like the fields after denivelePos, even though its getter sits above the
     * constructor.
     */
    private String domainePourcent;

    /**
     * Stored as plain text; no URL parsing or validation happens here.
     */
    private String urlGpx;

    /**
     * Returns the constructor value unchanged.
     */
    public String getDomainePourcent() {
        return domainePourcent;
    }

    /**
     * All arguments are positional and all but statsList are Strings, so swapping two neighbours,
     * such as advancedDuree and advancedPourcentage, still compiles and silently stores wrong
     * data. Keep new parameters in step with the assignment block below.
     */
    public StatsDetail(String date,
                       List<Stats> statsList,
                       String advancedDistance,
                       String advancedDuree,
                       String advancedPourcentage,
                       String easyDistance,
                       String easyDuree,
                       String easyPourcentage,
                       String intermediateDistance,
                       String intermediateDuree,
                       String intermediatePourcentage,
                       String noviceDistance,
                       String noviceDuree,
                       String novicePourcentage,
                       String decouverte,
                       String distanceTotale,
                       String dureeTotale,
                       String profil,
                       String vitesseMax,
                       String vitesseMaxPiste,
                       String vitesseMaxTimestamp,
                       String aerialDistance,
                       String aerialDuree,
                       String aerialPourcentage,
                       String autreDistance,
                       String autreDuree,
                       String autrePourcentage,
                       String downhillDistance,
                       String downhillDuree,
                       String downhillPourcentage,
                       String snowparkDistance,
                       String snowparkDuree,
                       String snowparkPourcentage,
                       String denivelePos,
                       String deniveleNeg,
                       String distancePisteFavKm,
                       String distancePisteFavName,
                       String distancePisteFavDifficulty,
                       String dureePisteFavTps,
                       String dureePisteFavName,
                       String dureePisteFavDifficulty,
                       String aerialFav,
                       String domainePourcent,
                       String urlGpx) {
        // Assignments follow the parameter order one to one; a null argument is stored as null and
        // surfaces only when a getter's result is used.
        this.date = date;
        // No defensive copy is taken, so later changes to the caller's list show up through
        // getStatsList.
        this.statsList = statsList;
        this.advancedDistance = advancedDistance;
        this.advancedDuree = advancedDuree;
        this.advancedPourcentage = advancedPourcentage;
        this.easyDistance = easyDistance;
        this.easyDuree = easyDuree;
        this.easyPourcentage = easyPourcentage;
        this.intermediateDistance = intermediateDistance;
        this.intermediateDuree = intermediateDuree;
        this.intermediatePourcentage = intermediatePourcentage;
        this.noviceDistance = noviceDistance;
        this.noviceDuree = noviceDuree;
        this.novicePourcentage = novicePourcentage;

        // The summary block is stored in the same order as its parameters, which keeps review of
        // the 44 assignments tractable.
        this.decouverte = decouverte;
        this.distanceTotale = distanceTotale;
        this.dureeTotale = dureeTotale;
        this.profil = profil;
        this.vitesseMax = vitesseMax;
        this.vitesseMaxPiste = vitesseMaxPiste;
        this.vitesseMaxTimestamp = vitesseMaxTimestamp;

        this.aerialDistance = aerialDistance;
        this.aerialDuree = aerialDuree;
        this.aerialPourcentage = aerialPourcentage;

        this.autreDistance = autreDistance;
        this.autreDuree = autreDuree;
        this.autrePourcentage = autrePourcentage;

        this.downhillDistance = downhillDistance;
        this.downhillDuree = downhillDuree;
        this.downhillPourcentage = downhillPourcentage;

        this.snowparkDistance = snowparkDistance;
        this.snowparkDuree = snowparkDuree;
        this.snowparkPourcentage = snowparkPourcentage;

        // This is the only place the elevation pair is ever written.
        this.denivelePos = denivelePos;
        this.deniveleNeg = deniveleNeg;

        // These six strings, like aerialFav, domainePourcent and urlGpx below, can only be set
        // here.
        this.distancePisteFavKm = distancePisteFavKm;
        this.distancePisteFavName = distancePisteFavName;
        this.distancePisteFavDifficulty = distancePisteFavDifficulty;
        this.dureePisteFavTps = dureePisteFavTps;
        this.dureePisteFavName = dureePisteFavName;
        this.dureePisteFavDifficulty = dureePisteFavDifficulty;

        this.aerialFav = aerialFav;
        this.domainePourcent = domainePourcent;
        this.urlGpx = urlGpx;
    }

    public String getDate() {
        return date;
    }

    /**
     * Replaces the value with no format check.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the live list, not a copy, so callers can change this object's contents through it.
     */
    public List<Stats> getStatsList() {
        return statsList;
    }

    /**
     * Swaps the reference; the previous list is no longer reachable through this object but is not
     * cleared.
     */
    public void setStatsList(List<Stats> statsList) {
        this.statsList = statsList;
    }

    public String getAdvancedDistance() {
        return advancedDistance;
    }

    /**
     * Each setter in this run overwrites one field independently, so updating a group's distance
     * does not touch its Duree or Pourcentage, and values that were consistent can drift apart.
     */
    public void setAdvancedDistance(String advancedDistance) {
        this.advancedDistance = advancedDistance;
    }

    public String getAdvancedDuree() {
        return advancedDuree;
    }

    public void setAdvancedDuree(String advancedDuree) {
        this.advancedDuree = advancedDuree;
    }

    public String getAdvancedPourcentage() {
        return advancedPourcentage;
    }

    public void setAdvancedPourcentage(String advancedPourcentage) {
        this.advancedPourcentage = advancedPourcentage;
    }

    public String getEasyDistance() {
        return easyDistance;
    }

    public void setEasyDistance(String easyDistance) {
        this.easyDistance = easyDistance;
    }

    public String getEasyDuree() {
        return easyDuree;
    }

    public void setEasyDuree(String easyDuree) {
        this.easyDuree = easyDuree;
    }

    public String getEasyPourcentage() {
        return easyPourcentage;
    }

    public void setEasyPourcentage(String easyPourcentage) {
        this.easyPourcentage = easyPourcentage;
    }

    public String getIntermediateDistance() {
        return intermediateDistance;
    }

    public void setIntermediateDistance(String intermediateDistance) {
        this.intermediateDistance = intermediateDistance;
    }

    public String getIntermediateDuree() {
        return intermediateDuree;
    }

    public void setIntermediateDuree(String intermediateDuree) {
        this.intermediateDuree = intermediateDuree;
    }

    public String getIntermediatePourcentage() {
        return intermediatePourcentage;
    }

    public void setIntermediatePourcentage(String intermediatePourcentage) {
        this.intermediatePourcentage = intermediatePourcentage;
    }

    public String getNoviceDistance() {
        return noviceDistance;
    }

    public void setNoviceDistance(String noviceDistance) {
        this.noviceDistance = noviceDistance;
    }

    public String getNoviceDuree() {
        return noviceDuree;
    }

    public void setNoviceDuree(String noviceDuree) {
        this.noviceDuree = noviceDuree;
    }

    public String getNovicePourcentage() {
        return novicePourcentage;
    }

    public void setNovicePourcentage(String novicePourcentage) {
        this.novicePourcentage = novicePourcentage;
    }

    public String getDecouverte() {
        return decouverte;
    }

    public void setDecouverte(String decouverte) {
        this.decouverte = decouverte;
    }

    public String getDistanceTotale() {
        return distanceTotale;
    }

    /**
     * Changing the total does not adjust any per-group value, and changing a group does not adjust
     * the total.
     */
    public void setDistanceTotale(String distanceTotale) {
        this.distanceTotale = distanceTotale;
    }

    public String getDureeTotale() {
        return dureeTotale;
    }

    public void setDureeTotale(String dureeTotale) {
        this.dureeTotale = dureeTotale;
    }

    public String getProfil() {
        return profil;
    }

    public void setProfil(String profil) {
        this.profil = profil;
    }

    public String getVitesseMax() {
        return vitesseMax;
    }

    public void setVitesseMax(String vitesseMax) {
        this.vitesseMax = vitesseMax;
    }

    public String getVitesseMaxPiste() {
        return vitesseMaxPiste;
    }

    public void setVitesseMaxPiste(String vitesseMaxPiste) {
        this.vitesseMaxPiste = vitesseMaxPiste;
    }

    public String getVitesseMaxTimestamp() {
        return vitesseMaxTimestamp;
    }

    /**
     * Accepts any string, so it may not match the format other records use.
     */
    public void setVitesseMaxTimestamp(String vitesseMaxTimestamp) {
        this.vitesseMaxTimestamp = vitesseMaxTimestamp;
    }

    public String getAerialDistance() {
        return aerialDistance;
    }

    public void setAerialDistance(String aerialDistance) {
        this.aerialDistance = aerialDistance;
    }

    public String getAerialDuree() {
        return aerialDuree;
    }

    public void setAerialDuree(String aerialDuree) {
        this.aerialDuree = aerialDuree;
    }

    public String getAerialPourcentage() {
        return aerialPourcentage;
    }

    public void setAerialPourcentage(String aerialPourcentage) {
        this.aerialPourcentage = aerialPourcentage;
    }

    public String getAutreDistance() {
        return autreDistance;
    }

    public void setAutreDistance(String autreDistance) {
        this.autreDistance = autreDistance;
    }

    public String getAutreDuree() {
        return autreDuree;
    }

    public void setAutreDuree(String autreDuree) {
        this.autreDuree = autreDuree;
    }

    public String getAutrePourcentage() {
        return autrePourcentage;
    }

    public void setAutrePourcentage(String autrePourcentage) {
        this.autrePourcentage = autrePourcentage;
    }

    public String getDownhillDistance() {
        return downhillDistance;
    }

    public void setDownhillDistance(String downhillDistance) {
        this.downhillDistance = downhillDistance;
    }

    public String getDownhillDuree() {
        return downhillDuree;
    }

    public void setDownhillDuree(String downhillDuree) {
        this.downhillDuree = downhillDuree;
    }

    public String getDownhillPourcentage() {
        return downhillPourcentage;
    }

    public void setDownhillPourcentage(String downhillPourcentage) {
        this.downhillPourcentage = downhillPourcentage;
    }

    public String getSnowparkDistance() {
        return snowparkDistance;
    }

    public void setSnowparkDistance(String snowparkDistance) {
        this.snowparkDistance = snowparkDistance;
    }

    public String getSnowparkDuree() {
        return snowparkDuree;
    }

    public void setSnowparkDuree(String snowparkDuree) {
        this.snowparkDuree = snowparkDuree;
    }

    public String getSnowparkPourcentage() {
        return snowparkPourcentage;
    }

    public void setSnowparkPourcentage(String snowparkPourcentage) {
        this.snowparkPourcentage = snowparkPourcentage;
    }

    /**
     * Getter-only access begins here and runs through getUrlGpx at the end of the class.
     */
    public String getDenivelePos() {
        return denivelePos;
    }

    public String getDeniveleNeg() {
        return deniveleNeg;
    }

    /**
     * Pairs with getDistancePisteFavName and getDistancePisteFavDifficulty to describe one piste.
     */
    public String getDistancePisteFavKm() {
        return distancePisteFavKm;
    }

    public String getDistancePisteFavName() {
        return distancePisteFavName;
    }

    public String getDistancePisteFavDifficulty() {
        return distancePisteFavDifficulty;
    }

    /**
     * Pairs with the two dureePisteFav getters below; the values come straight from the
     * constructor.
     */
    public String getDureePisteFavTps() {
        return dureePisteFavTps;
    }

    public String getDureePisteFavName() {
        return dureePisteFavName;
    }

    public String getDureePisteFavDifficulty() {
        return dureePisteFavDifficulty;
    }

    public String getAerialFav() {
        return aerialFav;
    }

    /**
     * Returns the raw stored string, possibly null if the constructor received null.
     */
    public String getUrlGpx() {
        return urlGpx;
    }
}
