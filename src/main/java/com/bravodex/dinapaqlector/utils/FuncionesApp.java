package com.bravodex.dinapaqlector.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravodex.dinapaqimplector.R;

/**
 * App-wide dialogs.
 */
public class FuncionesApp {

    /**
     * Tells the user that the server holds another version of the app. The only way out is the
     * update: DinaUpdater downloads the file from the URL that the login gave.
     */
    public static void muestraMensajeActualizacion(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setIcon(R.drawable.ic_warning)
                .setTitle(activity.getString(R.string.actualizar))
                .setMessage(activity.getString(R.string.actualizacion_necesaria_obligatoria))
                .setPositiveButton(activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DinaUpdater(activity).execute(new Configuracion().getUrlUpdater());
                    }
                })
                .show();
    }
}
