/*
 * Sends a JSON message to the server by HTTP POST and hands the reply back on the main thread.
 * execute queues work on one static single-thread executor shared by every instance, so requests
 * from all screens run one at a time in submission order. post makes the actual connection. Its
 * result, the body text or null, is posted to the main Handler for the callback. UploadFile reuses
 * post with another address and content type.
 */
package com.obrinia.core.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Envoie un message JSON au serveur (Constant.API_HOST) et rend la reponse, ou null en cas
 * d'echec, au callback sur le thread principal. Les requetes passent une par une, dans l'ordre
 * d'envoi, et les reponses arrivent dans ce meme ordre.
 */
public class ObriniaClient {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OnSocketCompleted callback;

    public ObriniaClient(OnSocketCompleted callback, Context context) {
        this.callback = callback;
    }

    public void execute(final String... messages) {
        final String host = Constant.API_HOST;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only messages[0] is sent, so at least one argument must be passed. Any further
                // messages are ignored.
                final String result = post(host, "application/json; charset=utf-8",
                        messages[0] == null ? null : messages[0].getBytes(StandardCharsets.UTF_8));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered on the main thread, so callbacks can update views directly.
                        callback.OnSocketCompleted(result);
                    }
                });
            }
        });
    }

    /** POST du corps donne ; rend le texte de la reponse, ou null si la requete echoue. */
    static String post(String address, String contentType, byte[] body) {
        // A null body returns null without any network access, which callers see as a failure.
        if (body == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends a Content-Length header and avoids buffering the whole
            // body inside the connection.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, even another 2xx code, is reported as null, and the error
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            // Timeouts (15 s to connect, 30 s to read), URL errors and I/O errors all end here as
            // null.
            Log.d("ObriniaClient", "echec de la requete : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
