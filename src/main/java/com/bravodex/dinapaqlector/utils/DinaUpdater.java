/*
 * Downloads a zipped APK from a URL in the background, unpacks it next to the download and opens
 * it with an install intent, keeping one progress dialog updated along the way. The task must be
 * built with an Activity context, because the background steps cast it to Activity to post dialog
 * text and alerts to the UI thread. Control runs through onPreExecute (show the dialog),
 * doInBackground (download, unzip, launch the installer) and onPostExecute (dismiss). A failed
 * download or unzip is logged with a toast and stops the later stages; a failed install launch
 * shows an alert instead.
 */
package com.bravodex.dinapaqlector.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

public class DinaUpdater extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private ProgressDialog dialog;

    public DinaUpdater(Context vContext) {
        super();
        mContext = vContext;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Descargando...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(String... paths) {
        // The download, the unzipped APK and the archive all live in this one folder, whose path
        // unZip later receives as its target.
        File dirUpdate = DinaActivity.getDirExternal(Constantes.NOMBRE_CARPETA_DESCARGA);
        dirUpdate.mkdirs();

        File archivoDestino = new File(dirUpdate, Constantes.NOMBRE_ARCHIVO + ".zip");

        try {
            // Only the first argument is used as the download URL; any further arguments are
            // ignored.
            URL url = new URL(paths[0]);
            InputStream is = url.openStream();
            DataInputStream dis = new DataInputStream(is);
            byte[] buffer = new byte[1024];
            int length;
            FileOutputStream fos = new FileOutputStream(archivoDestino);
            // read returns -1 at end of stream, which ends the loop; chunks of up to 1024 bytes
            // are copied in order.
            while ((length = dis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.close();

        } catch (IOException e) {
            LogManager.getInstance().logError(mContext.getString(R.string.error_descargar), e, true);
            // Neither a partial download nor an older archive is unpacked
            archivoDestino.delete();
        }

        if (archivoDestino.exists()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    dialog.setMessage("Desempaquetando archivo...");
                }
            });

            if (unZip(dirUpdate.getAbsolutePath())) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.setMessage("Ejecutando archivo...");
                    }
                });

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The install targets the APK written by unZip, not the downloaded zip.
                    File file = new File(dirUpdate, Constantes.NOMBRE_ARCHIVO_APK);
                    Uri uri = null;
                    try {
                        uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // file:// URIs are rejected on newer Android versions, fall back to the FileProvider
                        uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    try {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog mensaje = new AlertDialog.Builder(mContext).create();
                                // The alert cannot be dismissed by tapping outside, so the accept
                                // button is the only way out, and its empty listener just lets the
                                // alert close.
                                mensaje.setCancelable(false);
                                mensaje.setTitle(mContext.getResources().getString(R.string.actualizacion_automatica_no_disponible));
                                mensaje.setMessage(mContext.getString(R.string.actualizacion_manual));
                                mensaje.setButton(DialogInterface.BUTTON_POSITIVE,
                                        mContext.getResources().getString(R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                mensaje.setIcon(R.drawable.ic_warning);
                                mensaje.show();
                            }
                        });
                    } catch (Exception ex) {
                        LogManager.getInstance().logError(mContext.getString(R.string.error_actualiar), ex, true);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // The dialog is dismissed whether or not a stage failed, since doInBackground always
        // returns normally.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Reads the downloaded zip from the given folder and writes entry data to the fixed APK name
     * in that same folder. Each entry reopens and truncates that file, so with several entries
     * only the last one's bytes remain. Returns true once the whole archive was read, and false
     * after logging with a toast if any step throws.
     */
    private boolean unZip(String unZipLocation) {
        try {
            FileInputStream inStream = new FileInputStream(unZipLocation + "/" + Constantes.NOMBRE_ARCHIVO + ".zip");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
            ZipInputStream zipStream = new ZipInputStream(bufferedInputStream);
            while (zipStream.getNextEntry() != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int c;
                byte[] buffer = new byte[1024];
                FileOutputStream archivoApk = new FileOutputStream(unZipLocation + "/" + Constantes.NOMBRE_ARCHIVO_APK);
                while ((c = zipStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, c);
                    archivoApk.write(bos.toByteArray());
                    bos.reset();
                }
                archivoApk.close();
                zipStream.closeEntry();
            }
            zipStream.close();
            return true;
        } catch (Exception e) {
            LogManager.getInstance().logError(mContext.getString(R.string.error_desempaquetar), e, true);
        }

        return false;
    }
}
