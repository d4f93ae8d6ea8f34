package com.obrinia.core.callback;

/**
 * Reponse d'une requete ObriniaClient : le texte JSON du serveur, ou null en cas d'echec.
 */
public interface OnSocketCompleted {
    void OnSocketCompleted(String result);
}
