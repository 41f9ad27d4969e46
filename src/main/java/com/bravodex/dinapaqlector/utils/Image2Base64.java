package com.bravodex.dinapaqlector.utils;

import android.util.Base64;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Turns a stored photo into the Base64 text that travels in the sync XML.
 */
public class Image2Base64 {

    /**
     * Returns the file's bytes in Base64 on one line, or null when the file is missing or cannot
     * be read.
     */
    public static String encodeTobase64(File dir, String strNombre) {
        File imagen = new File(dir, String.valueOf(strNombre));
        if (!imagen.isFile()) {
            LogManager.getInstance().logWarning(String.format(Locale.getDefault(),
                    DinaActivity.dinaActivity.getString(R.string.imagen_no_existe), imagen.getName()));
            return null;
        }
        try (DataInputStream dis = new DataInputStream(new FileInputStream(imagen))) {
            byte[] bytes = new byte[(int) imagen.length()];
            dis.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            LogManager.getInstance().logError(String.format(Locale.getDefault(),
                    DinaActivity.dinaActivity.getString(R.string.imagen_no_codificada), imagen.getName()), e);
            return null;
        }
    }
}
