package com.obrinia.core.callback;

/**
 * Fin d'un envoi UploadFile : {reponse du serveur ou null, nom de la methode, chemin du fichier}.
 */
public interface OnServiceCompleted {
    void OnServiceCompleted(String[] callBackResults);
}
