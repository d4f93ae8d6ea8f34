/*
 * Runs as a foreground service that records each location fix into a GPX file in an app-private
 * folder, uploads those files at intervals and sends real-time position messages. onStartCommand
 * stores the user identity from the intent, shows the ongoing notification, uploads leftover files
 * and opens a new GPX file. onCreate registers the location listener that drives the rest once a
 * provider is found. Each fix is appended to the current file. When the upload interval has
 * passed, every file in the folder is uploaded and a fresh file is started, and OnServiceCompleted
 * deletes a file only after a response. When the real-time interval has passed, a JSON message is
 * sent through ObriniaClient, and replies are handled in OnSocketCompleted.
 */
package com.obrinia.valdisere.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.obrinia.core.Utils;
import com.obrinia.core.callback.OnServiceCompleted;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.UploadFile;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.HomeActivity;
import com.obrinia.valdisere.domain.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class GPS_Service extends Service implements OnServiceCompleted, OnSocketCompleted
{
    private LocationManager locationManager;
    private LocationListener listener;
    private NotificationManager notificationManager;
    /**
     * App-private folder holding every GPX file that has not yet been uploaded; it is set in
     * onStartCommand.
     */
    private File folderGpx;
    /**
     * GPX file that currently receives track points; createGpxFile replaces it.
     */
    private File file;

    /**
     * Public and static so other code can read it. It is refreshed from Constant before every
     * real-time message.
     */
    public static Boolean serviceMovieEnabled = Constant.SKIMOVIE_ENABLED;
    /** Token that identify a service during log real time*/
    public static String obriniaSessionId = "";

    private static final String CHANNEL_ID = "my_channel_id_01";

    private String uid;
    private String email;
    private String partnerId;
    private String firstName;
    private String lastName;
    private String firebaseToken;

    private Context context;
    /**
     * Creation time of the current GPX file; the upload interval is measured from it.
     */
    private Date dateRefUpload;
    /**
     * Time of the last real-time message, or of the last start command.
     */
    private Date dateRefLogRealTime;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("GPS_Service", "onBind : " + intent);
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("GPS_Service", "onStartCommand : " + intent);

        // The identity extras must be read first, because the notification intent and the GPX file
        // name built below use them.
        getInfosIntent(intent);

        // Notification channels exist only from Android O, so the channel is created only there;
        // onDestroy deletes it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // Tapping the notification reopens HomeActivity with the same identity extras the service
        // received.
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("PARTNER_ID", partnerId);
        notificationIntent.putExtra("UID", uid);
        notificationIntent.putExtra("EMAIL", email);
        notificationIntent.putExtra("FIRSTNAME", firstName);
        notificationIntent.putExtra("LASTNAME", lastName);
        notificationIntent.putExtra("FIREBASE_TOKEN", firebaseToken);

        // With FLAG_UPDATE_CURRENT, a repeated start replaces the extras of the pending intent
        // instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setOngoing(true)
                .setContentText("En service. Touchez pour ouvrir")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Promotes the service to the foreground with the ongoing notification under a fixed
        // notification id.
        startForeground(12345678, notification);

        folderGpx = new File(getApplicationContext().getDir("Obrinia", Context.MODE_PRIVATE), "gpx");
        // On the first run the folder is created; otherwise the files already in it are uploaded
        // before a new one is started.
        if (!folderGpx.exists())
        {
            Log.d("GPS_Service", "folderGpx n'existe pas");
            folderGpx.mkdir();
        }
        else
        {
            Log.d("GPS_Service", "folderGpx existe");
            // upload the gpx files left by a previous run
            for (int i=0 ; i<folderGpx.listFiles().length ; i++)
            {

                File gpxFile = folderGpx.listFiles()[i];
                // Each file is deleted only when its upload gets a non-null response in
                // OnServiceCompleted.
                uploadFile(gpxFile.getAbsolutePath());
            }
        }
        // Restarting the real-time timer makes the first message wait one full interval.
        dateRefLogRealTime = new Date();
        // The location listener writes into file and measures time from dateRefUpload, and
        // createGpxFile sets both.
        createGpxFile();

        // After the system kills the service, it starts it again with this intent, and so with
        // the user's identity, rather than with a null intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns true only when the top running task belongs to another package; an empty task list
     * gives false.
     */
    private boolean isApplicationBroughtToBackground()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate()
    {
        context = getApplicationContext();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("GPS_Service", "onCreate");
        // Each fix passes through this listener in order: broadcast, GPX write, then the two
        // interval checks.
        listener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                Constant.LOCATION_USER = location;
                Intent broadcastIntent = new Intent("location_update");
                // The broadcast carries the longitude first and then the latitude, separated by a
                // space.
                broadcastIntent.putExtra("coordinates", location.getLongitude() + " " + location.getLatitude());
                sendBroadcast(broadcastIntent);
                Log.d("GPS_Service", String.valueOf(location));

                // getSpeed is in metres per second, and times 3.6 gives km/h; the int cast
                // truncates, so 5.5 m/s becomes 19.8 and then 19.
                int speedCorrected = (int) (location.getSpeed() * 3.6);
                writePositionAndSpeedInGpx(file, location.getLatitude(), location.getLongitude(), speedCorrected);
                Log.d("GPX", "speed " + speedCorrected + " " + location.getSpeed() * 3.6);

                // timeUploadLog is treated as seconds, so with 60 the files are sent once more
                // than 60000 ms have passed since the current file was created. The current file
                // is sent as well, and createGpxFile then starts a new file and resets the timer.
                if (dateRefUpload.getTime() + Constant.timeUploadLog * 1000 < (new Date()).getTime())
                {
                    Log.d("ObriniaClientLogs", "uploadFile");
                    for (int i=0 ; i<folderGpx.listFiles().length ; i++)
                    {

                        File gpxFile = folderGpx.listFiles()[i];
                        uploadFile(gpxFile.getAbsolutePath());
                    }
                    createGpxFile();
                }

                // Same test for real-time messages, with timeLogRealTime in seconds; this timer is
                // reset only here and in onStartCommand.
                if(dateRefLogRealTime.getTime() + Constant.timeLogRealTime * 1000 < (new Date()).getTime())
                {
                    Log.d("logRealTime", "update");
                    sendLogRealTime(location);
                    dateRefLogRealTime = new Date();
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                Log.d("GPS_Service", "onLocationChanged listenner : " + provider);
            }

            @Override
            public void onProviderEnabled(String provider)
            {
            }

            @Override
            public void onProviderDisabled(String provider)
            {
            }

        };

        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Log.d("LOCMANAGER", " loc = " + locationManager);
        // The criteria ask for a fine, low-power provider that reports speed and altitude.
        Criteria criteres = new Criteria();
// la précision  : (ACCURACY_FINE pour une haute précision ou ACCURACY_COARSE pour une moins bonne précision)
        criteres.setAccuracy(Criteria.ACCURACY_FINE);
// la vitesse et l'altitude
        criteres.setSpeedRequired(true);
        criteres.setAltitudeRequired(true);
// la consommation d'énergie demandée
        criteres.setPowerRequirement(Criteria.POWER_LOW);
        // Passing false lets a provider that is currently disabled be chosen; when none matches,
        // no updates are requested and the listener never runs.
        String fournisseur = locationManager.getBestProvider(criteres, false);
        if (fournisseur != null)
        {
            // Asks for a fix at most every 1000 ms, with no minimum distance.
            locationManager.requestLocationUpdates(fournisseur, 1000, 0, listener);
        }
    }

    public void uploadFile(String filePath)
    {
        Log.d("GPS_Service", "uploadFile");
        Log.d("GPS_Service uploadFile", "uid : " + uid);
        UploadFile uploadFile = new UploadFile(GPS_Service.this, getApplicationContext());
        // Only the file path, partner id, site id and uid are filled in; every other position is
        // an empty string, and this service is passed as the callback.
        uploadFile.execute("", filePath, partnerId, "", "", "", Constant.SITE_ID, uid , "", "", "", "", "");
    }

    @Override
    public void onDestroy()
    {
        Log.d("GPS_Service", "onDestroy");
        super.onDestroy();
        if(locationManager != null)
        {
            // Stops the updates so the listener no longer writes into the GPX file.
            locationManager.removeUpdates(listener);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Removes the channel created in onStartCommand, and then any notification still
            // shown.
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }

        notificationManager.cancelAll();
    }

    /**
     * Writes an empty gpx, trk, trkseg skeleton with no XML declaration, because startDocument is
     * never called. The file is opened in append mode, but createGpxFile calls this right after
     * creating the file, so the skeleton is its whole content. Any failure is rethrown unchecked.
     */
    public static void initGpx(File f)
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();

        try
        {
            xmlSerializer.setOutput(stringWriter);
            // Write <gpx>
            xmlSerializer.startTag("", "gpx");
            {
                // Write <trk>
                xmlSerializer.startTag("", "trk");
                {
                    // Write an empty <trkseg>
                    xmlSerializer.startTag("", "trkseg");
                    xmlSerializer.endTag("", "trkseg");
                }
                xmlSerializer.endTag("", "trk");
            }
            xmlSerializer.endTag("", "gpx");
            xmlSerializer.endDocument();
            FileOutputStream fos = new FileOutputStream(f,true);
            fos.write(stringWriter.toString().getBytes());
            fos.close();

        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds one point by parsing the whole file, appending a trkpt to the first trkseg and writing
     * the file back. Each fix therefore costs more as the file grows, until the next rotation. Any
     * error is printed, and that point is lost.
     */
    public void writePositionAndSpeedInGpx(File file, Double lat, Double lon, int speed)
    {
        try
        {
            FileInputStream fis = new FileInputStream(file);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fis);
            fis.close();

            // This trkseg comes from the skeleton written by initGpx.
            Element trkseg = (Element) doc.getElementsByTagName("trkseg").item(0);

            // add a track point to trkseg
            Element trkpt = doc.createElement("trkpt");
            trkpt.setAttribute("lat", String.valueOf(lat));
            trkpt.setAttribute("lon", String.valueOf(lon));
            // speed holds the km/h value computed in the listener.
            trkpt.setAttribute("speed", String.valueOf(speed));

            trkseg.appendChild(trkpt);

            // Ici le calendar
            Calendar calendar = Calendar.getInstance();
            // Local device time with no zone offset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String currentTimeStamp = simpleDateFormat.format(calendar.getTime());

            Element time = doc.createElement("time");
            time.setTextContent(currentTimeStamp);
            trkpt.appendChild(time);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult fileResult = new StreamResult(file);
            // Writes the whole document back over the same file.
            transformer.transform(source, fileResult);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (TransformerConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (TransformerException e)
        {
            e.printStackTrace();
        }
    }

    public void createGpxFile()
    {
        // The name follows partnerId_SITE_ID_APP_ID_ddMMyyyy_HHmmss.gpx, so it changes at most
        // once per second.
        String date = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String fileName = partnerId + "_" + Constant.SITE_ID + "_" + Constant.APP_ID +"_" + date + ".gpx";
        Log.d("GPS_Service", "fileName : " + fileName);
        file = new File(folderGpx, fileName);
        try {
            file.createNewFile();
            initGpx(file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Restarting the upload timer here ties the upload interval to the age of the current
        // file.
        dateRefUpload = new Date();
    }

    @Override
    public void OnServiceCompleted(String[] callBackResults)
    {
        // Index 0 is the response, 1 a method name and 2 the path of the uploaded file.
        String responseString = callBackResults[0];
        String methodName = callBackResults[1];
        String filePath = callBackResults[2];
        File fichierATuer = new File(filePath);
        
        if(responseString != null)
        {
            Log.d("ParcoursDetailUpload", "success");
            Log.d("ParcoursDetailUpload", responseString);

            // Only a non-null response deletes the file; after a null one the file stays in the
            // folder, and the next upload round sends it again.
            fichierATuer.delete();
        }
        else
        {
            Log.d("ParcoursDetailUpload", "response nulle");
        }
    }

    private void getInfosIntent(Intent intent)
    {
        // A missing extra leaves the matching field null.
        uid = intent.getStringExtra("UID");
        email = intent.getStringExtra("EMAIL");
        partnerId = intent.getStringExtra("PARTNER_ID");
        firstName = intent.getStringExtra("FIRSTNAME");
        lastName = intent.getStringExtra("LASTNAME");
        firebaseToken = intent.getStringExtra("FIREBASE_TOKEN");

        Log.d("GPS_Service", "uid : " + uid);
        Log.d("GPS_Service", "email : " + email);
        Log.d("GPS_Service", "partnerId : " + partnerId);
        Log.d("GPS_Service", "firstName : " + firstName);
        Log.d("GPS_Service", "lastName : " + lastName);
        Log.d("GPS_Service", "firebaseToken : " + firebaseToken);
    }

    private void sendLogRealTime(Location location)
    {

        Log.d("GPS_Service", "sendLogRealTime" + dateRefLogRealTime);
        // Reads the latest Constant value so that ISPAUSE reflects it.
        serviceMovieEnabled = Constant.SKIMOVIE_ENABLED;
        String message = null;

        try
        {
            message = generateMessage("REALTIMETRACKER_POSITION", location);
            Log.d("logRealTime", "generateMessage");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        ObriniaClient obriniaClient = new ObriniaClient(GPS_Service.this, context);
        obriniaClient.execute(message);
    }

    /**
     * Builds the real-time JSON. Speed is sent in km/h as a string, and ISPAUSE is true when
     * serviceMovieEnabled is false. TIMESTAMP holds only the time of day; SSSSSS pads the
     * milliseconds to six digits, so 123 ms prints as 000123. If an error stops the filling, the
     * fields set so far are still returned.
     */
    public String generateMessage(String function, Location location) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("Function", function);
            jsonObject.put("PARTNER_ID", partnerId);
            jsonObject.put("YOUSTITISESSIONID", obriniaSessionId);
            jsonObject.put("LATITUDE", location.getLatitude());
            jsonObject.put("LONGITUDE", location.getLongitude());
            jsonObject.put("ALTITUDE", String.valueOf(location.getAltitude()));
            jsonObject.put("ACCURACY", String.valueOf(location.getAccuracy()));
            jsonObject.put("SPEED", String.valueOf(location.getSpeed() * 3.6));
            jsonObject.put("BEARING", String.valueOf(location.getBearing()));
            jsonObject.put("SITE_ID", Constant.SITE_ID);
            jsonObject.put("BATTERYLEVEL", Utils.batteryLevel(getApplicationContext()));
            jsonObject.put("CUSTOMER_TYPE", "1");
            jsonObject.put("NBRSAT", "0");
            jsonObject.put("ISPAUSE", serviceMovieEnabled == false);
            jsonObject.put("APP_ID", Constant.APP_ID);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSSSSS");
            jsonObject.put("TIMESTAMP", simpleDateFormat.format(new Date()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void OnSocketCompleted(String callBackResults)
    {
        // A null reply is ignored.
        if(callBackResults != null)
        {
            JSONObject data = null;
            try {
                data = new JSONObject(callBackResults);
                Log.d("logRealTime", callBackResults);

                String function = data.getString("Function");

                Log.d("logRealTime", "function : " + function);
                // Position replies are only logged. Any other reply must carry a boolean STATUS,
                // and a missing key ends in the JSONException handler.
                if(function.equals("REALTIMETRACKER_POSITION"))
                {
                    Log.d("logRealTime", "Je suis dans la fonction " + function);

                }
                else
                {
                    boolean BStatut = data.getBoolean("STATUS");
                    if(BStatut)
                    {
                        Log.d("logRealTime", "statut " + BStatut);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
