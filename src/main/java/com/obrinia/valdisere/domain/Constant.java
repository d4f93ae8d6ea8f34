/*
 * Holds app-wide settings as public static fields: station ids, web service hosts, contact and
 * social links, boolean switches, shared-preference names and keys, and timing values. None of the
 * fields is final, so any code can reassign them at run time. LOCATION_USER is the field shown as
 * meant to change.
 */
package com.obrinia.valdisere.domain;

import android.location.Location;

public class Constant {

    // ID station dans la base
    public static String SITE_ID = "52";
    public static String PARTNER_ID = "PARTNER_ID";
    public static String APP_ID = "4";

    //REQUEST WS
    public static String API_HOST = "https://ws-s52-station.vendor.example";
    public static String API_HOST_UPLOAD = "https://ws-s52-station.vendor.example/upload";

    public static String LINK_CGU = "https://www.vendor.example/CGU/Mentions_Legales.html";


    // Informations station
    public static double LATITUDE = 45.44687;
    public static double LONGITUDE = 6.97722;
    public static String CONTACT_STATION_MAIL = "contact@resort.example";
    public static String CONTACT_STATION_TEL = "+33100000000";
    public static String CONTACT_DEV_MAIL = "support@vendor.example";
    public static String ABOUT_DATA = "https://www.vendor.example/CGU/cgu_terms.html";

    // Activites station
    public static boolean PHOTOS = true;
    public static boolean SKIPASS = true;

    public static String facebook_url_station = "https://fr-fr.facebook.com/resort/";
    public static String instagram_station = "resort";
    public static String twitter_station = "resort";
    public static String youtube_station = "https://www.youtube.com/user/resort/";

    public static boolean LIAISON_PLAN = false;
    public static boolean SKIMOVIE_ENABLED = false;
    public static String ARTICLE_ID = "40";
    // Derniere position connue de l'utilisateur, null avant le premier point du GPS_Service
    public static Location LOCATION_USER = null;

    //Shared Preferences
    public static String PREF = "YST";
    public static String YST_FIRST_LOGIN = "YST_FIRST_LOGIN";
    public static String YST_CGU_ACCEPT = "YST_CGU_ACCEPT";
    public static String YST_UID = "YST_UID";
    public static String YST_USER_MAIL = "YST_USER_MAIL";
    public static String YST_USER_PASSWORD = "YST_USER_PASSWORD";
    public static String YST_PATH_IMAGE_PROFIL = "YST_PATH_IMAGE_PROFIL";
    public static String LANGUAGE = "LANGUAGE";
    public static String NEWSLETTER = "NEWSLETTER";
    public static String LASTNAME = "LASTNAME";
    public static String FIRSTNAME = "FIRSTNAME";
    public static String NOTATION = "NOTATION_VI";

    /**
     * A fully qualified class name kept as a plain string, so it must be edited by hand if that
     * class is moved or renamed.
     */
    public static String CLASS_HOME = "com.obrinia.valdisere.activity.HomeActivity";

    // Saison station
    public static String SAISON = "hiver";
    //valeur timeUploadLog = nb de secondes
    public static int timeUploadLog = (60 * 15);
    public static int timeLogRealTime = 5;
}
