package com.obrinia.webcams.objects;

/**
 * Une webcam de la station : son titre et l'adresse de sa video.
 */
public class Webcam {

    private String titre;
    private String urlVideo;

    public Webcam(String titre, String urlVideo) {
        this.titre = titre;
        this.urlVideo = urlVideo;
    }

    public String getTitre() {
        return titre;
    }

    public String getUrlVideo() {
        return urlVideo;
    }
}
