/*
 * Synchronises local data with the server in the background behind a progress dialog, optionally
 * chaining a logout. sincroniza first sets date and time from the server, then syncs the
 * configured agency's data; only on success does it record the sync time, run pending operations
 * and refresh the last-sync label on the UI thread. Failures are logged, and a session-expired
 * message opens the login screen. onPostExecute dismisses the dialog and starts a LogoutTask when
 * boCerrarSesion is set, whether the sync succeeded or not.
 */
package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.sincronizacion.SincUtils;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.Date;
import java.util.Locale;

public class SincronizacionTask extends AsyncTask<Void, Void, Void> {

    private DinaActivity activity;
    private ProgressDialog pd;
    /**
     * When true, a logout is started once the sync attempt ends.
     */
    private boolean boCerrarSesion;
    private Configuracion config;


    public SincronizacionTask(DinaActivity activity, boolean boCerrarSesion) {
        this.activity = activity;
        this.config = activity.getConfig();
        this.boCerrarSesion = boCerrarSesion;
    }

    @Override
    public void onPostExecute(Void v) {
        pd.dismiss();
        if(this.boCerrarSesion){
            // Started after the dialog is dismissed, so the logout task's own dialog takes its
            // place.
            new LogoutTask(activity).execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        pd = new ProgressDialog(activity);
        pd.setIndeterminate(true);
        pd.setMessage(activity.getResources().getString(R.string.sincronizando));
        pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        sincroniza(config.getAgencia());
        return null;
    }

    private void sincroniza(String agencia) {
        LogManager.getInstance().logInfo(String.format(Locale.getDefault(),
                activity.getString(R.string.sinc_bd),
                config.getNombreBD()));

        try {
            SincUtils.sincronizarFechaYHora(config.getUrlConexion(),
                    config.getSessionId());

            // A false result skips the timestamp, the operations and the label without raising an
            // error.
            boolean boOk = SincUtils.sincronizaDatos(config.getUrlConexion(),
                    config.getSessionId(), agencia);

            if (boOk) {
                SincUtils.actualizarFechaYHoraUltimaSincro();
                SincUtils.realizarOperaciones();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The label shows the device's current time as day/month/two-digit
                            // year and 24-hour hours:minutes, prefixed by the last-sync text and a
                            // space.
                            long millis = System.currentTimeMillis();
                            Date date = new Date(millis);
                            String ultsincro= Funciones.dateToString(date, "dd/MM/yy HH:mm");
                            TextView tvultsincro = activity.findViewById(R.id.tv_ult_sinc);
                            tvultsincro.setText(activity.getString(R.string.ultima_sincronizacion).
                                    concat(" ").concat(ultsincro));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(e.getMessage(), e, true);

            // Only an exception whose message equals MiException.SESSION_EXPIRADA sends the user
            // to the login screen, with request code 1.
            if(MiException.SESSION_EXPIRADA.equals(e.getMessage())){
                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(i, 1);
            }
        } finally {
            try {
                this.finalize();
            } catch (Throwable throwable) {
                LogManager.getInstance().logError(activity.getString(R.string.sinc_error_fin), throwable);
            }
        }
    }

}
