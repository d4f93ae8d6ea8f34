package com.example.navettes.object;

import java.io.Serializable;

/**
 * Une paire de valeurs qui voyage avec les lignes et les navettes (Serializable).
 */
public class PairLigneBus<F, S> implements Serializable {

    private F first;
    private S second;

    public PairLigneBus(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
