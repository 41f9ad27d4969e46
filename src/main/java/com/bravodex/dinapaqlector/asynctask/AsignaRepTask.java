/*
 * Sends one assignment request to the SERVICE_ASIGNA_REP_ENVIO web service in the background and
 * reports the outcome on the calling screen. onPreExecute shows a blocking progress dialog.
 * doInBackground builds six SOAP parameters, calls the service with the configured URL and session
 * id, and folds the counts and error text into a Result. onPostExecute updates the package
 * counters, routes to login, lecturaIncorrecta or lecturaCorrecta, and closes the dialog. The
 * calling activity must be an AsignaRepActivity, because the result step casts to it.
 */
package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.AsignaRepActivity;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.entidades.Result;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiSoapService.ParamType;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class AsignaRepTask extends AsyncTask<String, Void, Result> {

    /**
     * Read from the activity once, at construction, and supplies the service URL and session id
     * used in doInBackground.
     */
    private final Configuracion config;
    private DinaActivity activity;
    private ProgressDialog pd;
    /**
     * Set in doInBackground and read in onPostExecute, so the result handler can pass back the
     * shipment the reply belongs to.
     */
    private String strCodEnvio;

    public AsignaRepTask(DinaActivity activity) {
        this.activity = activity;
        this.config = activity.getConfig();
    }

    /**
     * Mostramos la barra de progreso informando que se está esperando.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute already runs on the main thread, so runOnUiThread runs the Runnable at
        // once; the dialog is indeterminate and not cancelable, so it stays up until onPostExecute
        // dismisses it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = ProgressDialog.show(activity, activity.getResources()
                                .getString(R.string.espere),
                        activity.getResources().getString(
                                R.string.realizando_asignacion), true, false);
            }
        });
    }

    /**
     * Realizamos la conexion WS en segundo plano.
     * Actualizamos los datos que recibimos en el objeto Result y lo devolvemos
     * para actualizar la interfaz de usuario
     *
     * @param strings Datos que pasamos a la consulta
     * @return En esta función devolvemos el resultado de las lecturas o plan de reparto
     */
    @Override
    protected Result doInBackground(String... strings) {
        Result result = new Result();
        int intLeidos;
        int intTotal;
        // Expects at least six arguments in this order: shipment code, rep code, delivery date,
        // reading point, verify flag and validate flag.
        strCodEnvio = strings[0];
        String strCodRep = strings[1];
        String strFecEntr = strings[2];
        String strCodPuntoLect = strings[3];
        // Both flags arrive as strings, are converted with Funciones.stringToBoolean, and are sent
        // to the service as the integers 1 or 0.
        int boVerifica = Funciones.stringToBoolean(strings[4]) ? 1 : 0;
        int boValida = Funciones.stringToBoolean(strings[5]) ? 1 : 0;
        LogManager.getInstance().logInfo(
                String.format(Locale.getDefault(), activity.getString(R.string.inicio_asignacion),
                        strCodEnvio, strCodPuntoLect, strCodRep, strFecEntr));

        List<ParamType> pt = new ArrayList<>();
        pt.add(ParamType.createParam("strCodEnvio", strCodEnvio));
        pt.add(ParamType.createParam("strCodRep", strCodRep));
        pt.add(ParamType.createParam("strFecEntr", strFecEntr));
        pt.add(ParamType.createParam("strCodPuntoLect", strCodPuntoLect));
        pt.add(ParamType.createParam("boVerificaEnvio", boVerifica));
        pt.add(ParamType.createParam("boValidaEnvio", boValida));

        MiSoapService wss = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_ASIGNA_REP_ENVIO, pt);
        try {
            SoapObject soapResponse = new MiWSConnection(wss, config.getSessionId()).execute();
            intLeidos = SoapParser.getInt(soapResponse, "intLeidos");
            intTotal = SoapParser.getInt(soapResponse, "intTotal");
            result.setIntLeidos(intLeidos);
            result.setIntTotal(intTotal);
            // Pending is derived here; for example, 10 total and 4 read gives 6.
            result.setIntPendientes(intTotal - intLeidos);
            // Starts from an empty error, because onPostExecute treats an empty string as success;
            // when both error fields are filled, the GT message is set last and replaces the AR
            // one.
            result.setStrError("");
            String strErrorAR = SoapParser.getString(soapResponse, "strErrorAROut");
            String strErrorGT = SoapParser.getString(soapResponse, "strErrorGTOut");
            if (!strErrorAR.isEmpty()) {
                result.setStrError(strErrorAR);
            }
            if (!strErrorGT.isEmpty()) {
                result.setStrError(strErrorGT);
            }
        } catch (Exception e) {
            // Every failure is caught here, including parsing of the reply; counts set before the
            // failure are kept, and the message becomes the error text.
            LogManager.getInstance().logError(e.getMessage(), e);
            // An exception without a message still has to read as an error.
            result.setStrError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return result;
    }

    /**
     * Actualizamos la interfaz de usuario con el resultado de la consulta
     * El objeto result pasa a hacerse accesible por inserción en la cola de procesos de la UI
     *
     * @param result Resultado de la consulta
     */
    @Override
    protected void onPostExecute(Result result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The counters are shown even when there is an error, and pending is recomputed
                // from total minus read rather than taken from the stored value.
                if (result != null) {
                    ((AsignaRepActivity) activity).setTextTotalBultos(String.valueOf(result.getIntTotal()));
                    ((AsignaRepActivity) activity).setTextBultosLeidos(String.valueOf(result.getIntLeidos()));
                    ((AsignaRepActivity) activity).setTextBultosPendientes(String.valueOf(result.getIntTotal() - result.getIntLeidos()));
                    if (!result.getStrError().isEmpty()) {
                        // An error equal to MiException.SESSION_EXPIRADA opens the login screen
                        // with request code 1 instead of reporting a failed read.
                        if (result.getStrError().equals(MiException.SESSION_EXPIRADA)) {
                            Intent startIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(startIntent, 1);
                        } else {
                            //Lectura incorrecta
                            ((AsignaRepActivity) activity).lecturaIncorrecta(strCodEnvio, result.getStrError());
                        }
                    } else {
                        LogManager.getInstance().logInfo(activity.getString(R.string.asignacion_grabada), true);
                        ((AsignaRepActivity) activity).lecturaCorrecta(strCodEnvio);
                    }
                }
                // Runs on every branch, so the dialog opened in onPreExecute is always closed.
                pd.dismiss();
            }
        });
    }
}
