package com.obrinia.statsinfographie.objects;

import java.io.Serializable;

/**
 * Une piste ou une remontee parcourue dans la journee ; voyage dans StatsDetail, donc Serializable.
 */
public class Stats implements Serializable {

    private String difficulty;
    private String distance;
    private String duree;
    private String name;
    private String type;

    public Stats(String difficulty, String distance, String duree, String name, String type) {
        this.difficulty = difficulty;
        this.distance = distance;
        this.duree = duree;
        this.name = name;
        this.type = type;
    }
}
