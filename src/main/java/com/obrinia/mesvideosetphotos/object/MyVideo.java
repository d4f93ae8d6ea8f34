package com.obrinia.mesvideosetphotos.object;

/**
 * Une video de l'utilisateur : date deja formatee pour l'affichage, URL du fichier et titre.
 */
public class MyVideo {

    private String dateCreation;
    private String url;
    private String movieName;

    public MyVideo(String dateCreation, String url, String movieName) {
        this.dateCreation = dateCreation;
        this.url = url;
        this.movieName = movieName;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public String getUrl() {
        return url;
    }

    public String getMovieName() {
        return movieName;
    }
}
