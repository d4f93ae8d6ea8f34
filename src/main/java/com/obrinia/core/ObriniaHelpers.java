/*
 * Builds the request bodies sent to the server as flat JSON strings. Every public method delegates
 * to message with a fixed function name and alternating key/value arguments. Each body is
 * therefore one object with a "Function" entry plus one entry per parameter. For example,
 * generateMessageGetRandomPoi("X", 0) yields Function GET_RANDOM_POI_V2, SITE_ID "X" and NOMBRE 0.
 * A JSONException comes from JSONObject.put and is passed on to the caller.
 */
package com.obrinia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages envoyes au serveur : un objet JSON plat, {"Function": NOM, ...}, avec une cle en
 * majuscules par parametre.
 */
public class ObriniaHelpers {

    /**
     * keysAndValues must have an even length with a String at every even index. An odd count
     * throws ArrayIndexOutOfBoundsException at i + 1, and a non-String key throws
     * ClassCastException.
     */
    private static String message(String function, Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Function", function);
        // Steps by two: index i is a key and i + 1 its value. For example ("SITE_ID", s, "NOMBRE",
        // 0) gives two entries.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // With Android's org.json, putting a null value removes the key, so a null parameter
            // is left out of the message rather than sent as JSON null.
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    public static String generateAuthMessage(String email, String password, String modele, String versionAndroid,
                                             String appVersion, String macAdresse, String appId, String firebaseToken) throws JSONException {
        return message("AUTH", "EMAIL", email, "PASSWORD", password, "MODELE", modele, "VERSION_ANDROID", versionAndroid,
                "APP_VERSION", appVersion, "MAC_ADRESSE", macAdresse, "APP_ID", appId, "FIREBASE_TOKEN", firebaseToken);
    }

    public static String generateMessageActiveSkiMovie(String partnerId, String uid, String siteId, String articleId,
                                                       String date, String produit, String prix) throws JSONException {
        // All seven values, including DATE and PRIX, are sent as strings, so formatting the date
        // and price is up to the caller.
        return message("ACTIVESOUSCRIPTION", "PARTNER_ID", partnerId, "UID", uid, "SITE_ID", siteId,
                "ARTICLE_ID", articleId, "DATE", date, "PRODUIT", produit, "PRIX", prix);
    }

    public static String generateMessageGetRandomPoi(String siteId, int nombre) throws JSONException {
        // NOMBRE goes out as a JSON number, not a string. The favourites screen passes 0 to ask
        // for every point.
        return message("GET_RANDOM_POI_V2", "SITE_ID", siteId, "NOMBRE", nombre);
    }

    public static String generateMessageStat(String partnerId, String uid, String appId) throws JSONException {
        return message("GET_GLOBAL_USER_STAT", "PARTNER_ID", partnerId, "UID", uid, "APP_ID", appId);
    }

    public static String generateMessageStatDetailUser(String partnerId, String uid, String siteId) throws JSONException {
        return message("GET_USER_DETAIL_STAT", "PARTNER_ID", partnerId, "UID", uid, "SITE_ID", siteId);
    }

    public static String generateMessageCountNotif(String appId, String uid, String partnerId, String firebaseToken) throws JSONException {
        return message("GET_COUNT_NEW_NOTIFICATION", "APP_ID", appId, "UID", uid, "PARTNER_ID", partnerId,
                "FIREBASE_TOKEN", firebaseToken);
    }

    public static String generateMessageGetAlerte(String siteId) throws JSONException {
        return message("GET_MESSAGE_ALERTE", "SITE_ID", siteId);
    }

    public static String generateMessageGetAlterAerial(String siteId) throws JSONException {
        return message("GET_POSITION_ALTER_AERIAL", "SITE_ID", siteId);
    }

    public static String generateMessageGetProfil(String partnerId, String uid, String appId) throws JSONException {
        return message("GET_INFO_ACCOUNT", "PARTNER_ID", partnerId, "UID", uid, "APP_ID", appId);
    }

    public static String generateMessageGetForfait(String appId, String partnerId, String uid) throws JSONException {
        return message("GET_FORFAIT", "APP_ID", appId, "PARTNER_ID", partnerId, "UID", uid);
    }

    public static String generateMessageSetSkiPass(String appId, String partnerId, String numero, String uid) throws JSONException {
        return message("SET_SKI_PASS", "APP_ID", appId, "PARTNER_ID", partnerId, "NUMERO", numero, "UID", uid);
    }

    public static String generateMessageGetPistesEtAerials(String siteId) throws JSONException {
        return message("GET_PISTES_ET_AERIALS", "SITE_ID", siteId);
    }

    public static String generateMessageTempsAttente(String partnerId, String uid, String siteId) throws JSONException {
        return message("GET_TEMPS_ATTENTE", "PARTNER_ID", partnerId, "UID", uid, "SITE_ID", siteId);
    }

    public static String generateMessageGetLineAndStops(String siteId) throws JSONException {
        return message("GET_LINE_AND_STOPS", "SITE_ID", siteId);
    }

    public static String generateMessageGetNavetteRealtime(String siteId) throws JSONException {
        // This function name is in mixed case, unlike the others, and is sent exactly as written.
        return message("UpdateMapBus", "SITE_ID", siteId);
    }

    public static String generateMessageGetNearestStopsFromPerson(String siteId, double latitude, double longitude) throws JSONException {
        // Coordinates are sent as JSON numbers. A NaN or infinite value makes put throw
        // JSONException.
        return message("GET_NEAREST_STOPS_FROM_PERSON", "SITE_ID", siteId, "LATITUDE", latitude, "LONGITUDE", longitude);
    }

    public static String generateMessageGetZonesPhotoVideo(String siteId) throws JSONException {
        return message("GET_PHOTO_CAMERA", "SITE_ID", siteId);
    }

    public static String generateMessageGetAllPhotoOfUserSite(String partnerId, String siteId, String uid) throws JSONException {
        return message("GET_ALL_PHOTO_OF_USER_SITE", "PARTNER_ID", partnerId, "SITE_ID", siteId, "UID", uid);
    }

    public static String generateMessageGetAllMovieOfUserSite(String partnerId, String uid, String siteId) throws JSONException {
        return message("GET_ALL_MOVIE_OF_USER_SITE", "PARTNER_ID", partnerId, "UID", uid, "SITE_ID", siteId);
    }

    public static String generateMessageGeolocPlan(String siteId, double latitude, double longitude) throws JSONException {
        // Same number handling as the nearest-stops message: NaN or infinite coordinates throw
        // JSONException.
        return message("GEOLOC_PLAN", "SITE_ID", siteId, "LATITUDE", latitude, "LONGITUDE", longitude);
    }
}
