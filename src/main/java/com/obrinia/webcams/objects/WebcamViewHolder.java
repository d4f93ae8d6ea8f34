package com.obrinia.webcams.objects;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.webcams.R;

/**
 * Shows one webcam row: its title and a WebView embedding the video in an iframe.
 */
public class WebcamViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private String urlVideo;
    private WebView webview;
    private RelativeLayout relativeWebView;
    private Context context;

    public WebcamViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        title = (TextView) itemView.findViewById(R.id.title);
        webview = (WebView) itemView.findViewById(R.id.videoView);
        relativeWebView = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
    }

    public void bind(Webcam webcam) {
        title.setText(webcam.getTitre());
        urlVideo = webcam.getUrlVideo();

        int sizeHeight = (int) context.getResources().getDimension(R.dimen.webcamSizeHeight);

        String video = "<iframe frameborder=\"0\" allowfullscreen src=\"%s\" width=%s height=%s></iframe>";
        String html = "<html><head><meta name='viewport' content='target-densityDpi=device-dpi'/></head><body style='margin:0;padding:0;'>" + video + "</body></html>";
        // The three %s fill the iframe's src, width and height. The URL is HTML-encoded because it
        // sits inside an attribute, and null gives an empty src. "100%" is passed as an argument
        // so its % is not read as a format specifier. With a webcamSizeHeight of 200 pixels, the
        // result is width=100% height=200.
        html = String.format(html, urlVideo == null ? "" : TextUtils.htmlEncode(urlVideo), "100%", sizeHeight);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setInitialScale(100);

        loadHtml(html);
    }

    public void loadHtml(String html){
        // The name must match window.WebViewResizer in the script injected from onPageFinished.
        webview.addJavascriptInterface(new WebViewResizer(), "WebViewResizer");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //if the height of webview equals 0 after loading the webcam then we resize the webview based on height of body by calling processHeight();
                if(view.getMeasuredHeight() == 0){
                    //calc the size of body
                    view.loadUrl("javascript:window.WebViewResizer.processHeight(document.querySelector('body').offsetHeight);");
                }
                super.onPageFinished(view, url);
            }

            //method to handle links in WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("shouldOverrideUrlLoading: " + url);
                // Returning false lets the WebView load the link itself.
                return false;
            }
        });

        // Loaded as text with no URL decoding, so a % escape or a # in the video URL stays as is.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Called from js through window.WebViewResizer.processHeight(height), which makes
     * us able to resize the WebView height dynamically as it makes possible to
     * communicate between android and js.
     */
    private class WebViewResizer {
        @JavascriptInterface
        public void processHeight(final String height) {
            // JavaScript-interface calls arrive off the main thread, so the layout change is
            // posted to the main looper.
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // The height must be integer text, or parseInt throws.
                    int heightWV = Integer.parseInt(height);
                    ViewGroup.LayoutParams lp = webview.getLayoutParams();
                    lp.height = heightWV + 15;
                    webview.requestLayout();
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    public interface OnFullscreenClickListener {
        void onFullscreenClick(View itemView, int position);
    }
}
