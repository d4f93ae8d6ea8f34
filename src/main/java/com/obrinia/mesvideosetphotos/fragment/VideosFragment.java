/*
 * Shows the signed-in user's videos and lets them play, download or share each one. onCreateView
 * reads the arguments and binds the views, then sends an asynchronous request whose reply arrives
 * in OnSocketCompleted. That method parses the reply into myVideoArrayList and builds the adapter,
 * and every adapter listener indexes that list by position. A download stores the tapped URL in
 * urlVideo, may ask for storage permission, opens a folder picker and, in onActivityResult, runs
 * DownloadVideo into the chosen folder. A share copies the video to a fixed cache file on a worker
 * thread and sends it through a FileProvider URI.
 */
package com.obrinia.mesvideosetphotos.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.objects.ItemClickSupport;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.activity.MyVideoFullscreenActivity;
import com.obrinia.mesvideosetphotos.adapter.MyVideoAdapter;
import com.obrinia.mesvideosetphotos.object.FileUtil;
import com.obrinia.mesvideosetphotos.object.MyVideo;
import com.obrinia.mesvideosetphotos.object.MyVideoViewHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideosFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideosFragment extends Fragment implements OnSocketCompleted {

    /**
     * Request code checked in onRequestPermissionsResult; it is distinct from 42, which marks
     * folder picker results in onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;

    private ProgressBar progBar;
    private RecyclerView recyclerView;
    private TextView chargement;
    /**
     * Videos of the last successful reply; the download, share, fullscreen and row-click handlers
     * all index it with adapter positions, so its order must match the adapter's.
     */
    ArrayList<MyVideo> myVideoArrayList = new ArrayList<>();
    /**
     * Filled by getInfosIntent from the fragment arguments; uid and partnerId are sent in the
     * video request.
     */
    private String uid, email, partnerId, firstName, lastName;
    /**
     * URL of the video whose download button was tapped last; it must outlive the permission
     * dialog and the folder picker, because DownloadVideo reads it only after the picked folder
     * comes back. Empty until a download button is pressed.
     */
    private String urlVideo = "";

    public VideosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VideosFragment.
     */
    public static VideosFragment newInstance(String uid, String email, String partnerId, String firstName, String lastName) {
        // Keys must match those read in getInfosIntent; passing the values through the arguments
        // Bundle lets the system restore them if it recreates the fragment.
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString("UID", uid);
        args.putString("EMAIL", email);
        args.putString("PARTNER_ID", partnerId);
        args.putString("FIRSTNAME", firstName);
        args.putString("LASTNAME", lastName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Must run before getMyVideos, which sends partnerId and uid, so the fragment has to be
        // created through newInstance.
        getInfosIntent();
        // Binds the views before they are used; recyclerView is null until this runs.
        getUI(view);
        // A span count of 1 gives a single column with one video per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The reply comes later in OnSocketCompleted, and a new request is sent each time the view
        // is recreated.
        getMyVideos();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These ids must exist in the fragment_videos layout inflated above.
     */
    private void getUI(View view) {
        chargement = view.findViewById(R.id.chargement);
        recyclerView = view.findViewById(R.id.recyclerView);
        progBar = view.findViewById(R.id.progressBar);
    }

    private void getMyVideos() {
        String message = null;
        try {
            // Builds the request for all movies of this user on the site given by
            // Constant.SITE_ID; if building throws, the stack trace is printed and message stays
            // null for the execute call below.
            message = ObriniaHelpers.generateMessageGetAllMovieOfUserSite(partnerId, uid, Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("VideosFragmentActivity", "message : " + message);
        // The fragment passes itself as the OnSocketCompleted callback, so its OnSocketCompleted
        // method receives the reply.
        ObriniaClient socket = new ObriniaClient(this, getContext());
        socket.execute(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 42 is the folder picker's request code, used both from the download button and from
        // onRequestPermissionsResult; all other results are ignored here.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The picker returns a tree URI; it is converted to the document URI of the tree's
            // root so FileUtil can map it to a file-system path.
            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
            String path = FileUtil.getFullPathFromTreeUri(docUri, getContext());
            DownloadVideo downloadTask = new DownloadVideo();
            Log.d("VIDEODWL", "url : " + urlVideo + " path : " + path);
            Log.d("VIDEODWL", "path complete = " + Environment.getDataDirectory() + path);
            // The picked path is the task's only argument; the source URL is read from urlVideo
            // inside the task.
            downloadTask.execute(path);
        }
    }

    @Override
    public void OnSocketCompleted(String response) {
        // A reply that comes back once the user has left the screen is dropped.
        if (!isAdded()) {
            return;
        }
        // A null reply, a false STATUS and any JSON error each end in the same service_problem
        // toast, and in those cases the adapter is not rebuilt.
        if (response != null) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(response);
                Log.d("VideosFragmentActivity", "response : " + jObject.toString());
                Boolean status = jObject.getBoolean("STATUS");
                Log.d("VideosFragmentActivity", "status : " + status);
                if (status) {
                    jObject = new JSONObject(response);
                    // The list field is read as text and then parsed into a JSONArray.
                    JSONArray listofmyVideos = new JSONArray(jObject.getString("LISTOFYOUSTIMOVIE"));
                    // Each reply replaces the list: a recreated view asks again.
                    myVideoArrayList.clear();
                    // An item that lacks DateCreation, the movie URL field or Name throws
                    // JSONException, which ends the loop and shows the service_problem toast.
                    for (int i = 0; i < listofmyVideos.length(); i++) {
                        Log.d("VideosFragmentActivity", "listofmyVideos : " + listofmyVideos.toString());
                        JSONObject myVideo = new JSONObject(listofmyVideos.get(i).toString());
                        Log.d("VideosFragmentActivity", "myVideo : " + myVideo.toString());
                        String dateCreation = myVideo.getString("DateCreation");
                        String s3URLMovie = myVideo.getString("S3URLMovie");
                        String name = myVideo.getString("Name");
                        Log.d("VideosFragmentActivity", "dateCreation : " + dateCreation);
                        Log.d("VideosFragmentActivity", "s3URLMovie : " + s3URLMovie);
                        Log.d("VideosFragmentActivity", "name : " + name);
                        // Reformats from the pattern EEE, dd MMM yyyy HH:mm:ss zzz to dd-MM-yyyy,
                        // so the weekday and the time of day are dropped.
                        dateCreation = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd-MM-yyyy", dateCreation);
                        MyVideo video = new MyVideo(dateCreation, s3URLMovie, name);
                        // Adapter positions index this same list.
                        myVideoArrayList.add(video);
                    }

                    // The loading label is hidden, then shown again with the no_video text when
                    // the reply holds no videos.
                    chargement.setVisibility(View.INVISIBLE);
                    if (myVideoArrayList.isEmpty()) {
                        chargement.setVisibility(View.VISIBLE);
                        chargement.setText(R.string.no_video);
                    }
                    // A new adapter is built for each reply, and its three listeners below read
                    // myVideoArrayList by the position they are given.
                    MyVideoAdapter myAdapter = new MyVideoAdapter(myVideoArrayList);
                    myAdapter.setDownloadButtonListener(new MyVideoViewHolder.OnDownloadButtonItemClickListener() {

                        @Override
                        public void onDownloadIsClick(View view, int position) {
                            // The URL is stored before the permission check, because the download
                            // starts only later, from onActivityResult.
                            urlVideo = myVideoArrayList.get(position).getUrl();

                            // Check whether the permission is already granted or not.
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // No explanation is shown; the permission is requested either way
                                }

                                // The answer arrives in onRequestPermissionsResult, which opens
                                // the same folder picker when the permission is granted.
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                            } else {
                                // With the permission already held, the folder picker opens at
                                // once; its result reaches onActivityResult with code 42.
                                Intent folder = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(folder, 42);
                            }
                        }
                    });
                    myAdapter.setShareButtonListener(new MyVideoViewHolder.OnShareButtonItemClickListener() {
                        @Override
                        public void onShareIsClick(View view, int position) {
                            // The spinner is shown here on the UI thread; the worker thread hides
                            // it through runOnUiThread.
                            progBar.setVisibility(View.VISIBLE);

                            // The network read and the file write run on a plain thread, off the
                            // main thread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        try {
                                            // position is fixed when the button is tapped, but the
                                            // list entry is read when the thread runs.
                                            URL url = new URL(myVideoArrayList.get(position).getUrl());
                                            URLConnection connection = url.openConnection();
                                            connection.connect();
                                            // download the file

                                            InputStream in = null;
                                            FileOutputStream out = null;

                                            //opens the url of the selected video
                                            in = connection.getInputStream();

                                            // Every share writes to the same cache file,
                                            // images/videoObrinia.mp4, so each share replaces the
                                            // previous one. The FileProvider lookup below must
                                            // cover this directory.
                                            File output_folder = new File(getContext().getCacheDir(), "images");
                                            // mkdirs creates the images folder the first time and
                                            // does nothing if it already exists.
                                            output_folder.mkdirs(); // make the directory
                                            out = new FileOutputStream(output_folder + "/videoObrinia.mp4"); //output file

                                            // Copies in 1 KB chunks; total counts the bytes copied
                                            // and is only logged.
                                            byte[] buffer = new byte[1024];
                                            int len = 0;
                                            long total = 0;

                                            while ((len = in.read(buffer)) != -1) {
                                                total += len; //total = total + len
                                                Log.d("DWL", "dl tot = " + total);
                                                out.write(buffer, 0, len); //writing data to file
                                            }

                                            Log.d("PATH", " video filepath = " + output_folder.getAbsolutePath());
                                            Log.d("SHARE", "" + out);

                                            //flushing output
                                            out.flush();

                                            //closing streams
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Nothing is shared: the failure goes to the outer catch.
                                            throw e;
                                        }

                                        // This path must match the one written above.
                                        File imagePath = new File(getContext().getCacheDir(), "images");

                                        // Same cache file the copy above wrote; getUriForFile
                                        // needs a FileProvider declared under the authority built
                                        // from the package name plus .fileprovider.
                                        File newFile = new File(imagePath, "videoObrinia.mp4");
                                        Log.d("FILE", "newfile = " + newFile.getAbsolutePath());
                                        Uri contentUri = FileProvider.getUriForFile(Objects.requireNonNull(getContext()),
                                                getContext().getApplicationContext()
                                                        .getPackageName() + ".fileprovider", newFile);

                                        // The share intent is sent only when a content URI came
                                        // back.
                                        if (contentUri != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            // Lets the app that receives the intent read the
                                            // content URI without holding a file permission.
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // The MIME type is asked from the content resolver for
                                            // this URI rather than set here.
                                            shareIntent.setDataAndType(contentUri, getActivity()
                                                    .getContentResolver().getType(contentUri));
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            // startActivity runs from the worker thread; only the
                                            // spinner change is posted to the UI thread.
                                            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progBar.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // Any exception, the rethrown IOException included, hides
                                        // the spinner and shows the downloadVideoFail toast on the
                                        // UI thread.
                                        e.printStackTrace();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progBar.setVisibility(View.INVISIBLE);
                                                Toast.makeText(getContext(), R.string.downloadVideoFail, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        }
                    });
                    myAdapter.setFullscreenListener(new MyVideoViewHolder.OnFullscreenClickListener() {
                        @Override
                        public void onFullscreenClick(View view, int position) {
                            // Opens the fullscreen player and passes the video URL under the
                            // URL_VIDEO extra.
                            Intent myVideoFullscreenActivity = new Intent(getContext(), MyVideoFullscreenActivity.class);
                            myVideoFullscreenActivity.putExtra("URL_VIDEO", myVideoArrayList.get(position).getUrl());
                            startActivity(myVideoFullscreenActivity);
                        }
                    });
                    // The adapter is attached first, and then row clicks are wired for inline
                    // playback.
                    recyclerView.setAdapter(myAdapter);
                    configureOnClickRecyclerView();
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
     * Saves the video at urlVideo into the folder path given to execute, behind a progress dialog.
     * As an inner class it reads urlVideo, the context and the resources of the enclosing
     * fragment.
     */
    class DownloadVideo extends AsyncTask<String, String, String> {

        /**
         * Built with the fragment's context when onActivityResult creates the task.
         */
        private ProgressDialog dialog = new ProgressDialog(getContext());
        String reponse = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.downloading));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Read when the task runs, so it holds the URL of the last tapped download button.
                URL url = new URL(urlVideo);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                String filename = urlVideo.substring(urlVideo.lastIndexOf('/') + 1);
                // The file name is the text after the last slash of urlVideo; for example,
                // a/b/clip.mp4 gives clip.mp4. A picked path of "/" or "" falls back to the public
                // Downloads folder.
                File file;
                if (!f_url[0].equals("/") && !f_url[0].equals("")) {
                    file = new File(f_url[0]);
                } else {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }
                File newFile = new File(file, filename);
                // A file of the same name in that folder is overwritten.
                FileOutputStream output = new FileOutputStream(newFile);

                byte[] data = new byte[1024];

                long total = 0;
                int count;
                // Each chunk publishes total*100/lenghtOfFile, done in long to avoid overflow; for
                // example, 524288 of 2097152 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("MyVideosActivity", "Progress: " + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // doInBackground runs off the UI thread, so the toast goes through runOnUiThread.
                reponse = getResources().getString(R.string.downloadVideoSuccess);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.downloadVideoSuccess, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Any exception from connecting, opening the file or copying shows the failure
                // toast; the dialog is still closed in onPostExecute.
                Log.e("Error: ", e.getMessage());
                reponse = getResources().getString(R.string.downloadVideoFail);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.downloadVideoFail, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.d("MyVideosActivity", "urlVideo : onPostExecute");
            // onPostExecute runs on the UI thread after both the success and the failure path, so
            // the dialog closes either way.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled; results for any other code are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, let the user pick the target folder
                    Intent folder = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(folder, 42);
                } else {
                    // A denied or cancelled request ends with this toast, and no download starts.
                    Toast.makeText(getContext(), getResources().getString(R.string.permissionStorage), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void configureOnClickRecyclerView() {
        // A tapped row hides its thumbnail and play button, shows the VideoView and the fullscreen
        // button, and starts playback once the media is ready.
        ItemClickSupport.addTo(recyclerView, R.layout.fragment_videos)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        Log.d("MyVideosActivity", "onItemClicked");
                        final VideoView clickedVideo = v.findViewById(R.id.videoView1);
                        v.findViewById(R.id.imageView1).setVisibility(View.GONE);
                        v.findViewById(R.id.buttonPlay).setVisibility(View.GONE);
                        clickedVideo.setVisibility(View.VISIBLE);
                        v.findViewById(R.id.btnFullScreen).setVisibility(View.VISIBLE);

                        // The media URL comes from the list at the clicked position, the same
                        // index the adapter uses.
                        clickedVideo.setMedia(Uri.parse(myVideoArrayList.get(position).getUrl()));

                        // start is called only once the media is prepared, not straight after
                        // setMedia.
                        clickedVideo.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                clickedVideo.setFocusable(true);
                                clickedVideo.start();
                            }
                        });
                    }
                });
    }

    /**
     * Reads the five values that newInstance stored under the same keys; an instance built with
     * the empty constructor has no arguments to read.
     */
    private void getInfosIntent() {
        uid = getArguments().getString("UID");
        email = getArguments().getString("EMAIL");
        partnerId = getArguments().getString("PARTNER_ID");
        firstName = getArguments().getString("FIRSTNAME");
        lastName = getArguments().getString("LASTNAME");
    }
}
