/*
 * Lists the user's photos and handles downloading and sharing them. onCreateView reads the user
 * fields stored by newInstance and sends a get-all-photos message through ObriniaClient.
 * OnSocketCompleted parses the JSON reply into MyPhoto items and a new MyPhotoAdapter, and the
 * adapter's callbacks drive everything that follows. A download click stores the URL in urlPhoto,
 * asks for storage permission with code 110 if needed, and opens the folder picker with code 42;
 * onActivityResult then starts DownloadPhoto, which reads urlPhoto. Sharing copies the preview
 * image into the cache on a worker thread and offers it through a FileProvider URI.
 */
package com.obrinia.mesvideosetphotos.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.activity.MyPhotoFullscreenActivity;
import com.obrinia.mesvideosetphotos.adapter.MyPhotoAdapter;
import com.obrinia.mesvideosetphotos.object.FileUtil;
import com.obrinia.mesvideosetphotos.object.MyPhoto;
import com.obrinia.mesvideosetphotos.object.MyPhotoViewHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's photos in a single-column list fetched through ObriniaClient. Each photo can
 * be saved to a chosen folder, shared, or opened fullscreen.
 */
public class PhotosFragment extends Fragment implements OnSocketCompleted{

    /**
     * getInfosIntent fills these fields from the fragment arguments; uid and partnerId go into the
     * photo request.
     */
    private String uid, email, partnerId, firstName, lastName;

    private RecyclerView recyclerView;
    /**
     * The adapter and all click callbacks share this list and look items up by row position;
     * OnSocketCompleted clears and refills it.
     */
    ArrayList<MyPhoto> myPhotoArrayList = new ArrayList<>();
    private TextView chargement;
    private ProgressBar progBar;
    /**
     * The download callback sets this value before the permission and folder-picker steps, and
     * DownloadPhoto reads it only after a folder is chosen, so the photo downloaded is the one
     * clicked last.
     */
    private String urlPhoto = "";

    public PhotosFragment() {

    }

