package com.obrinia.mesvideosetphotos.object;

/**
 * Une photo de l'utilisateur : date deja formatee, URL de la photo entiere, titre et URL de
 * l'apercu.
 */
public class MyPhoto {

    private String dateCreation;
    private String url;
    private String photoName;
    private String preview;

    public MyPhoto(String dateCreation, String url, String photoName, String preview) {
        this.dateCreation = dateCreation;
        this.url = url;
        this.photoName = photoName;
        this.preview = preview;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getPreview() {
        return preview;
    }
}
