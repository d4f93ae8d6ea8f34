package com.obrinia.mesvideosetphotos.object;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Chemin de dossier d'un dossier choisi avec ACTION_OPEN_DOCUMENT_TREE.
 */
public class FileUtil {

    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";

    /**
     * Rend le chemin du dossier designe par l'URI (arbre ou document d'un arbre) du stockage
     * externe, par exemple "primary:Movies" donne ".../Movies". Rend "/" quand le dossier ne
     * correspond a aucun chemin connu : les appelants ecrivent alors dans Telechargements.
     */
    public static String getFullPathFromTreeUri(Uri uri, Context context) {
        if (uri == null) {
            return "";
        }
        // Un URI de document d'arbre est /tree/<id>/document/<id>, un URI d'arbre /tree/<id>.
        String documentId = uri.getPathSegments().size() >= 4
                ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
        if (documentId.startsWith("raw:")) {
            return documentId.substring("raw:".length());
        }
        if (!EXTERNAL_STORAGE.equals(uri.getAuthority())) {
            return File.separator;
        }
        String[] parts = documentId.split(":", 2);
        String volume = "primary".equalsIgnoreCase(parts[0])
                ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + parts[0];
        if (parts.length < 2 || parts[1].isEmpty()) {
            return volume;
        }
        return volume + File.separator + parts[1];
    }
}