    /**
     * The values go into the argument bundle under the same keys that getInfosIntent reads back,
     * so the fragment gets them again when the system recreates it.
     */
    public static PhotosFragment newInstance(String uid, String email, String partenaireId, String firstName, String lastName) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("UID", uid);
        bundle.putString("EMAIL", email);
        bundle.putString("PARTNER_ID", partenaireId);
        bundle.putString("FIRSTNAME", firstName);
        bundle.putString("LASTNAME", lastName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This method needs the fragment to have been built through newInstance, because plain
     * construction sets no arguments.
     */
    private void getInfosIntent() {
        uid = getArguments().getString("UID");
        email = getArguments().getString("EMAIL");
        partnerId = getArguments().getString("PARTNER_ID");
        firstName = getArguments().getString("FIRSTNAME");
        lastName = getArguments().getString("LASTNAME");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 42 is the request code used with the folder-picker intent, so this handler reacts only
        // to that result.
        if (requestCode == 42)
            if (resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();
                // The picked tree URI is turned into the URI of its root document, and FileUtil
                // turns that into a file path; the path becomes args[0] of DownloadPhoto.
                String path = FileUtil.getFullPathFromTreeUri(DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)), getContext());
                new DownloadPhoto().execute(path);
            }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        // The arguments are read first because getMyPhotos needs uid and partnerId, and getUI must
        // run before recyclerView is used.
        getInfosIntent();
        getUI(view);
        // With one column, the grid behaves as a plain vertical list.
        int nbColumns = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), nbColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The reply arrives later in OnSocketCompleted, which fills the list and sets the adapter.
        getMyPhotos();
        return view;
    }

    private void getUI(View view) {
        chargement = view.findViewById(R.id.chargement);
        recyclerView = view.findViewById(R.id.recyclerViewPhoto);
        progBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getMyPhotos() {
        String getPhotos = null;
        try {
            // The message combines partnerId, the site constant and uid. On a JSONException,
            // getPhotos stays null and that value is still handed to the client.
            getPhotos = ObriniaHelpers.generateMessageGetAllPhotoOfUserSite(partnerId, Constant.SITE_ID, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("PhotosFragmentActivity", "message : " + getPhotos);
        // This fragment serves as the client's OnSocketCompleted callback.
        new ObriniaClient(this, getContext()).execute(getPhotos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PHOTOS", "onrequestpermissionsresult" + requestCode);
        switch (requestCode) {
            // 110 is the code the download callback uses when asking for WRITE_EXTERNAL_STORAGE.
            // When the permission is granted, the flow continues by opening the folder picker,
            // just as if the permission had already been held.
            case 110:
                // an empty result means the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(in, 42);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permissionStorage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void OnSocketCompleted(String result) {
        Log.d("PhotosFragmentActivity", "result : " + result);
        // A reply that comes back once the user has left the screen is dropped.
        if (!isAdded()) {
            return;
        }
        // A null result, a false Status and a JSON error each end in the same service_problem
        // toast, and no adapter is set.
        if (result != null) {
            try {
                JSONObject root = new JSONObject(result);
                Log.d("PhotosFragmentActivity", "response : " + root.toString());
                // getBoolean throws JSONException when Status is missing or is not a boolean,
                // which sends the reply to the catch below.
                Boolean status = root.getBoolean("Status");
                Log.d("PhotosFragmentActivity", "status : " + status);
                if (status) {
                    JSONObject response = new JSONObject(result);
                    // The array value is read as a string and parsed again, so the code accepts a
                    // JSON array as well as a string that holds one.
                    JSONArray jsonArrayListPhoto = new JSONArray(response.getString("LISTOFYOUSTIPHOTO"));
                    // Each reply replaces the list: a recreated view asks again.
                    myPhotoArrayList.clear();
                    for (int j = 0; j < jsonArrayListPhoto.length(); j++) {
                        Log.d("PhotosFragmentActivity", "listofmyPhotos : " + jsonArrayListPhoto.toString());
                        // Each element is turned into text and parsed again into its own object.
                        JSONObject myPhoto = new JSONObject(jsonArrayListPhoto.get(j).toString());
                        Log.d("PhotosFragmentActivity", "myVideo : " + myPhoto.toString());
                        // getString throws when a key is missing, so one incomplete entry aborts
                        // the whole reply into the service_problem toast and leaves the previous
                        // adapter in place.
                        String dateCreation = myPhoto.getString("TimeStamp");
                        String s3URLMovie = myPhoto.getString("S3URLMovie");
                        String name = myPhoto.getString("Name");
                        String preview = myPhoto.getString("S3URLPreview");

                        Log.d("PhotosFragmentActivity", "dateCreation : " + dateCreation);
                        Log.d("PhotosFragmentActivity", "s3URLMovie : " + s3URLMovie);
                        Log.d("PhotosFragmentActivity", "name : " + name);
                        //Transformer la polonaise 'EEE, dd MMM yyyy HH:mm:ss zzz' en format normale dd-MM-yyyy
                        String transformerDateCreation = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd-MM-yyyy", dateCreation);
                        MyPhoto uneMyPhoto = new MyPhoto(transformerDateCreation, s3URLMovie, name, preview);
                        myPhotoArrayList.add(uneMyPhoto);

                    }
                    // The loading label is hidden first, and then shown again with the no_photo
                    // text when the reply held no entries.
                    chargement.setVisibility(View.INVISIBLE);
                    if(myPhotoArrayList.isEmpty()) {
                        chargement.setVisibility(View.VISIBLE);
                        chargement.setText(R.string.no_photo);
                    }
                    // setUi recyclerView et le ArrayList de image.
                    MyPhotoAdapter myPhotoAdapter = new MyPhotoAdapter(myPhotoArrayList);
                    // A new adapter and new callbacks are built for every reply; each callback
                    // reads myPhotoArrayList by the row position it receives.
                    myPhotoAdapter.setDownloadButtonListener(new MyPhotoViewHolder.OnDownloadButtonItemClickListener() {
                        @Override
                        public void onDownloadIsClick(View v, int position) {
                            urlPhoto = myPhotoArrayList.get(position).getUrl();
                            // When the storage permission is missing, both branches request it
                            // with code 110 and onRequestPermissionsResult continues the flow.
                            // When the permission is held, the folder picker opens at once with
                            // code 42.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            110);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            110);
                                }
                            } else {
                                Intent in = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(in, 42);
                            }
                        }
                    });
                    myPhotoAdapter.setShareButtonListener(new MyPhotoViewHolder.OnShareButtonItemClickListener() {
                        @Override
                        public void onShareIsClick(View v, final int position) {
                            // The progress bar is shown here on the UI thread and hidden from the
                            // worker through runOnUiThread, both on success and on failure.
                            progBar.setVisibility(View.VISIBLE);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        //Save Image to File
                                        // ----------------------------------------
                                        try {
                                            // The preview URL, not the URL used for download and
                                            // fullscreen, is the image that gets shared.
                                            URL url = new URL(myPhotoArrayList.get(position).getPreview());
                                            URLConnection conn = url.openConnection();
                                            conn.connect();

                                            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                            File cachePath = new File(getContext().getCacheDir(), "images");
                                            cachePath.mkdirs();
                                            // Every share writes the same file in the images cache
                                            // folder, so each share overwrites the previous image.
                                            FileOutputStream stream = new FileOutputStream(cachePath + "/imageObrinia.jpg");
                                            Log.d("SHARE", "" + stream);
                                            // The decoded bitmap is written again as JPEG at
                                            // quality 100.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                            stream.close();

                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            // Nothing is shared: the failure goes to the outer catch.
                                            throw e1;
                                        }

                                        // share Image to other apps.
                                        // ----------------------------------------
                                        File imagePath = new File(getContext().getCacheDir(), "images");
                                        File newFile = new File(imagePath, "imageObrinia.jpg");

                                        // The authority is the package name followed by
                                        // ".fileprovider", which has to match the FileProvider
                                        // authority declared for the app, and the images folder
                                        // must be one that the provider exposes.
                                        Uri contentUri = FileProvider.getUriForFile(
                                                getContext(), getContext().getApplicationContext()
                                                        .getPackageName() + ".fileprovider", newFile);

                                        if (contentUri != null) {

                                            // create intent to share images.
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);

                                            // temp permission for receiving app to read this file
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            // The MIME type is the one the content resolver
                                            // reports for the FileProvider URI.
                                            shareIntent.setDataAndType(contentUri, getActivity().getContentResolver().getType(contentUri));

                                            // Put the Uri in the intent
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                                            // The chooser lets the user pick the receiving app,
                                            // and it is titled with the app name.
                                            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progBar.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // Any failure in fetching, decoding, writing or building
                                        // the URI ends here, where the bar is hidden and
                                        // downloadPhotoFail is shown.
                                        e.printStackTrace();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progBar.setVisibility(View.INVISIBLE);
                                                Toast.makeText(getContext(), R.string.downloadPhotoFail, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }

                            }).start();
                        }
                    });

                    myPhotoAdapter.setFullscreenListener(new MyPhotoViewHolder.OnFullscreenClickListener() {
                        @Override
                        public void onFullscreenClick(View v, int position) {
                            Intent myPhotoFullscreenActivity = new Intent(getContext(), MyPhotoFullscreenActivity.class);
                            myPhotoFullscreenActivity.putExtra("URL_PHOTO",myPhotoArrayList.get(position).getUrl());
                            startActivity(myPhotoFullscreenActivity);
                        }
                    });
                    // Setting the adapter last means the rows bind with all three callbacks
                    // already registered.
                    recyclerView.setAdapter(myPhotoAdapter);

                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An AsyncTask that saves the photo at urlPhoto into the folder given as args[0], and shows a
     * ProgressDialog from onPreExecute until onPostExecute.
     */
    class DownloadPhoto extends AsyncTask<String, String, String> {

        /**
         * The dialog is built when the task object is created, so it uses the fragment's context
         * as it is at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getContext());
        String reponse = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // this is executed on the main thread before the task is executed

            this.dialog.setMessage(getString(R.string.downloading));
            this.dialog.show();
        }

        protected String doInBackground(String... args) {
            try {


                URL url = new URL(urlPhoto);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);


                //Obtenir le nom de la fichier
                String fileName = urlPhoto.substring(urlPhoto.lastIndexOf('/') + 1);

                // The file name is the part of urlPhoto after the last '/'; for example, a path
                // ending in /a/photo.jpg gives photo.jpg.
                File pathDownload;
                // An empty path or the root "/" falls back to the public Downloads folder; any
                // other path is used as the target folder.
                if (args[0].equals("/") || args[0].equals("")) {
                    //Telechager dans Download par défaut
                    pathDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    //Telechager dans le dossier choisi
                    pathDownload = new File(args[0]);
                }
                File filePhoto = new File(pathDownload, fileName);
                // A file with the same name in that folder is truncated and overwritten.
                FileOutputStream output = new FileOutputStream(filePhoto);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // The copy runs in chunks of up to 1024 bytes read from the 8192-byte buffered
                // stream, until read returns -1.
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 stays in range for large files; for example,
                    // 3072 bytes read out of 4096 gives 75. fileLength comes from the first
                    // connection, while the bytes come from the second stream opened by
                    // url.openStream.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    // The percentage is only logged, because onProgressUpdate does nothing.
                    Log.d("MyVideosActivity", "Progress: " + (int) ((total * 100) / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                reponse = getResources().getString(R.string.downloadPhotoSuccess);
                // doInBackground runs off the main thread, so the toast is posted through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.downloadPhotoSuccess, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // An invalid URL, a missing folder or a read or write error all end here, with the
                // downloadPhotoFail toast.
                reponse = getResources().getString(R.string.downloadPhotoFail);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.downloadPhotoFail, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The returned value is always null, so the outcome is reported only through the
            // toasts.
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String unused) {
            Log.d("MyVideosActivity", "urlVideo : onPostExecute");

            // dismiss the progress dialog after the file was downloaded
            if (this.dialog.isShowing()) {
                // The dialog is dismissed only if it is still showing.
                this.dialog.dismiss();
            }

        }
    }
}
