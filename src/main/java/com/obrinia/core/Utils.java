/*
 * Static helpers shared by the modules, with no state kept between calls. They cover checks
 * (network connected, GPS provider on, non-empty input), text and date conversions (MD5 hex,
 * accent stripping, date reformatting), dialogs (a plain OK alert and prompts that open a system
 * settings screen) and device facts (name, app version, Wi-Fi MAC, battery percent). Several
 * helpers catch their failures and return a fallback value instead of throwing.
 */
package com.obrinia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;

import com.obrinia.valdisere.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Outils communs aux modules : reseau, GPS, boites de dialogue, saisies, dates, appareil.
 */
public class Utils {

    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline. isConnected is also false
        // while a network is still connecting.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean checkGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location from the network alone still gives false.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkInternetAndGps(Context context) {
        return getConnectivityStatus(context) && checkGps(context);
    }

    /** Un champ vide est signale sur le champ lui-meme et refuse. */
    public static boolean checkInput(Context context, EditText input) {
        // Because of trim, input made only of spaces is rejected too. The error shows on the field
        // itself.
        if (input.getText().toString().trim().isEmpty()) {
            input.setError(context.getString(R.string.champ_obligatoire));
            return false;
        }
        return true;
    }

    public static String md5(String texte) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Signum 1 makes the digest a positive number, and %032x pads with leading zeros. The
            // result is therefore always 32 hex characters, even when the digest starts with zero
            // bytes.
            return String.format("%032x", new BigInteger(1, digest.digest(texte.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    public static String convertirChaineSansAccent(String chaine) {
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // deletes those marks, so "é" becomes "e".
        return Normalizer.normalize(chaine, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** Reformate une date du serveur (anglaise) ; rend le texte recu s'il ne se lit pas. */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        try {
            // The input is parsed with the English locale so month and day names from the server
            // parse whatever the device language. The output uses the device locale. On any
            // failure the raw input is returned, so callers always get displayable text.
            Date date = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(inputDate);
            return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return inputDate;
        }
    }

    public static void alertMessageWithConfirm(String titre, String message, Activity activity, boolean annulable) {
        new AlertDialog.Builder(activity)
                .setTitle(titre)
                .setMessage(message)
                .setCancelable(annulable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void demandeInternet(Activity activity) {
        demandeParametres(activity, R.string.demande_internet, Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static void demandeInternetForService(Activity activity) {
        demandeParametres(activity, R.string.demande_internet_service, Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static void demandeGps(Activity activity) {
        demandeParametres(activity, R.string.demande_gps_service, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static void openGpsMenu(Activity activity) {
        demandeParametres(activity, R.string.gps_desactive, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /** Boite de dialogue qui propose d'ouvrir les parametres du telephone. */
    private static void demandeParametres(final Activity activity, int message, final String action) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ouvrir_parametres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started without expecting a result, so callers
                        // must check the state again when the user comes back.
                        activity.startActivity(new Intent(action));
                    }
                })
                .setNegativeButton(R.string.annuler, null)
                .show();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Version de l'application en cours (versionName du manifeste). */
    public static String getAppsVersion() {
        try {
            // The current Application is obtained by reflection on ActivityThread, so no Context
            // parameter is needed. Any reflection or package lookup failure yields an empty
            // string.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Niveau de la batterie en pourcentage. */
    public static int batteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent. -1 means the battery
        // service was not available.
        return bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
