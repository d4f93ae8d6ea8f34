/*
 * Uploads a file's bytes by HTTP POST to the upload host and reports the outcome on the main
 * thread. execute reads params[1] as the file path. It builds the address from the host plus
 * PARTNER_ID (params[2]), SITE_ID (params[6]), UID (params[7]) and FILENAME (the file's name),
 * then sends the whole file through ObriniaClient.post with a GPX content type. Uploads run one at
 * a time on their own executor, separate from ObriniaClient's queue.
 */
package com.obrinia.core.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obrinia.core.callback.OnServiceCompleted;
import com.obrinia.valdisere.domain.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Envoie un fichier GPX a Constant.API_HOST_UPLOAD. Parametres de execute : [1] chemin du fichier,
 * [2] partnerId, [6] site, [7] uid. Le callback recoit {reponse ou null, "uploadFile", chemin}.
 */
public class UploadFile {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OnServiceCompleted callback;

    public UploadFile(OnServiceCompleted callback, Context context) {
        this.callback = callback;
    }

    public void execute(final String... params) {
        final String host = Constant.API_HOST_UPLOAD;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                File file = new File(params[1]);
                try {
                    // appendQueryParameter encodes each value, so names with spaces or symbols
                    // stay intact in the URL.
                    String address = Uri.parse(host).buildUpon()
                            .appendQueryParameter("PARTNER_ID", params[2])
                            .appendQueryParameter("SITE_ID", params[6])
                            .appendQueryParameter("UID", params[7])
                            .appendQueryParameter("FILENAME", file.getName())
                            .build().toString();
                    // The whole file is read into memory. A missing or unreadable file throws, is
                    // caught below, and leaves result null.
                    result = ObriniaClient.post(address, "application/gpx+xml", Files.readAllBytes(file.toPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The path is echoed back so the caller can tell which upload finished, even when
                // result is null.
                final String[] callBackResults = {result, "uploadFile", params[1]};
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnServiceCompleted(callBackResults);
                    }
                });
            }
        });
    }
}
