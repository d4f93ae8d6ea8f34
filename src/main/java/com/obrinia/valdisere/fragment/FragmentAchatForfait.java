/*
 * Shows the station's pass price page in a WebView. It picks the French or English page from the
 * LANGUAGE value in the app's shared preferences.
 */
package com.obrinia.valdisere.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obrinia.valdisere.domain.Constant;
import com.obrinia.valdisere.R;

public class FragmentAchatForfait extends Fragment {

    private WebView webviewAchatForfait;
    private SharedPreferences settings;

    public static FragmentAchatForfait newInstance() {
        FragmentAchatForfait fragment = new FragmentAchatForfait();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Not attached to container here; the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_achat_forfait, container, false);
        getUI(rootView);

        // getContext() is available here because onCreateView runs while the fragment is attached.
        settings = getContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);

        // A missing key yields "", which is not "fr", so the English page loads. Any other code,
        // such as "de", also gets the English page.
        String lang = settings.getString(Constant.LANGUAGE, "");

        if (lang.equals("fr")) {
            //URL du site partenaire en fonction de la langue (/fr/ ou /en/)
            webviewAchatForfait.loadUrl("https://www.resort.example/fr/tarifs-forfait");
        } else {
            webviewAchatForfait.loadUrl("https://www.resort.example/en/tarifs-forfait");
        }




        return rootView;
    }


    private void getUI(View rootView) {
        // Must run before loadUrl, which uses this field.
        webviewAchatForfait = (WebView) rootView.findViewById(R.id.webviewAchatForfait);

    }
}
